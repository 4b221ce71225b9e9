/*
 * Receives callbacks from the push SDK. A new client id is posted to the server on an IO thread,
 * with the response delivered on the main thread to a RespObserver wrapping a PushCidObserver.
 * Each transmitted message triggers a badge sync. If popups are allowed, the message's JSON
 * payload is parsed and shown as a local message notification when its push type is "1". The other
 * callbacks do nothing.
 */
package cn.renrarel.ui.service;

import android.content.Context;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.net.schedulers.BadgeScheduler;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import app.callbacks.ObserverHostC;
import app.callbacks.PushCidObserver;

import app.core.MessageNotifier;
import app.core.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PushCidObserver observer = new PushCidObserver(new ObserverHostC());
        NetworkMgr.getRequest().pushGeTuiCid(clientId, "getui")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(observer));
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Runs for every transmitted message, before the null and popup-switch checks, so
        // badges sync even when popups are off. A missing "isAllowDialog" entry counts as allowed.
        BadgeScheduler.syncServer(context, 0L);

        // The stored "isAllowDialog" value must be a Boolean, because it is cast before use.
        if (msg != null && (SpUtils.get("isAllowDialog") == null || (Boolean) SpUtils.get("isAllowDialog"))) {
            // The payload bytes are decoded with the platform default charset.
            String payload = new String(msg.getPayload());
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // optString and optInt never throw for absent keys: a missing string reads as
                // empty and a missing fromUid as 0.
                String avatar = jsonObject.optString("icon");
                String userName = jsonObject.optString("fromNick");
                String content = jsonObject.optString("content");
                String title = jsonObject.optString("title");
                int uid = jsonObject.optInt("fromUid");
                String pushType = jsonObject.optString("pushtype");
                // Only push type "1" reaches MessageNotifier; any other or missing value drops the
                // parsed message.
                if ("1".equals(pushType)) {
                    MessageNotifier.showMessage(context, title, userName, content, avatar, uid, "msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }
}
