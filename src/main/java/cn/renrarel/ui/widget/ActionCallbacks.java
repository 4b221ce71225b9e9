package cn.renrarel.ui.widget;

import android.content.Context;

/**
 * Plays a gift's animation (its svgaUrl) and says when it has ended. No SVGA player library is in
 * the build, so nothing is drawn: the callback runs at once.
 */
public class ActionCallbacks {

    /** Told when a gift animation has ended. */
    public interface ActionCallback {
        void onEmpty();
    }

    public static void play(Context context, String url, ActionCallback callback) {
        if (callback != null) callback.onEmpty();
    }
}
