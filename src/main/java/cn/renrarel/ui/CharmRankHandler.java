package cn.renrarel.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** The ranking screen's steps: 0 loading, 1 loaded (or failed): the list or the empty text. */
class CharmRankHandler extends Handler {

	private final CharmRankAct act;

	CharmRankHandler(CharmRankAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			act.progressBar.setVisibility(View.VISIBLE);
		} else {
			act.progressBar.setVisibility(View.GONE);
			CharmRankAct.showRankList(act);
		}
	}
}
