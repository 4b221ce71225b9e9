// Stand-in for the GeTui push SDK's callback service (com.igexin.sdk.GTIntentService), which no registry serves.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The app's subclass receives the SDK's callbacks. As with the real SDK they run one at a time on a
 * worker thread, never on the main thread; the context passed is the service.
 */
public abstract class GTIntentService extends IntentService {

    static final String EXTRA_KIND = "gt_kind";
    static final String EXTRA_VALUE = "gt_value";
    static final int KIND_CLIENT_ID = 1;
    static final int KIND_TRANSMIT = 2;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        switch (intent.getIntExtra(EXTRA_KIND, 0)) {
            case KIND_CLIENT_ID:
                onReceiveClientId(this, intent.getStringExtra(EXTRA_VALUE));
                break;
            case KIND_TRANSMIT:
                onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_VALUE)));
                break;
            default:
                break;
        }
    }

    /** How the stand-in's poll thread hands over a callback: on its own thread, as the service's worker would. */
    void deliver(Context base, Intent intent) {
        if (getBaseContext() == null) attachBaseContext(base);
        onHandleIntent(intent);
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
