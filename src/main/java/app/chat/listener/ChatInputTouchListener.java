/*
 * Touch handler for a ChatInputView that, while the keyboard is not shown, switches the view to
 * panel state 2 and consumes the touch.
 */
package app.chat.listener;

import android.view.MotionEvent;
import android.view.View;

import cn.renrarel.ui.widget.ChatInputView;

public class ChatInputTouchListener implements View.OnTouchListener {
    public final ChatInputView inputView;

    public ChatInputTouchListener(ChatInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ChatInputView inputView = this.inputView;
        if (!inputView.keyboardShown) {//输入法未显示
            inputView.setPanelState(2);
            return true;
        }
        // With the keyboard shown, the touch is left to the view itself.
        return false;
    }
}
