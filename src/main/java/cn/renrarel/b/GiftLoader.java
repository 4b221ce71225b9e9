package cn.renrarel.b;

import android.content.Context;

import d.GiftRequest;

/** Loads the gifts received after the given record id (d.GiftRequest, GET old/gifts). */
public class GiftLoader extends GiftRequest {

	public GiftLoader(Context context) {
		super(context);
	}

	public void setMinOrder(int order) {
		setLastId(order);
	}

	public void setListener(RequestCallback listener) {
		setCallback(listener);
	}

	public void start() {
		execute();
	}
}
