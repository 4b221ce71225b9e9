/*
 * Shows the stored picture quality as one of two radio buttons, and writes every new choice
 * straight to AppSettings.
 */
package cn.renrarel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.renrarel.AppSettings;
import cn.renrarel.R;

/** The pictures' quality of the settings hub (OtherSettingAct): high or normal, kept in AppSettings. */
public class PicQualitySettingAct extends BaseAct implements RadioGroup.OnCheckedChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picquality);
		((TextView) findViewById(R.id.tv_title)).setText("图片质量");
		// Leaving needs no save step, because each choice is written as it is made.
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RadioGroup group = (RadioGroup) findViewById(R.id.picquality_rg);
		// A stored 1 selects high; any other value shows normal.
		group.check(AppSettings.getInstance().getPicQuality() == 1 ? R.id.picquality_rb_high : R.id.picquality_rb_normal);
		// The listener is attached after check, so showing the stored value writes nothing back.
		group.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AppSettings.getInstance().setPicQuality(checkedId == R.id.picquality_rb_high ? 1 : 0);
	}
}
