package cn.renrarel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.renrarel.ui.MainAct;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import http.Request;
import http.HttpClient;
import http.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Getui callbacks. The client id is stored and bound to the current uid. Transmit
 * payloads are either shown as a notification or handed to MsgCombineSvc.
 */
public class GeTuiIntentService extends GTIntentService {
	public GeTuiIntentService() {

	}
	private ServiceHandler handler;

	private AppPrefs prefs;

	private HttpClient request;

	@Override
	public void onReceiveServicePid(Context context, int pid) {

	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		BaseApplication.clientId = clientid;
		AppPrefs.getInstance().setClientId(clientid);
		sendRequest(context, clientid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		// The payload is decoded with the platform default charset. A payload that is not a JSON
		// object lands in the catch and is still forwarded to MsgCombineSvc.
		String content = new String(msg.getPayload());
		try {
			JSONObject json = new JSONObject(content);
			String title = "";
			if (json.has("title")) {
				title = json.optString("title");
			}
			String text = "";
			if (json.has("content")) {
				text = json.optString("content");
			}
			String pushtype = "";
			if (json.has("pushtype")) {
				pushtype = json.optString("pushtype");
			}

			// A notification is shown only when title and content are both non-empty and the app
			// is not in the foreground. Every other case goes to MsgCombineSvc.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
				startMsgCombineService(context, msg);
			} else if (!BaseApplication.inForeground) {
				showNotification(context, title, text);
			} else {
				startMsgCombineService(context, msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			startMsgCombineService(context, msg);
		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean b) {

	}

	@Override
	public void onReceiveCommandResult(Context context,
			GTCmdMessage gtCmdMessage) {

	}

	@Override
	public void onNotificationMessageArrived(Context context,
			GTNotificationMessage gtNotificationMessage) {

	}

	@Override
	public void onNotificationMessageClicked(Context context,
			GTNotificationMessage gtNotificationMessage) {

	}

	private void startMsgCombineService(Context context, GTTransmitMessage msg) {
		Intent intent = new Intent(context, MsgCombineSvc.class);
		intent.putExtra("from", "jpush");
		context.startService(intent);
	}

	private Notification showNotification(Context context, String title,
			String msg) {
		AppPrefs.ChannelConfig channelConfig = AppPrefs.getInstance().getChannelConfig();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = null;
		// With a fixed id of 1, each new notification replaces the previous one instead of
		// stacking.
		int notificationId = 1;
		// Channels exist only from Android O. Creating an existing channel id again does not
		// change its importance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(
					channelConfig.channelId, "热恋", NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
		Intent msgIntent = new Intent(context, MainAct.class);
		msgIntent.setAction(Intent.ACTION_MAIN);
		msgIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so every notification
		// opens MainAct as a launcher start.
		PendingIntent pend = PendingIntent.getActivity(context, 2, msgIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context, channelConfig.channelId);
		builder.setContentTitle(title);
		builder.setContentIntent(pend);
		builder.setOngoing(false);
		builder.setContentText(msg);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
		builder.setChannelId(channelConfig.channelId);
		builder.setOnlyAlertOnce(true);
		builder.setShowWhen(true);
		builder.setSmallIcon(R.mipmap.rllogo);
		notify = builder.build();
		notificationManager.notify(notificationId, notify);

		return notify;
	}

	private void sendRequest(final Context context, String clientId) {
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		// Binding is skipped for uid values at or below -9999999, and when this uid is already
		// recorded as bound.
		if (Config.uid <= -9999999) {
			return;
		}
		if (AppPrefs.getInstance().isBound()
				&& AppPrefs.getInstance().getBoundUid() == Config.uid) {
			return;
		}
		prefs = AppPrefs.getInstance();
		if(prefs == null){
			AppPrefs.init(context);
			prefs = AppPrefs.getInstance();
		}
		handler = new ServiceHandler();
		// A pending request is cancelled first, so only the latest client id is sent.
		if (request != null) {
			request.cancel();
		}
		request = new HttpClient(context);
		// The client id reaches the request through a static field, so it must be set before
		// start().
		HttpClient.clientId = clientId;
		request.execute(new Request.RequestCallback() {

			@Override
			public void onSuccess(Request request) {
				Response resp = (Response) request.getResponse();
				// Only status 200 records the binding. Other statuses and failures leave it unset,
				// so a later client-id callback sends the request again.
				if (resp.getStatusCode() == 200) {
					prefs.setBound(true);
					prefs.setBoundUid(Config.uid);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Request request) {
				handler.sendEmptyMessage(1);
			}
		});
		request.start();
	}

	/**
	 * Receives the bind result: 0 on success, 1 on failure. Neither case takes further action.
	 */
	private class ServiceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0: // 绑定成功
				break;
			case 1: // 绑定失败
				break;
			}
		}
	}
}
