package cn.renrarel.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import cn.renrarel.R;

public class CompanyInfoAct extends Activity {

	// Reads the status bar height from the internal dimension resource.
	private int getStatusBarHeight() {
		int result = 0;
		try {
			// The status bar dimension id is read by reflection. Any failure returns 0, which
			// leaves the spacer bar at zero height.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	private void adjustTitleBarHeight() {
		// From KitKat on, the ll_bar spacer is made visible and given the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bar);
			ll.setVisibility(View.VISIBLE);
			int height = getStatusBarHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll
					.getLayoutParams();
			lp.height = height;
			ll.setLayoutParams(lp);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_company_info);
		adjustTitleBarHeight();

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("企业资质");

		ImageView img = (ImageView) findViewById(R.id.img);

		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
