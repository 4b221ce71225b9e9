/*
 * Saves each checked-state change of a switch under the "isAllowDialog" preference key; the one
 * shared INSTANCE holds no state of its own.
 */
package listener;

import android.widget.CompoundButton;

import app.core.SpUtils;

public final class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {

    public static final NotifySwitchListener INSTANCE = new NotifySwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // 是否允许通知弹窗的监听事件
        SpUtils.put("isAllowDialog", b);
    }
}
