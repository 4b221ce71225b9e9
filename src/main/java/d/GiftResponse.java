package d;

import java.util.ArrayList;

import cn.renrarel.db.GiftDao;

/** What GiftRequest brought: the code (200 success) and the gifts. */
public class GiftResponse {

	int code;
	final ArrayList<GiftDao.Item> gifts = new ArrayList<GiftDao.Item>();

	public int getCode() {
		return code;
	}

	public ArrayList<GiftDao.Item> getGifts() {
		return gifts;
	}
}
