/*
 * Runs one download off the main thread and reports the outcome to SlientDSvc's handler, which
 * then stops the service.
 */
package cn.renrarel.fzcmlib;

import java.io.File;

/** Downloads a package for SlientDSvc into the app's download folder, then tells its handler. */
class SlientDownloadThread extends Thread {

	private final SlientDSvc svc;
	private final String url;
	private final String pkgName;
	private final String version;

	SlientDownloadThread(SlientDSvc svc, String url, String pkgName, String version) {
		super("SlientDownloadThread");
		this.svc = svc;
		this.url = url;
		this.pkgName = pkgName;
		this.version = version;
	}

	@Override
	public void run() {
		File dir = new File(svc.getFilesDir(), "download");
		dir.mkdirs();
		// For package "a.b" and version "2" the file is download/a.b_2.apk, and a null version
		// gives a.b.apk.
		File apk = new File(dir, pkgName + (version == null ? "" : "_" + version) + ".apk");
		boolean ok = SlientDSvc.downloadFile(url, apk.getPath());
		svc.handler.sendEmptyMessage(ok ? 0 : 2);
	}
}
