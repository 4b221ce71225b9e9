/*
 * Holds a photo's thumbnail and full-size references, with its status and id, and passes them
 * between Android components as a Parcelable.
 */
package cn.renrarel.ds;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoInfo implements Parcelable {

	public String thumbnail = null;

	public String photo = null;

	/**
	 * -9999999 marks status and id as not yet set.
	 */
	public int status = -9999999;

	public int id = -9999999;

	public PhotoInfo() {
	}

	/**
	 * Reads the four fields in the order writeToParcel writes them.
	 */
	public PhotoInfo(Parcel in) {
		thumbnail = in.readString();
		photo = in.readString();
		status = in.readInt();
		id = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(thumbnail);
		dest.writeString(photo);
		dest.writeInt(status);
		dest.writeInt(id);
	}

	public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {

		@Override
		public PhotoInfo createFromParcel(Parcel in) {
			return new PhotoInfo(in);
		}

		@Override
		public PhotoInfo[] newArray(int size) {
			return new PhotoInfo[size];
		}

	};		
}
