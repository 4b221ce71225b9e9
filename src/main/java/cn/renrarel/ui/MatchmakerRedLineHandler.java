/*
 * Handles messages for MatchmakerRedLineAct on the main looper, whichever thread posts them; 5011
 * shows a toast and other codes are ignored.
 */
package cn.renrarel.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The matchmaker service page's messages: the protocol not accepted. */
class MatchmakerRedLineHandler extends Handler {

	private final MatchmakerRedLineAct act;

	MatchmakerRedLineHandler(MatchmakerRedLineAct act) {
		super(Looper.getMainLooper());
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 5011:
				act.showToast("请先同意服务协议");
				break;
		}
	}
}
