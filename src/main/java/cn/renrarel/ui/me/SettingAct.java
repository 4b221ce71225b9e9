/*
 * Settings screen. onCreate shows the cached user's mobile number and the app version, and
 * restores the dialog switch from the SpUtils key isAllowDialog, defaulting to checked. onResume
 * refreshes the notification item each time the screen returns. The click handlers open the system
 * app-details page, a phone dialog, the safety guide route and WebViewAct routes. Logout and
 * account deletion each go through a confirmation AlertDialog whose positive button hands this
 * activity and index 0 or 1 to SettingDialogListener.
 */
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
import cn.renrarel.ui.widget.BlankButtons;
import cn.renrarel.ui.widget.PhoneDlgBuilder;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import router.Router;

import route.RouteBuilder;

import app.core.SpUtils;

import listener.SettingDialogListener;
import listener.NotifySwitchListener;

import app.core.CommonUtils;
import app.core.StringUtil;

public class SettingAct extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    @BindView(R.id.acceptNotice)
    public SettingItem notice_item;
    @BindView(R.id.phone_item)
    public SettingItem phone_item;
    @BindView(R.id.version_item)
    public SettingItem version_item;
    @BindView(R.id.versionTv)
    public TextView versionTv;
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.switch_btn)
    public SwitchCompat switch_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        ButterKnife.bind(this, getWindow().getDecorView());
        setupToolbar(toolbar, true);
        // Requires BaseApplication.userInfo to be set; a null value throws on getMobile.
        PersonInfo personInfo = BaseApplication.userInfo;
        if (!StringUtil.isEmpty(personInfo.getMobile())) {
            phone_item.setFooter("" + personInfo.getMobile());
        }
        String versionName = "";
        PackageManager packageManager = getPackageManager();
        // A failed package lookup is logged, and the footer keeps the initial value.
        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_item.setFooter(versionName);
        // With no stored value the switch is checked. A stored value must be a Boolean, or the
        // cast throws.
        if (SpUtils.get("isAllowDialog") == null) {
            switch_btn.setChecked(true);
        } else {
            switch_btn.setChecked((Boolean) SpUtils.get("isAllowDialog"));
        }
        // The listener is attached after setChecked, so restoring the saved state does not fire
        // it.
        switch_btn.setOnCheckedChangeListener(NotifySwitchListener.INSTANCE);
    }

    @OnClick(R.id.acceptNotice)
    public void openNotice() {
        // Opens the system application-details screen for this package, where notification
        // permission can be changed.
        startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                .setData(Uri.parse("package:" + getApplicationContext().getPackageName())));
    }

    @OnClick(R.id.phone_item)
    public void bindPhone() {
        PhoneDlgBuilder builder = new PhoneDlgBuilder(this);
        AlertDialog.Builder dialogBuilder = builder.builder;
        // Pressing back or tapping outside does not dismiss this dialog. The shown dialog is
        // stored back on the PhoneDlgBuilder.
        dialogBuilder.setCancelable(false);
        builder.dialog = dialogBuilder.show();
    }

    @OnClick(R.id.logout_item)
    public void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("您确定要退出登录吗？");
        builder.setNegativeButton("", null);
        // Index 0 identifies the logout confirmation to SettingDialogListener; deleteAccount
        // passes 1. The null negative listener only dismisses the dialog.
        builder.setPositiveButton("", new SettingDialogListener(this, 0));
        BlankButtons.show(builder.show());
    }

    @OnClick(R.id.security_item)
    public void toSecurity() {
        Router.getInstance().build("/ezdx/SafetyGuideAct").navigate(this);
    }

    @OnClick(R.id.delete_account_item)
    public void deleteAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("帐号注销后，所有数据将被销毁，不能再找回。确定要注销吗？");
        builder.setNegativeButton("", null);
        builder.setPositiveButton("", new SettingDialogListener(this, 1));
        BlankButtons.show(builder.show());
    }


    @OnClick(R.id.serviceTv)
    public void toServiceWeb() {
        String url = "";
        RouteBuilder route = Router.getInstance().build("/ezdx/WebViewAct");
        route.extras.putString("title", "");
        route.extras.putString("url", url);
        route.extras.putBoolean("isHandleSelf", true);
        // Unlike toSecurity, navigate is called here without passing this activity.
        route.navigate();
    }

    @OnClick(R.id.privacyTv)
    public void toPrivacyWeb() {
        String url = CommonUtils.getChannelName(this).equals("") ? "" : "";
        RouteBuilder route = Router.getInstance().build("/ezdx/WebViewAct");
        route.extras.putString("title", "");
        route.extras.putString("url", url);
        route.extras.putBoolean("isHandleSelf", true);
        route.navigate();
    }

    /**
     * Removes the five SpUtils keys tied to the current user and drops the cached PersonInfo, so
     * later readers of BaseApplication.userInfo see null.
     */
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
        // Checked in onResume rather than onCreate, so the footer updates after the user returns
        // from the system page opened by openNotice.
        boolean areNotificationsEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        notice_item.setFooter(areNotificationsEnable ? "" : "");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
