/*
 * Clickable span for the service terms text on the login screen. A tap calls
 * LoginAct.toServiceWeb, and it draws in fixed blue without underline.
 */
package app.login.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.renrarel.ui.login.LoginAct;

public class ServiceLinkSpan extends ClickableSpan {
    public final LoginAct activity;
    public ServiceLinkSpan(LoginAct activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View widget) {
        this.activity.toServiceWeb();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default link styling is applied first so the color and underline settings below take
        // precedence.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#0080DA"));
        ds.setUnderlineText(false); // 下划线
    }
}
