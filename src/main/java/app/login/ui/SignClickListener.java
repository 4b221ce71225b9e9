/*
 * Confirm listener for the star sign step. It sends the adapter's selectedSign as the sign profile
 * field, hides the selector and echoes the choice to the chat as a user message.
 */
package app.login.ui;

import android.view.View;

import cn.renrarel.ui.login.RegisterAct;
import cn.renrarel.ui.login.SignAdapter;

import java.util.HashMap;

public class SignClickListener implements View.OnClickListener {
    public final RegisterAct activity;
    public final SignAdapter sign;

    public SignClickListener(RegisterAct activity, SignAdapter sign) {
        this.activity = activity;
        this.sign = sign;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> sign1 = new HashMap<>();
        sign1.put("sign", this.sign.selectedSign);
        activity.submitProfile(sign1);
        activity.hideSelector();
        // The message text is the chosen sign with the 我是 prefix, and 4 is passed through as the
        // last argument.
        activity.addChatMessage(true, 0, "我是" + this.sign.selectedSign, 4);
    }
}
