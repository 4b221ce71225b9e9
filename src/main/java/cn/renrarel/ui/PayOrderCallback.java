package cn.renrarel.ui;

import com.unionpay.upmp.UpmpPlugin;

import cn.renrarel.net.UpmpOrderRequest;
import d.NetRequest;

/** The bank-card order is made: its id is kept and the payment plugin opens for it. */
class PayOrderCallback implements NetRequest.RequestListener {

	private final UpmpAct act;

	PayOrderCallback(UpmpAct act) {
		this.act = act;
	}

	@Override
	public void onSuccess(final NetRequest request) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.dismissProgressDialog();
				UpmpOrderRequest order = (UpmpOrderRequest) request;
				act.orderId = order.orderId;
				UpmpPlugin.startPay(act, order.tn, 10);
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
