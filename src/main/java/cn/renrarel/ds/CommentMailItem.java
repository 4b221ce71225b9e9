package cn.renrarel.ds;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable mail entry for a comment. Fields must be read in the same order they are written, or
 * every later value lands in the wrong field.
 */
public final class CommentMailItem implements Parcelable {
	public int myid;
	public int msgid;//邮件消息ID
	public int contact;//好友ID
	public int read = 0;
	public String content;
	public String date;
	public String nickname;
	public String avatar;
	public int age;
	public int did; //当时评论的动态id
	public int msgSendingType = 1;
	public int owerId;
	public String pic;
	public int type;
	
	public CommentMailItem() {}
	
	/**
	 * Mirrors writeToParcel field for field. msgSendingType is not in the parcel, so a rebuilt
	 * item always has 1.
	 */
	public CommentMailItem(Parcel in) {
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
	}
	
	public static final Parcelable.Creator<CommentMailItem> CREATOR =
			new Parcelable.Creator<CommentMailItem>() {
				public CommentMailItem createFromParcel(Parcel in) {
					return new CommentMailItem(in);
				}

				public CommentMailItem[] newArray(int size) {
					return new CommentMailItem[size];
				}
			};

}
