/*
 * Shows a purchase screen for the product id and monthly amount passed in the intent and sends the
 * user on to SMS verification through one of three payment options; missing extras read as 0.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.R;

public class NetOperatorActivity extends BaseAct implements View.OnClickListener {

	private TextView productNameView;
	private TextView amountView;
	private TextView phoneView;
	private LinearLayout payOption1Layout;
	private LinearLayout payOption2Layout;
	private LinearLayout payOption3Layout;
	private int amount;
	private int productId;

	/**
	 * Each payment layout opens SmsVerifyActivity with the same productId and amount, differing
	 * only in type 0, 1 or 2. ACTION_DIAL fills in the dialer without placing the call.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back) {
			finish();
		} else if (v.getId() == R.id.tv_phone) {
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
			phoneIntent.setData(Uri.parse("tel:010-55501234"));
			startActivity(phoneIntent);
		} else if (v.getId() == R.id.ll_pay_option1) {
			Intent intent = new Intent(this, SmsVerifyActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("productId", productId);
			intent.putExtra("amount", amount);
			startActivity(intent);
		} else if (v.getId() == R.id.ll_pay_option2) {
			Intent intent = new Intent(this, SmsVerifyActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("productId", productId);
			intent.putExtra("amount", amount);
			startActivity(intent);
		} else if (v.getId() == R.id.ll_pay_option3) {
			Intent intent = new Intent(this, SmsVerifyActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("productId", productId);
			intent.putExtra("amount", amount);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_operator);

		productId = getIntent().getIntExtra("productId", 0);
		amount = getIntent().getIntExtra("amount", 0);

		((TextView) findViewById(R.id.tv_head)).setText("购买服务");
		productNameView = (TextView) findViewById(R.id.tv_product_name);
		// Only two ids set a product name; any other id leaves the label as laid out.
		if (productId == 32305) {
			productNameView.setText("购买服务：写信包月");
		} else if (productId == 32404) {
			productNameView.setText("购买服务：至尊会员VIP");
		}

		amountView = (TextView) findViewById(R.id.tv_amount);
		// The amount is a whole number per month: 30 shows as 话费金额：30元/月.
		amountView.setText("话费金额：" + amount + "元/月");
		findViewById(R.id.ib_back).setOnClickListener(this);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// underline
		phoneView.setText("010-55501234");
		phoneView.setOnClickListener(this);
		payOption1Layout = (LinearLayout) findViewById(R.id.ll_pay_option1);
		payOption1Layout.setOnClickListener(this);
		payOption2Layout = (LinearLayout) findViewById(R.id.ll_pay_option2);
		payOption2Layout.setOnClickListener(this);
		payOption3Layout = (LinearLayout) findViewById(R.id.ll_pay_option3);
		payOption3Layout.setOnClickListener(this);
	}
}
