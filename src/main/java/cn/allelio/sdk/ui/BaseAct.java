package cn.allelio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelsaro.allelio.ui.activity.OffersActivity;

/**
 * Where a download notification leads: the offer wall, which lists the apps being fetched.
 */
public class BaseAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, OffersActivity.class));
		finish();
	}
}
