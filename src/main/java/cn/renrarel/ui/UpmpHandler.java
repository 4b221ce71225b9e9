package cn.renrarel.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** UpmpAct's messages: 3113, the plugin answered, reports the answer. */
class UpmpHandler extends Handler {

	private final UpmpAct act;

	UpmpHandler(UpmpAct act) {
		super(Looper.getMainLooper());
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 3113) act.queryPayResult();
	}
}
