/*
 * A non-cancelable dialog that sends one SayHelloRequest with a null message to the ids set by
 * setUserIds each time it is shown. It then closes itself and passes the answer's code to the
 * listener on the main thread.
 */
package cn.renrarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import d.NetRequest;
import d.SayHelloRequest;

/**
 * Greets the chosen users ("[id,id,...]") while it shows, then closes and tells its listener the
 * answer's code (200 success; -1 when no answer came).
 */
public class SendDialog extends Dialog {

	public interface Listener {
		void onSent(int code);
	}

	private String userIds;
	private Listener listener;
	private SayHelloRequest request;

	public SendDialog(Context context) {
		super(context);
		TextView text = new TextView(context);
		text.setText("正在打招呼…");
		text.setPadding(24, 24, 24, 24);
		setContentView(text);
		setCancelable(false);
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// The request's callbacks may arrive on another thread, so done posts to a Handler on the
		// main looper before it touches the dialog.
		final Handler main = new Handler(Looper.getMainLooper());
		request = new SayHelloRequest(getContext());
		request.setUsers(userIds, null);
		request.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest r) {
				done(main, r.getResponse().getCode());
			}

			@Override
			public void onFailure(NetRequest r) {
				done(main, -1);
			}
		});
		request.execute();
	}

	private void done(Handler main, final int code) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// The dialog closes on failure too, because onFailure also goes through done, with
				// -1.
				dismiss();
				if (listener != null) listener.onSent(code);
			}
		});
	}
}
