package cn.renrarel.event;

/** A change of a contact posted on the event bus (type; uid the contact). */
public class ContactEvent {
	public int type;
	public int uid;

	public ContactEvent(int type, int uid) {
		this.type = type;
		this.uid = uid;
	}
}
