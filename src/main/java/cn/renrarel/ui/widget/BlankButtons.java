package cn.renrarel.ui.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * Dialog buttons whose label the code leaves empty, which Android would hide: each shows as a
 * plain solid block, confirm in the app's colour and cancel in grey, and keeps its click.
 */
public final class BlankButtons {
    public static final int CONFIRM = 0xFFFF5C8A;
    public static final int CANCEL = 0xFF9E9E9E;

    /** Shows the blank positive and negative buttons of a dialog that is showing. */
    public static <T extends Dialog> T show(T dialog) {
        mark(dialog.findViewById(android.R.id.button1), CONFIRM);
        mark(dialog.findViewById(android.R.id.button2), CANCEL);
        return dialog;
    }

    public static void mark(View button, int color) {
        if (!(button instanceof TextView) || ((TextView) button).length() > 0) {
            return;
        }
        button.setBackgroundColor(color);
        for (View v = button; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            v.setVisibility(View.VISIBLE);
        }
    }
}
