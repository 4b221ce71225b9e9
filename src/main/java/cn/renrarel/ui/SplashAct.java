/*
 * Shows the splash layout, records an onCreate event in BaseApplication.logList, sets the status
 * bar style and loads the user id, then runs ActivityRunnable with this activity after a
 * one-second delay.
 */
package cn.renrarel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;

import tasks.ActivityRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.core.SpUtils;

import statusbar.StatusBarUtil;

import app.core.StringUtil;

public class SplashAct extends Activity {

    public String userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        Map<String, String> event = new HashMap<>();
        event.put("SplashAct", "onCreate");
        ((ArrayList) BaseApplication.logList).add(event);
        StatusBarUtil.setLightStatusBar(this, false);
        StatusBarUtil.setLightStatusBar(this, true);
        // Falls back to SpUtils.getUserId when the stored "userId" string is missing or empty.
        userId = SpUtils.getString("userId", new StringBuilder(), "");
        if (StringUtil.isEmpty(userId)) {
            userId = SpUtils.getUserId(this);
        }
        new Handler().postDelayed(new ActivityRunnable(this), 1000);
    }


}
