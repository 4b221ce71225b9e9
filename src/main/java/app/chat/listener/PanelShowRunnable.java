/*
 * Runnable that makes one of the ChatInputView's panels visible, chosen by kind.
 */
package app.chat.listener;

import android.view.View;

import cn.renrarel.ui.widget.ChatInputView;

/**
 * 显示礼物面板或表情面板
 */

public final class PanelShowRunnable implements Runnable{
    /**
     * 0 礼物面板
     * 其他 表情面板
     */
    public final int kind;
    public final ChatInputView panel;

    public PanelShowRunnable(ChatInputView panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Only the chosen panel is made visible, and neither branch hides the other one.
                panel.giftPanel.setVisibility(View.VISIBLE);
                break;
            default:
                panel.emojiPanel.setVisibility(View.VISIBLE);
        }
    }
}
