package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.renrarel.R;

import route.RouteBuilder;
import router.Router;

/**
 * The system notification of a private message or a new follower, while the app is in the
 * background (the badge loop, the push service). One notification per sender and kind (tag "msg"
 * or "follow"); a tap opens the chat with the sender ("msg") or the sender's space.
 */
public class MessageNotifier {
    public static final String CHANNEL = "notice";

    public static void showMessage(Context context, String title, String nick, String text, String avatar, int uid, String tag) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager system = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            system.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.notice_channel),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        boolean titled = !StringUtil.isEmpty(title);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.notify_small)
                .setContentTitle(titled ? title : nick)
                .setContentText(titled ? nick + "：" + text : nick + " " + text)
                .setAutoCancel(true);
        RouteBuilder route = Router.getInstance().build("msg".equals(tag) ? "/ezdx/ChatAct" : "/ezdx/PersonSpaceAct");
        route.extras.putInt("uid", uid);
        route.extras.putString("avatar", avatar);
        route.extras.putString("name", nick);
        Intent open = route.intent(context);
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, uid, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        try {
            manager.notify(tag, uid, builder.build());
        } catch (SecurityException e) {
            // notifications not allowed (POST_NOTIFICATIONS not granted): nothing is shown
        }
    }
}
