package cn.renrarel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import d.NetRequest;
import d.SayHelloRequest;

/**
 * Shows a greeting to one user; "发送" sends it (as a hello with that text) and tells the listener
 * the answer's code (200 success; -1 when no answer came).
 */
public class GreetDialog {

	public interface Listener {
		void onGreeted(int code);
	}

	private final Context context;
	private int userId;
	private String message;
	private Listener listener;
	private AlertDialog dialog;

	public GreetDialog(Context context) {
		this.context = context;
	}

	/** type is the mail type the greeting is (2 a hello); the server keeps every greeting as a hello. */
	public void setGreeting(int userId, String message, int type) {
		this.userId = userId;
		this.message = message;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog = new AlertDialog.Builder(context).setTitle("打招呼").setMessage(message)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						send();
					}
				}).setNegativeButton("取消", null).show();
	}

	public void dismiss() {
		if (dialog != null) dialog.dismiss();
	}

	private void send() {
		final Handler main = new Handler(Looper.getMainLooper());
		SayHelloRequest request = new SayHelloRequest(context);
		request.setUsers(String.valueOf(userId), message);
		request.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest r) {
				tell(main, r.getResponse().getCode());
			}

			@Override
			public void onFailure(NetRequest r) {
				tell(main, -1);
			}
		});
		request.execute();
	}

	private void tell(Handler main, final int code) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGreeted(code);
			}
		});
	}
}
