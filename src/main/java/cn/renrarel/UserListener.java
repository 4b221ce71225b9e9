package cn.renrarel;

/** Hears that the user's profile in AppConfig was loaded again (AppConfig.addListener); may be called on any thread. */
public interface UserListener {
	void onUserChanged();
}
