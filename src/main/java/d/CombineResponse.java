/*
 * Plain holder that CombineRequest.parse fills in place through its package-private fields. The
 * three lists start empty and, being final, are never null, while serverTime and ticker stay null
 * until they are set.
 */
package d;

import java.util.ArrayList;

import cn.renrarel.db.Msg;
import cn.renrarel.db.Ticker;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.ds.MailItem;

/** What CombineRequest brought. */
public class CombineResponse {

	String serverTime;
	final ArrayList<MailItem> mails = new ArrayList<MailItem>();
	final ArrayList<Msg.Item> msgs = new ArrayList<Msg.Item>();
	Ticker.Item ticker;
	final ArrayList<VisitorInfo.Item> visitors = new ArrayList<VisitorInfo.Item>();

	public String getServerTime() {
		return serverTime;
	}

	/**
	 * The getters hand out the live lists, so a caller's changes show in the response.
	 */
	public ArrayList<MailItem> getMails() {
		return mails;
	}

	public ArrayList<Msg.Item> getMsgs() {
		return msgs;
	}

	public Ticker.Item getTicker() {
		return ticker;
	}

	public ArrayList<VisitorInfo.Item> getVisitors() {
		return visitors;
	}
}
