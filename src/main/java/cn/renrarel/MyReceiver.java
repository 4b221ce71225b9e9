/*
 * Handles push-service broadcasts by their action. A new registration id is saved and registered
 * with the app server. A received notification starts MsgCombineSvc tagged "jpush". An opened
 * notification launches the setup screen when AppConfig.userId equals -9999999, and the main
 * screen's tab 2 otherwise; every other action is only logged. Registration goes through
 * PushRegisterRequest, whose success callback records the registered flag and user id in
 * AppSettings, so later ids for the same user skip the request. All extras are logged first
 * through bundleToString.
 */
package cn.renrarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.renrarel.ui.InitZdxActivity;
import cn.renrarel.ui.MainAct;

import d.ApiResponse2;
import d.HttpRequest;
import d.HttpRequest.RequestCallback;
import d.PushRegisterRequest;
import p.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Reassigned on every onReceive; the next three fields serve only registerToken.
	 */
	private Context context;
	private AppSettings settings;
	private ResultHandler resultHandler;
	private PushRegisterRequest registerRequest;
	private int retryCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Every exception is caught, so a missing extras bundle or a bad value ends the call
		// with an error logged.
		try {
			Bundle bundle = intent.getExtras();
			// bundleToString runs inside the try, so a null extras bundle fails here and the
			// action is never handled.
			Logger.debug("MyReceiver",
					"[MyReceiver] onReceive - " + intent.getAction()
							+ ", extras: " + bundleToString(bundle));

			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Logger.debug("MyReceiver", "[MyReceiver] 接收Registration Id : " + regId);
				// 获取的Registration Id就是每个用户设备的唯一标识
				BaseApplication.channelId = regId;
				AppSettings.getInstance().saveRegistrationId(regId);
				// 向服务器register
				this.registerToken(context, regId);
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Logger.debug("MyReceiver", "[MyReceiver] 接收到推送下来的自定义消息: "
						+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Logger.debug("MyReceiver", "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Logger.debug("MyReceiver", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				startCombineService(context, bundle);
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Logger.debug("MyReceiver", "[MyReceiver] 用户点击打开了通知");
				openMainScreen(context, bundle);
			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				Logger.debug("MyReceiver", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
						+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra(
						JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				Logger.debug("MyReceiver", "[MyReceiver]" + intent.getAction()
						+ " connected state change to " + connected);
			} else {
				Logger.debug("MyReceiver", "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			Logger.error("MyReceiver", "[MyReceiver] onReceive failed for "
					+ intent.getAction() + ": " + e);
		}
	}

	private void startCombineService(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MsgCombineSvc.class);
		intent.putExtra("from", "jpush");
		context.startService(intent);
	}

	private void openMainScreen(Context context, Bundle bundle) {
		// The check is an exact match against -9999999, whereas registerToken accepts only ids
		// above it.
		boolean invalidUser = (AppConfig.userId == -9999999 ? true
				: false);
		if (invalidUser) {
			Intent registerIntent = new Intent(context, InitZdxActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity;
			// CLEAR_TOP removes activities above an existing instance.
			registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Intent[] intents = { registerIntent };
			context.startActivities(intents);
		} else {
			Intent mainIntent = new Intent(context, MainAct.class);
			mainIntent.putExtra("tab_idx", 2);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The tab is set both through this static call and through the "tab_idx" extra, before
			// the activity starts.
			MainAct.selectTab(2);
			context.startActivity(mainIntent);
		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key gives one "\nkey:..., value:..." line, read with the getter that fits the known
		// push keys.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra string is logged and left out of the result.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Logger.debug("MyReceiver", "This message has no Extra data");
					continue;
				}
				try {
					// Each JSON member becomes its own line under the same bundle key; if the JSON
					// fails to parse, nothing is added for this key.
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String tmpKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + tmpKey + " - "
								+ json.optString(tmpKey) + "]");
					}
				} catch (JSONException e) {
					Logger.error("MyReceiver", "Get message extra JSON error!");
				}
			} else {
				// Bundle.getString returns null for a value that is not a String, so such values
				// print as "null".
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/* 用户注册 */
	private void registerToken(Context context, String registerId) {
		// Nothing happens for an empty id or a user id not above -9999999.
		if (TextUtils.isEmpty(registerId))
			return;
		if (!(AppConfig.userId > -9999999))
			return;
		// The request is sent only when no registration is recorded, or when it was recorded for a
		// different user id, so switching users registers again.
		if (!AppSettings.getInstance().isPushRegistered()
				|| !(AppSettings.getInstance().getPushUserId() == AppConfig.userId)) {
			this.settings = AppSettings.getInstance();
			// If AppSettings has no instance yet, it is initialised from this receiver's context.
			if (this.settings == null) {
				AppSettings.init(context);
				this.settings = AppSettings.getInstance();
			}
			this.resultHandler = new ResultHandler();
			// A request still held by this receiver is cancelled before being replaced.
			if (registerRequest != null) {
				registerRequest.cancel();
			}
			registerRequest = new PushRegisterRequest(context);
			registerRequest.registrationId = registerId;

			registerRequest.setCallback(new RequestCallback() {
				public void onSuccess(HttpRequest req) {
					ApiResponse2 resp = (ApiResponse2) req.getResponse();

					if (resp.getCode() == 200) {
						// The flag and user id are saved together, and the check at the top then
						// skips later calls for this user.
						MyReceiver.this.settings.setPushRegistered(true);
						MyReceiver.this.settings.setPushUserId(AppConfig.userId);
						MyReceiver.this.resultHandler.sendEmptyMessage(0);
					} else {
						MyReceiver.this.resultHandler.sendEmptyMessage(1);
					}
				}

				public void onFailure(HttpRequest req) {
					MyReceiver.this.resultHandler.sendEmptyMessage(1);
				}
			});
			registerRequest.execute();
		}
	}

	private class ResultHandler extends Handler {
		public void handleMessage(Message msg) {
			// 注册结果无需进一步处理
			switch (msg.what) {
			default:
				return;
			}
		}
	}
}
