package cn.renrarel.ui;

/** Without a network the ranking screen shows the busy notice. */
class CharmRankNetTask implements Runnable {

	private final CharmRankAct act;

	CharmRankNetTask(CharmRankAct act) {
		this.act = act;
	}

	@Override
	public void run() {
		act.busyNotice.run();
	}
}
