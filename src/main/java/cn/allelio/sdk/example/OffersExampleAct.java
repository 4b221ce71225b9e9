/*
 * Every button calls the one AlleLio instance got for this activity. The query answer and the
 * spend answer land in the same listener, so the points line shows whichever came last.
 */
package cn.allelio.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allelio.sdk.factory.AlleLio;
import cn.renrarel.R;

import com.pelsaro.allelio.listener.LCListener;

/**
 * The SDK's example caller, as a host app would use it: the banner on top, then init, the offer
 * wall, and querying and spending points, each on its button; the points line shows each answer.
 */
public class OffersExampleAct extends Activity {

	static final String APP_ID = "example-app";
	static final String CHANNEL = "example";
	/**
	 * Points spent on each tap of the spend button.
	 */
	static final int CONSUME = 10;

	private TextView pointsTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allelio_example);
		pointsTv = (TextView) findViewById(R.id.example_points);
		final AlleLio sdk = AlleLio.getInstance(this);
		sdk.showBanner(this, (LinearLayout) findViewById(R.id.example_banner));
		final LCListener.PointsListener show = new LCListener.PointsListener() {
			@Override
			public void onResponse(int points) {
				// Fills the string resource's placeholder with the point count.
				pointsTv.setText(getString(R.string.allelio_example_points, points));
			}

			@Override
			public void onError(String message) {
				pointsTv.setText(message);
			}
		};
		findViewById(R.id.example_init).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing here makes init run before the other buttons; that order is left to the
				// user's taps.
				sdk.init(APP_ID, CHANNEL);
			}
		});
		findViewById(R.id.example_offers).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sdk.showOffers();
			}
		});
		findViewById(R.id.example_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sdk.queryPoints(show);
			}
		});
		findViewById(R.id.example_consume).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap asks to spend 10 points, and the answer or its error replaces the
				// points line.
				sdk.consumePoints(CONSUME, show);
			}
		});
	}
}
