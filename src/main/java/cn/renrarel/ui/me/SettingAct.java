package cn.renrarel.ui.me;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.widget.PhoneDlgBuilder;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;

import dialog.StyledDialogBuilder;

import nav.NavUtils;

import notification.NotificationChecker;

import router.Router;

import route.RouteBuilder;

import app.core.SpUtils;

import listener.SettingDialogListener;
import listener.NotifySwitchListener;

import app.core.CommonUtils;
import app.core.StringUtil;

public class SettingAct extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    @BindView
    public SettingItem notice_item, phone_item, version_item;
    @BindView
    public TextView versionTv;
    @BindView
    public MaterialToolbar toolbar;
    @BindView
    public SwitchCompat switch_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        ButterKnife.bind(this, getWindow().getDecorView());
        setupToolbar(toolbar, true);
        PersonInfo personInfo = BaseApplication.userInfo;
        if (!StringUtil.isEmpty(personInfo.getMobile())) {
            phone_item.setFooter("" + personInfo.getMobile());
        }
        String versionName = "";
        PackageManager packageManager = getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_item.setFooter(versionName);
        if (SpUtils.get("isAllowDialog") == null) {
            switch_btn.setChecked(true);
        } else {
            switch_btn.setChecked((Boolean) SpUtils.get("isAllowDialog"));
        }
        switch_btn.setOnCheckedChangeListener(NotifySwitchListener.INSTANCE);
    }

    @OnClick
    public void openNotice() {
        startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                .setData(Uri.parse("package:" + getApplicationContext().getPackageName())));
    }

    @OnClick
    public void bindPhone() {
        PhoneDlgBuilder builder = new PhoneDlgBuilder(this);
        androidx.appcompat.app.b_2.a_2 dialogBuilder = builder.builder;
        dialogBuilder.a.m = false;
        builder.dialog = dialogBuilder.d();
    }

    @OnClick
    public void logout() {
        StyledDialogBuilder builder = new StyledDialogBuilder(this);
        builder.a.d = "";
        builder.a.f = "您确定要退出登录吗？";
        builder.a.i = "";
        builder.a.j = null;
        builder.a.g = "";
        builder.a.h = new SettingDialogListener(this, 0);
        builder.d();
    }

    @OnClick
    public void toSecurity() {
        NavUtils.open("/ezdx/SafetyGuideAct");
    }

    @OnClick
    public void deleteAccount() {
        StyledDialogBuilder builder = new StyledDialogBuilder(this);
        builder.a.d = "";
        builder.a.f = "帐号注销后，所有数据将被销毁，不能再找回。确定要注销吗？";
        builder.a.i = "";
        builder.a.j = null;
        builder.a.g = "";
        builder.a.h = new SettingDialogListener(this, 1);
        builder.d();
    }


    @OnClick
    public void toServiceWeb() {
        String url = "";
        RouteBuilder route = Router.getInstance().build("/ezdx/WebViewAct");
        route.extras.putString("title", "");
        route.extras.putString("url", url);
        route.extras.putBoolean("isHandleSelf", true);
        route.navigate();
    }

    @OnClick
    public void toPrivacyWeb() {
        String url = CommonUtils.getChannelName(this).equals("") ? "" : "";
        RouteBuilder route = Router.getInstance().build("/ezdx/WebViewAct");
        route.extras.putString("title", "");
        route.extras.putString("url", url);
        route.extras.putBoolean("isHandleSelf", true);
        route.navigate();
    }

    public final void clearLocalData() {
        SpUtils.remove("userId");
        SpUtils.remove("contactList");
        SpUtils.remove("myInfo");
        SpUtils.remove("lastGetMsgTime");
        SpUtils.remove("matchData");
        BaseApplication.userInfo = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        NotificationChecker notificationChecker = new NotificationChecker(context);
        boolean areNotificationsEnable = notificationChecker.areEnabled();
        notice_item.setFooter(areNotificationsEnable ? "" : "");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
