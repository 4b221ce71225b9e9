package listeners;

import android.view.View;

import app.core.StringUtil;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.match.PersonAct;

/**
 * The person space's delayed step: shows the complete-your-info ticker while my own profile has
 * no avatar (none set and none under review).
 */
public class CompleteInfoRunnable implements Runnable {

    public final PersonAct activity;

    public CompleteInfoRunnable(PersonAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PersonInfo me = BaseApplication.userInfo;
        if (activity.isFinishing() || me == null) return;
        boolean noAvatar = StringUtil.isEmpty(me.getAvatar()) && StringUtil.isEmpty(me.getNewAvatar());
        activity.tickerView.setVisibility(noAvatar ? View.VISIBLE : View.GONE);
    }
}
