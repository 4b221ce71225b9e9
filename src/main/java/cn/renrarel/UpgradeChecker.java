package cn.renrarel;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONObject;

import java.util.Map;

import d.HttpRequest;

/**
 * Asks the server for a release newer than the installed one (GET old/upgrade) and downloads it
 * with the DownloadManager; DownloadReceiver opens the installer for it when it is complete.
 */
public class UpgradeChecker {

	public interface UpgradeListener {
		/** title is null when the installed version is the newest. */
		void onCheckResult(String title, String newVersion, String updateVersion);
	}

	private final Context context;
	private final UpgradeListener listener;
	private volatile String url;

	public UpgradeChecker(Context context, UpgradeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** auto: a check the app makes by itself, not one the user asked for (the request is the same). */
	public void checkForUpdate(final boolean auto) {
		final AppConfig2.AppVersionInfo ver = AppConfig2.getInstance().getVersionInfo();
		HttpRequest check = new HttpRequest(context) {
			@Override
			protected String method() {
				return "GET";
			}

			@Override
			protected String path() {
				return "old/upgrade";
			}

			@Override
			protected void params(Map<String, String> params) {
				params.put("versionCode", String.valueOf(ver.versionCode));
				params.put("channel", String.valueOf(ver.channel));
			}

			@Override
			protected Object parse(int code, JSONObject answer) {
				return code == 200 ? answer : null;
			}
		};
		check.setCallback(new HttpRequest.RequestCallback() {
			@Override
			public void onSuccess(HttpRequest req) {
				JSONObject data = ((JSONObject) req.getResponse()).optJSONObject("data");
				if (data == null) {
					listener.onCheckResult(null, ver.versionName, null);
				} else {
					url = data.optString("url");
					listener.onCheckResult(data.optString("title"), data.optString("newVersion"), data.optString("updateVersion"));
				}
			}

			@Override
			public void onFailure(HttpRequest req) {
			}
		});
		check.execute();
	}

	/** Downloads the release the last check found. */
	public void downloadUpdate() {
		if (url == null) return;
		String name = Uri.parse(url).getLastPathSegment();
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
		req.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		AppConfig2 cfg = AppConfig2.getInstance();
		cfg.pendingDownloadId = dm.enqueue(req);
		cfg.pendingApkName = name;
		cfg.save();
	}
}
