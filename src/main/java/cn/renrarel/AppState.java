package cn.renrarel;

/** Whether the stored visitor list is up to date with what the screens showed. */
public final class AppState {

	private static final AppState INSTANCE = new AppState();
	private volatile boolean upToDate;

	public static AppState getInstance() {
		return INSTANCE;
	}

	/** The signed-in user's sex as the older lists give it: 1 male, 0 female. */
	public int getSex() {
		return AppConfig.sex;
	}

	public android.content.Context getContext() {
		return BaseApplication.context;
	}

	public void setUpToDate(boolean upToDate) {
		this.upToDate = upToDate;
	}
}
