package app.login.ui;

import android.text.TextUtils;
import android.view.View;

import cn.renrarel.ui.login.RegisterAct;
import cn.renrarel.ui.widget.AgeSelectView;
import cn.renrarel.ui.widget.MultiLabelSelector;

import java.util.Calendar;
import java.util.HashMap;

import app.core.StringUtil;

/**
 * The register screen's submit buttons: kind 0 the hobbies, kind 1 the birth year (moved here
 * from ActionClickListener). The constructor fixes what first and second hold.
 */
public final class RegisterSubmitListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final int kind;
    public RegisterSubmitListener(RegisterAct activity, MultiLabelSelector selector) {
        this.kind = 0;
        this.first = activity;
        this.second = selector;
    }

    public RegisterSubmitListener(RegisterAct activity, AgeSelectView selector) {
        this.kind = 1;
        this.first = activity;
        this.second = selector;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                RegisterAct activity = (RegisterAct) this.first;
                MultiLabelSelector selector = (MultiLabelSelector) this.second;

                HashMap<String, String> hts = new HashMap();
                // The labels are joined twice: once for the profile field interest and once for
                // the chat bubble.
                hts.put("interest", StringUtil.join(selector.getSelectedLabels()));
                activity.submitProfile(hts);
                activity.addChatMessage(true, 0, StringUtil.join(selector.getSelectedLabels()), 6);
                return;
            }
            default: {
                RegisterAct activity = (RegisterAct) this.first;
                AgeSelectView selector = (AgeSelectView) this.second;

                activity.addChatMessage(true,0, selector.getSelectedYear() + "年", -1);
                HashMap<String, String> lin = new HashMap();
                //获取年龄，未选择年份时按18岁计
                String selectedYear = selector.getSelectedYear();
                int age;
                // With no year chosen the age counts as 18. Otherwise it is the current year minus
                // the chosen one, so a year 25 before now gives 25. A non-numeric year makes
                // parseInt throw NumberFormatException.
                if (TextUtils.isEmpty(selectedYear)) {
                    age = 18;
                } else {
                    age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(selectedYear);
                }
                // The age goes in as a string because the profile map holds only strings.
                lin.put("age", (age + ""));
                activity.submitProfile(lin);
                activity.hideSelector();
                // Once the age is stored, the chat moves on to the star-sign question.
                activity.addChatMessage(false, 0, "请问您是什么星座?", 3);
                return;
            }
        }
    }
}
