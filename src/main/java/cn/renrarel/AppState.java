package cn.renrarel;

/** Whether the stored visitor list is up to date with what the screens showed. */
public final class AppState {

	private static final AppState INSTANCE = new AppState();
	private volatile boolean upToDate;

	public static AppState getInstance() {
		return INSTANCE;
	}

	public void setUpToDate(boolean upToDate) {
		this.upToDate = upToDate;
	}
}
