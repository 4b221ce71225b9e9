package cn.renrarel;

/** Hears that the user's globals in AppConfig were loaded again (AppConfig.addSettingsListener); may be called on any thread. */
public interface SettingsListener {
	void onSettingsChanged();
}
