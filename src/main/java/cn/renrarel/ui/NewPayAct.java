package cn.renrarel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cn.renrarel.R;
import membership.pay.AliPayLauncher;

/**
 * The older version's pay screen for one pay item ("payitem", with "tp", "pos", "img_url" and
 * "from" from the service page that opened it): it shows the item's picture, and paying orders the
 * item through the program's Alipay payment (AliPayLauncher), as the program's own gold and
 * membership pages do.
 */
public class NewPayAct extends BaseAct implements View.OnClickListener {

	private String payItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_pay);
		payItem = getIntent().getStringExtra("payitem");
		findViewById(R.id.btn_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.newpay_title);
		Button pay = (Button) findViewById(R.id.newpay_btn_alipay);
		pay.setOnClickListener(this);
		String url = getIntent().getStringExtra("img_url");
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(this).load(url).into((ImageView) findViewById(R.id.newpay_iv_item));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.newpay_btn_alipay && !TextUtils.isEmpty(payItem)) {
			AliPayLauncher.startAliPayOrder(this, payItem);
		}
	}
}
