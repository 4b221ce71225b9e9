/*
 * Clickable span for the privacy policy text on the login screen. A tap calls
 * LoginAct.toPrivacyWeb, and drawing uses a fixed blue with no underline.
 */
package app.login.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.renrarel.ui.login.LoginAct;

public class PrivacyLinkSpan extends ClickableSpan {

    public final LoginAct activity;

    public PrivacyLinkSpan(LoginAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        this.activity.toPrivacyWeb();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies default link styling first, and the next two lines override its
        // color and underline.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#0080DA"));
        ds.setUnderlineText(false); // 下划线
    }

}
