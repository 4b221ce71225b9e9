package p;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.BaseApplication;

/**
 * Made as an older screen starts: brings the older version's settings up and reads the signed-in
 * user the program stored into its globals.
 */
public class AppHelper {

	public AppHelper() {
		if (BaseApplication.instance == null) return;
		AppSettings.init(BaseApplication.instance);
		AppConfig.load();
	}
}
