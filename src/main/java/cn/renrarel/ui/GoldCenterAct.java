/*
 * Runs the gold purchase page. Each of the four amount tiles logs a StatsTracker event and then
 * opens PayAct with a product id and an amount. The right-hand button opens the payment history,
 * and the free button leads to GoldFreeAct.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;

public class GoldCenterAct extends BaseAct implements View.OnClickListener {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gold_center);

		((Button) findViewById(R.id.btn_left)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("购买金币");
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("历史");
		btn_right.setOnClickListener(this);

		findViewById(R.id.rl_gold_100).setOnClickListener(this);
		findViewById(R.id.rl_gold_50).setOnClickListener(this);
		findViewById(R.id.rl_gold_30).setOnClickListener(this);
		findViewById(R.id.rl_gold_10).setOnClickListener(this);
		findViewById(R.id.b_gold_free).setOnClickListener(this);
	}

	/**
	 * The balance is refreshed here rather than in onCreate, so a purchase made in PayAct shows as
	 * soon as the user returns.
	 */
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.tv_gold_myGold)).setText("我的金币 : " + AppConfig.goldCoins);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.btn_right) {
			startActivity(new Intent(this, PayListAct.class));
		} else if (v.getId() == R.id.rl_gold_100) {
			// Every tile follows the same pattern: log an event named after the amount, then pass
			// product_id and amount as extras for PayAct to read.
			cd.StatsTracker.event(this, "btn_buy_gold_100");
			Intent intent = new Intent(this, PayAct.class);
			intent.putExtra("product_id", 3224);
			intent.putExtra("amount", 100);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_gold_50) {
			cd.StatsTracker.event(this, "btn_buy_gold_50");
			Intent intent = new Intent(this, PayAct.class);
			intent.putExtra("product_id", 3223);
			intent.putExtra("amount", 50);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_gold_30) {
			cd.StatsTracker.event(this, "btn_buy_gold_30");
			Intent intent = new Intent(this, PayAct.class);
			intent.putExtra("product_id", 3222);
			intent.putExtra("amount", 30);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_gold_10) {
			cd.StatsTracker.event(this, "btn_buy_gold_10");
			Intent intent = new Intent(this, PayAct.class);
			// The 10-coin tile uses product id 1201, outside the 3222 to 3224 run used by the
			// other three tiles.
			intent.putExtra("product_id", 1201);
			intent.putExtra("amount", 10);
			startActivity(intent);
		} else if (v.getId() == R.id.b_gold_free) {
			// The same free-gold page that the discover page opens.
			startActivity(new Intent(this, GoldFreeAct.class));
		}
	}
}
