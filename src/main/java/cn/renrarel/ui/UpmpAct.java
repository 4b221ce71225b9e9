package cn.renrarel.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.renrarel.R;
import cn.renrarel.net.UpmpOrderRequest;
import cn.renrarel.net.UpmpResultRequest;

/**
 * 银行卡支付
 */
public class UpmpAct extends BaseAct implements View.OnClickListener {
	private Button payButton;
	private TextView periodView;
	private TextView priceView;
	PayAct payAct;
	UpmpResultRequest upmpTask;
	private UpmpOrderRequest payTask;

	// 关闭并释放进度框
	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog = null;
		}
	}

	// 提交订单号和支付结果
	void queryPayResult() {
		if (upmpTask != null) {
			upmpTask.cancel();
		}
		upmpTask = new UpmpResultRequest(this);
		upmpTask.setResult(orderId, resultCode);
		upmpTask.setListener(new PayResultCallback(this));
		upmpTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			this.resultCode = null;
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				this.resultCode = "00";
			} else if (str.equalsIgnoreCase("fail")) {
				this.resultCode = "02";
			} else if (str.equalsIgnoreCase("cancel")) {
				// 选择放弃支付.
				this.resultCode = "03";
			}

			if(this.resultCode != null){
				handler.sendEmptyMessage(3113);
			}
		}
	}

	ProgressDialog progressDialog = null;
	String orderId = null;
	String resultCode = null;

	@Override
	public void onClick(View v) {
		if (v.equals(payButton)) {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(this, "", "正在连接,请稍候...",
						true);
			}
			if (payTask != null) {
				payTask.cancel();
			}
			payTask = new UpmpOrderRequest(this);
			payTask.setProductId(payAct.productId);
			payTask.setListener(new PayOrderCallback(this));
			payTask.execute();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.upmp_act);

		handler = new UpmpHandler(this);

		payAct = (PayAct) this.getParent();

		periodView = (TextView) this.findViewById(R.id.period);
		priceView = (TextView) this.findViewById(R.id.price);
		if (payAct.productId == 1001) {
			periodView.setText("30天");
			priceView.setText("50元");
		} else if (payAct.productId == 1002) {
			periodView.setText("100天");
			priceView.setText("100元");
		} else if (payAct.productId == 1003) {
			periodView.setText("365天");
			priceView.setText("200元");
		}

		payButton = (Button) this.findViewById(R.id.payButton);
		payButton.setOnClickListener(this);
	}
}
