/*
 * Loads the sound and vibration switches from AppSettings into two tick boxes, and writes both
 * back each time either one changes.
 */
package cn.renrarel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.renrarel.AppSettings;
import cn.renrarel.R;

/**
 * The message alerts of the settings hub (OtherSettingAct): sound and vibration of a new mail's
 * notification, which MailSvc and BaseApplication read from AppSettings.
 */
public class MsgSettingAct extends BaseAct implements CompoundButton.OnCheckedChangeListener {

	private CheckBox soundBox;
	private CheckBox vibrateBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msgsetting);
		((TextView) findViewById(R.id.tv_title)).setText("消息提醒");
		// The back button only closes the screen, because changes are already saved as they
		// happen.
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		soundBox = (CheckBox) findViewById(R.id.msgsetting_cb_sound);
		vibrateBox = (CheckBox) findViewById(R.id.msgsetting_cb_vibrate);
		// The boxes are set before the listener is attached, so loading the saved state does not
		// trigger a save.
		soundBox.setChecked(AppSettings.getInstance().soundOn);
		vibrateBox.setChecked(AppSettings.getInstance().vibrateOn);
		soundBox.setOnCheckedChangeListener(this);
		vibrateBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		AppSettings settings = AppSettings.getInstance();
		// Both boxes are read, not just the one that changed, so the pair always goes to
		// saveNotifySettings together and matches the screen.
		settings.soundOn = soundBox.isChecked();
		settings.vibrateOn = vibrateBox.isChecked();
		settings.saveNotifySettings();
	}
}
