package api;

import java.util.ArrayList;

import cn.renrarel.ds.GiftShopInfo;

/** What GiftListRequest brought: the code (200 success) and the gifts on offer. */
public class GiftListResponse extends d.ApiResponse2 {

	private final ArrayList<GiftShopInfo> gifts = new ArrayList<GiftShopInfo>();

	GiftListResponse(int code) {
		super(code);
	}

	public ArrayList<GiftShopInfo> getGifts() {
		return gifts;
	}
}
