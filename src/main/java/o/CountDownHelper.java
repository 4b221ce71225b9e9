package o;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

/**
 * The texted code's wait: while it runs the send button is off and shows the seconds left, and the
 * number cannot be changed; when it ends (or is ended) both are usable again.
 */
public class CountDownHelper extends CountDownTimer {

	private Button button;
	private EditText phone;
	private CharSequence label;

	public CountDownHelper(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void bindViews(Button button, EditText phone) {
		this.button = button;
		this.phone = phone;
		label = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		phone.setEnabled(false);
		button.setText((millisUntilFinished + 999) / 1000 + "s");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		phone.setEnabled(true);
		button.setText(label);
	}
}
