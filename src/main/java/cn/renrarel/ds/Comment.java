/*
 * Holds one comment, with its author and the sender and receiver ids and nicknames, and passes it
 * between Android components as a Parcelable.
 */
package cn.renrarel.ds;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {
	
	public int id; 
	
	public String comment; 
	
	public String time;

	public int type;

	public String commentNick;
	
	public int commentUid;
	
	public String avatar;
	
	public int status;
	
	public int lock;
	
	public int fromUid;
	
	public int toUid;
	
	public String fromNickname;
	
	public String toNickname;
	
	/**
	 * Leaves every field at its Java default: 0 for ints and null for strings.
	 */
	public Comment(){		
	}
	
	/**
	 * Reads all thirteen fields in the same order writeToParcel writes them; changing one side
	 * without the other shifts every later value.
	 */
	public Comment(Parcel in){
		id = in.readInt();
		comment = in.readString();
		time = in.readString();
		type = in.readInt();
		commentNick = in.readString();
		commentUid = in.readInt();
		avatar = in.readString();
		status = in.readInt();
		lock = in.readInt();
		fromUid = in.readInt();
		toUid = in.readInt();
		fromNickname = in.readString();
		toNickname = in.readString();
	}	

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(comment);
		out.writeString(time);
		out.writeInt(type);
		out.writeString(commentNick);
		out.writeInt(commentUid);
		out.writeString(avatar);
		out.writeInt(status);
		out.writeInt(lock);
		out.writeInt(fromUid);
		out.writeInt(toUid);
		out.writeString(fromNickname);
		out.writeString(toNickname);
	}
	
	/**
	 * Lets Android rebuild a Comment, or an array of them, from a Parcel.
	 */
	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {

		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}

	};	
	
}
