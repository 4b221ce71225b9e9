package cn.renrarel.ds;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Same first thirteen parcelled values in the same order as CommentMailItem, followed by sex,
 * height, city, vip and style.
 */
public final class FavorMailItem implements Parcelable {
	public int myid;
	public int msgid;//邮件消息ID
	public int contact;//好友ID
	public int read = 0;
	public String content;
	public String date;
	public String nickname;
	public String avatar;
	public int age;
	public int did;
	public int msgSendingType = 1;
	public int owerId;
	public String pic;
	public int type;

	public int sex;
	public int height = 160;
	public int city = 110000;
	public int vip;
	public String style = null;
	
	public FavorMailItem() {}
	
	/**
	 * Must match writeToParcel exactly. msgSendingType is not parcelled and comes back as 1. The
	 * height and city defaults are replaced by whatever was written.
	 */
	public FavorMailItem(Parcel in) {
		myid = in.readInt();
		msgid = in.readInt();
		contact = in.readInt();
		read = in.readInt();
		content = in.readString();
		date = in.readString();
		nickname = in.readString();
		avatar = in.readString();
		age = in.readInt();
		did = in.readInt();
		owerId = in.readInt();
		pic = in.readString();
		type = in.readInt();
		sex = in.readInt();
		height = in.readInt();
		city = in.readInt();
		vip = in.readInt();
		style = in.readString();
	}

	public int describeContents() {
		
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(myid);
		dest.writeInt(msgid);
		dest.writeInt(contact);
		dest.writeInt(read);
		dest.writeString(content);
		dest.writeString(date);
		dest.writeString(nickname);
		dest.writeString(avatar);
		dest.writeInt(age);
		dest.writeInt(did);
		dest.writeInt(owerId);
		dest.writeString(pic);
		dest.writeInt(type);
		dest.writeInt(sex);
		dest.writeInt(height);
		dest.writeInt(city);
		dest.writeInt(vip);
		dest.writeString(style);
	}
	
	public static final Parcelable.Creator<FavorMailItem> CREATOR =
			new Parcelable.Creator<FavorMailItem>() {
				public FavorMailItem createFromParcel(Parcel in) {
					return new FavorMailItem(in);
				}

				public FavorMailItem[] newArray(int size) {
					return new FavorMailItem[size];
				}
			};
}
