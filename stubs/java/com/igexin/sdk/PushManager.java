// Stand-in for the GeTui push SDK's entry point (com.igexin.sdk.PushManager), which no registry serves.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cn.renrarel.net.NetworkMgr;

/**
 * initialize starts the app's push service and the stand-in's connection: a thread that hands the
 * registered GTIntentService its client id (made up once per install and kept in the SDK's own
 * preferences), then asks the server every second for what was queued for that client id and
 * hands each payload over as a transmitted message. The push cloud here is the API stand-in
 * (stubs/api-server/server.py, GET /_push/poll?cid=) at the scheme and host:port of the app's API
 * host setting (NetworkMgr.host()).
 */
public class PushManager {

    private static final long POLL_MS = 1000;
    private static final PushManager INSTANCE = new PushManager();

    private final Object lock = new Object();
    private Context context;
    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;
    private String clientId;
    private boolean clientIdDue;
    private Thread thread;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public <T extends Service> void initialize(Context context, Class<T> pushServiceClass) {
        Context app = context.getApplicationContext();
        app.startService(new Intent(app, pushServiceClass));
        synchronized (lock) {
            if (this.context != app) service = null;
            this.context = app;
            clientId = clientId(app);
            clientIdDue = true;
            if (thread == null) {
                thread = new Thread(this::run, "GeTui-stand-in");
                thread.setDaemon(true);
                thread.start();
            }
            lock.notifyAll();
        }
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> serviceClass) {
        synchronized (lock) {
            if (this.serviceClass != serviceClass) service = null;
            this.serviceClass = serviceClass;
            lock.notifyAll();
        }
    }

    private static String clientId(Context app) {
        SharedPreferences prefs = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    private void run() {
        while (true) {
            String cid;
            boolean sendClientId;
            synchronized (lock) {
                cid = clientId;
                sendClientId = clientIdDue && serviceClass != null;
                if (sendClientId) clientIdDue = false;
            }
            // Only the client id and transmitted messages are ever handed over; the SDK's
            // online-state, service pid, command and notification callbacks never fire here.
            if (sendClientId) deliver(GTIntentService.KIND_CLIENT_ID, cid, null);
            JSONArray payloads;
            try {
                payloads = poll(cid);
            } catch (Exception e) {
                payloads = new JSONArray(); // no connection this round; the next round asks again
            }
            for (int i = 0; i < payloads.length(); i++) {
                deliver(GTIntentService.KIND_TRANSMIT, null, payloads.opt(i).toString().getBytes(StandardCharsets.UTF_8));
            }
            synchronized (lock) {
                try {
                    if (!(clientIdDue && serviceClass != null)) lock.wait(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static JSONArray poll(String cid) throws Exception {
        URL api = new URL(NetworkMgr.host());
        URL url = new URL(api.getProtocol() + "://" + api.getAuthority() + "/_push/poll?cid=" + URLEncoder.encode(cid, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONArray data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optJSONArray("data");
            return data == null ? new JSONArray() : data;
        } finally {
            connection.disconnect();
        }
    }

    private void deliver(int kind, String value, byte[] payload) {
        GTIntentService target;
        Context app;
        synchronized (lock) {
            if (serviceClass == null) return;
            if (service == null) {
                try {
                    // Made by reflection rather than started by the system, so onCreate never runs
                    // on this instance and the IntentService's own worker thread never starts; its
                    // callbacks run on this poll thread instead.
                    service = serviceClass.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            target = service;
            app = context;
        }
        Intent intent = new Intent(app, target.getClass()).putExtra(GTIntentService.EXTRA_KIND, kind);
        if (payload != null) intent.putExtra(GTIntentService.EXTRA_VALUE, payload);
        else intent.putExtra(GTIntentService.EXTRA_VALUE, value);
        target.deliver(app, intent);
    }
}
