package cn.renrarel.ui.me;

import binding.ClickListener;
import binding.ViewBinder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import cn.renrarel.R;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;

public class SettingAct_ViewBinding implements Unbinder {

    public SettingAct_ViewBinding(SettingAct target, View view) {
        target.toolbar = ViewBinder.castView(ViewBinder.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        View phone = ViewBinder.findRequiredView(view, R.id.phone_item, "field 'phone_item' and method 'bindPhone'");
        target.phone_item = ViewBinder.castView(phone, R.id.phone_item, "field 'phone_item'", SettingItem.class);
        phone.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.bindPhone();
            }
        });
        View acceptNotice = ViewBinder.findRequiredView(view, R.id.acceptNotice, "field 'notice_item' and method 'openNotice'");
        target.notice_item = ViewBinder.castView(acceptNotice, R.id.acceptNotice, "field 'notice_item'", SettingItem.class);
        acceptNotice.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.openNotice();
            }
        });
        target.versionTv = ViewBinder.castView(ViewBinder.findRequiredView(view, R.id.versionTv, "field 'versionTv'"), R.id.versionTv, "field 'versionTv'", TextView.class);
        target.version_item = ViewBinder.castView(ViewBinder.findRequiredView(view, R.id.version_item, "field 'version_item'"), R.id.version_item, "field 'version_item'", SettingItem.class);
        target.switch_btn = ViewBinder.castView(ViewBinder.findRequiredView(view, R.id.switch_btn, "field 'switch_btn'"), R.id.switch_btn, "field 'switch_btn'", SwitchCompat.class);
        ViewBinder.findRequiredView(view, R.id.security_item, "method 'toSecurity'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.toSecurity();
            }
        });
        ViewBinder.findRequiredView(view, R.id.serviceTv, "method 'toServiceWeb'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.toServiceWeb();
            }
        });
        ViewBinder.findRequiredView(view, R.id.privacyTv, "method 'toPrivacyWeb'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.toPrivacyWeb();
            }
        });
        ViewBinder.findRequiredView(view, R.id.logout_item, "method 'logout'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.logout();
            }
        });
        ViewBinder.findRequiredView(view, R.id.delete_account_item, "method 'deleteAccount'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteAccount();
            }
        });
    }
}
