package cn.renrarel.ds;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding only an image URL. A new field must be added to both the constructor and
 * writeToParcel.
 */
public class OtherGiftInfo implements Parcelable {
	
	public String imgurl;
	
	public OtherGiftInfo() {}
	
	public OtherGiftInfo(Parcel in){
		imgurl=in.readString();
	}
	
	public int describeContents() {
		
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imgurl);
	}
	
	
	public static final Parcelable.Creator<OtherGiftInfo> CREATOR = new Parcelable.Creator<OtherGiftInfo>()  
	 {  
		
		public OtherGiftInfo createFromParcel(Parcel in) {  
            return new OtherGiftInfo(in);  
          }  
          
          public OtherGiftInfo[] newArray(int size) {  
              return new OtherGiftInfo[size];  
          }  
	 };
}
