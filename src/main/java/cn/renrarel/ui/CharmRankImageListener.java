package cn.renrarel.ui;

import cn.renrarel.util.PushListener;

/** A fetched avatar is shown in its user's row. */
class CharmRankImageListener implements PushListener {

	private final CharmRankAct act;

	CharmRankImageListener(CharmRankAct act) {
		this.act = act;
	}

	@Override
	public void onPushed(final int id, boolean ok) {
		if (!ok) return;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CharmRankAct.updateAvatar(act, id);
			}
		});
	}
}
