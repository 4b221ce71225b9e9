package cn.renrarel.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The mail service page's messages: 3311 shows the notice it was opened with. */
class MailHandler extends Handler {

	private final MemberServiceReveiveMailAct act;

	MailHandler(MemberServiceReveiveMailAct act) {
		super(Looper.getMainLooper());
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 3311 && act.notice != null) act.showDialog("", act.notice, "确定", false);
	}
}
