/*
 * Holds one mail message, including its media links, and passes it between Android components as a
 * Parcelable. The field initializers set read and lock to 0, type and msgSendingType to 1, and
 * gift_reminder to 2.
 */
package cn.renrarel.ds;

import android.os.Parcel;
import android.os.Parcelable;

public final class MailItem implements Parcelable {

	public int myid;

	public int msgid;

	public int contact;

	public int sender;

	public int read = 0;
	
	public int lock = 0;

	public int type = 1;
	
	public int gift_reminder = 2;
	
	public int msgSendingType = 1;

	public String content;

	public String date;

	public String pic;

	public int did;

	public int owerId;

	public String picurl;
	
	public String videourl;
	
	public String videopic;
	
	public String amrurl;	
	
	public String amrtime;

	public String imgtype;
	/** What a contact's mail asks the user to answer (MailAnswerAct); the server sends none, so it is not stored. */
	public String answer;
	
	public MailItem() {
	}

	/**
	 * Reads eighteen fields in the same order writeToParcel writes them. msgSendingType, imgtype
	 * and answer are not carried, so after a round trip msgSendingType is back to 1 and the other
	 * two are null.
	 */
	public MailItem(Parcel in) {
		myid = in.readInt();
		msgid = in.readInt();
		contact = in.readInt();
		sender = in.readInt();
		read = in.readInt();
		lock = in.readInt();
		type = in.readInt();
		gift_reminder = in.readInt();
		content = in.readString();
		date = in.readString();
		pic = in.readString();
		did = in.readInt();
		owerId = in.readInt();
		picurl = in.readString();
		videourl = in.readString();
		videopic = in.readString();
		amrurl = in.readString();
		amrtime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any new field must be written here and read in the Parcel constructor at the same position.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(myid);
		out.writeInt(msgid);
		out.writeInt(contact);
		out.writeInt(sender);
		out.writeInt(read);
		out.writeInt(lock);
		out.writeInt(type);
		out.writeInt(gift_reminder);
		out.writeString(content);
		out.writeString(date);
		out.writeString(pic);
		out.writeInt(did);
		out.writeInt(owerId);
		out.writeString(picurl);
		out.writeString(videourl);
		out.writeString(videopic);
		out.writeString(amrurl);
		out.writeString(amrtime);
	}

	/**
	 * Lets Android rebuild a MailItem, or an array of them, from a Parcel.
	 */
	public static final Parcelable.Creator<MailItem> CREATOR = new Parcelable.Creator<MailItem>() {

		@Override
		public MailItem createFromParcel(Parcel in) {
			return new MailItem(in);
		}

		@Override
		public MailItem[] newArray(int size) {
			return new MailItem[size];
		}

	};	
	
}
