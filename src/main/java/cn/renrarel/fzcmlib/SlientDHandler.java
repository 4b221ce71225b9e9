package cn.renrarel.fzcmlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import p.Logger;

/** SlientDSvc's handler: 0 the package was downloaded, 1 nothing to download, 2 the download failed; the service then stops. */
class SlientDHandler extends Handler {

	private final SlientDSvc svc;

	SlientDHandler(SlientDSvc svc) {
		super(Looper.getMainLooper());
		this.svc = svc;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.info("SlientDSvc", "silent download " + svc.pkgName + " ended: " + msg.what);
		svc.stopSelf();
	}
}
