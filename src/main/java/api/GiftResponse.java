package api;

import java.util.ArrayList;

import cn.renrarel.ds.LiveGiftInfo;
import d.ApiResponse2;

/** The page of received gifts a GiftRequest brought. */
public class GiftResponse extends ApiResponse2 {

	final ArrayList<LiveGiftInfo> gifts = new ArrayList<LiveGiftInfo>();

	GiftResponse(int code) {
		super(code);
	}

	public ArrayList<LiveGiftInfo> getGifts() {
		return gifts;
	}
}
