/*
 * Shows a tappable banner inside a caller's LinearLayout. show inflates the row, fills in the text
 * and avatar, replaces whatever the container held, and schedules removal after SHOW_MILLIS.
 * dismiss removes the row and hides the container once it is empty.
 */
package app.chat.listener;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.R;
import cn.renrarel.bean.NewFollowBean;
import cn.renrarel.bean.PersonInfo;

import com.bumptech.glide.Glide;

/**
 * The in-app ticker over the main screen: the sender's (person) or new follower's (loveMeBean)
 * avatar and a message; a tap runs actionListener. A new ticker replaces the one shown; each goes
 * after SHOW_MILLIS.
 */
public class MessagePopup {
    public static final long SHOW_MILLIS = 5000;

    public final Activity activity;
    public PersonInfo person;
    public NewFollowBean.NewLoveMeBean loveMeBean;
    public String message;
    public PopupActionListener actionListener;

    public MessagePopup(Activity activity) {
        this.activity = activity;
    }

    public void show(final LinearLayout container) {
        // Nothing is shown for a null container or an activity that is finishing.
        if (container == null || activity.isFinishing()) return;
        final View view = LayoutInflater.from(activity).inflate(R.layout.msg_popup, container, false);
        ((TextView) view.findViewById(R.id.msg)).setText(message);
        ImageView avatar = view.findViewById(R.id.avatar);
        // person wins over loveMeBean, and only person gets an error image; with neither set, the
        // avatar keeps the layout's image.
        if (person != null) {
            Glide.with(activity).load(person.getAvatar()).error(person.getDefaultAvatarResId()).into(avatar);
        } else if (loveMeBean != null) {
            Glide.with(activity).load(loveMeBean.getAvatar()).into(avatar);
        }
        view.setOnClickListener(v -> {
            dismiss(container, view);
            if (actionListener != null) actionListener.onAction();
        });
        container.removeAllViews();
        container.addView(view);
        container.setVisibility(View.VISIBLE);
        view.postDelayed(() -> dismiss(container, view), SHOW_MILLIS);
    }

    private static void dismiss(LinearLayout container, View view) {
        // This check makes repeated dismissal harmless: after a tap, or once a newer show has
        // replaced the row, the timer does nothing.
        if (view.getParent() != container) return;
        container.removeView(view);
        if (container.getChildCount() == 0) container.setVisibility(View.GONE);
    }

    /** Told when the ticker is tapped. */
    public interface PopupActionListener {
        void onAction();
    }
}
