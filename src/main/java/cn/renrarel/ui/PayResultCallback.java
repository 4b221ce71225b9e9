/*
 * Reacts to the server's report on a bank-card payment by closing UpmpAct's progress dialog and,
 * for a paid order, ending PayAct.
 */
package cn.renrarel.ui;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.UpmpResultRequest;
import d.NetRequest;

/** The plugin's answer is reported: a paid order reloads the user's profile and closes PayAct with result 4013. */
class PayResultCallback implements NetRequest.RequestListener {

	private final UpmpAct act;

	PayResultCallback(UpmpAct act) {
		this.act = act;
	}

	@Override
	public void onSuccess(final NetRequest request) {
		// Both outcomes switch to the UI thread before they touch dialogs or activities.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.dismissProgressDialog();
				// Any state other than "paid", or a missing payAct, only closes the dialog.
				if ("paid".equals(((UpmpResultRequest) request).state) && act.payAct != null) {
					((BaseApplication) act.getApplicationContext()).refreshMyInfo();
					act.payAct.setResult(4013);
					act.payAct.finish();
				}
			}
		});
	}

	@Override
	public void onFailure(NetRequest request) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.dismissProgressDialog();
			}
		});
	}
}
