package cn.renrarel.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import cn.renrarel.R;

/**
 * The older version's payment host for a product ("product_id", "amount"): its tab is the
 * bank-card payment UpmpAct, which reads productId. A paid order closes it with result 4013.
 */
public class PayAct extends TabActivity {

	public int productId;
	public int amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_act);
		productId = getIntent().getIntExtra("product_id", 0);
		amount = getIntent().getIntExtra("amount", 0);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("upmp").setIndicator("银行卡支付").setContent(new Intent(this, UpmpAct.class)));
	}
}
