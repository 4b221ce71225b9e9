package cn.renrarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner shown while a screen loads; on show it hands the loading to its listener. */
public class LoadingDialog extends Dialog {

	public interface Listener {
		void onLoad(LoadingDialog dialog);
	}

	private Listener listener;

	public LoadingDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		if (listener != null) listener.onLoad(this);
	}
}
