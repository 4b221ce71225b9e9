package cn.renrarel.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The matchmaker service page's messages: the protocol not accepted, and a paid order back from PayAct. */
class MatchmakerScarfHandler extends Handler {

	private final MatchmakerScarfAct act;

	MatchmakerScarfHandler(MatchmakerScarfAct act) {
		super(Looper.getMainLooper());
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4011:
				act.showToast("请先同意服务协议");
				break;
			case 4014:
				act.showToast("支付成功");
				break;
		}
	}
}
