package util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

/**
 * The launch cover's countdown: shows the seconds left on the skip button and, unless the cover was
 * tapped (clicked), sends message 1 (skip) to the bound handler when it runs out.
 */
public class CoverCountDown extends CountDownTimer {

	public boolean clicked;
	private TextView button;
	private Handler handler;
	private CharSequence label;

	public CoverCountDown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void bind(TextView button, Handler handler) {
		this.button = button;
		this.handler = handler;
		label = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setText(label + " " + (millisUntilFinished + 999) / 1000);
	}

	@Override
	public void onFinish() {
		if (!clicked) handler.sendEmptyMessage(1);
	}
}
