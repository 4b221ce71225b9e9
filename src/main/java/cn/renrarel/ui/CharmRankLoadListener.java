package cn.renrarel.ui;

import cn.renrarel.request.RankLoader;

import d.NetRequest;

/** Takes the loaded ranking into the screen; a failed load shows the empty text. */
class CharmRankLoadListener implements NetRequest.RequestListener {

	private final CharmRankAct act;

	CharmRankLoadListener(CharmRankAct act) {
		this.act = act;
	}

	@Override
	public void onSuccess(final NetRequest request) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.rankList = ((RankLoader) request).getItems();
				act.handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void onFailure(NetRequest request) {
		act.handler.sendEmptyMessage(1);
	}
}
