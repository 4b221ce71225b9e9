/*
 * Binds SettingAct to its views. Six fields are found and cast, and seven click targets each get a
 * DebouncingOnClickListener that calls the matching handler. The phone and notice items are both
 * stored and clickable, so one lookup serves both. The security, service, privacy, logout and
 * delete-account views are looked up only to attach listeners and are not kept. A missing id or a
 * wrong view type throws, naming the field or method. unbind clears nothing.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import cn.renrarel.R;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;

public class SettingAct_ViewBinding implements Unbinder {

    public SettingAct_ViewBinding(SettingAct target, View view) {
        target.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        // The view is found once, then cast into phone_item and given the bindPhone listener, so
        // both share the same view.
        View phone = Utils.findRequiredView(view, R.id.phone_item, "field 'phone_item' and method 'bindPhone'");
        target.phone_item = Utils.castView(phone, R.id.phone_item, "field 'phone_item'", SettingItem.class);
        // Debouncing drops rapid repeat taps, so one burst of clicks runs the handler once.
        phone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindPhone();
            }
        });
        View acceptNotice = Utils.findRequiredView(view, R.id.acceptNotice, "field 'notice_item' and method 'openNotice'");
        target.notice_item = Utils.castView(acceptNotice, R.id.acceptNotice, "field 'notice_item'", SettingItem.class);
        acceptNotice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openNotice();
            }
        });
        target.versionTv = Utils.castView(Utils.findRequiredView(view, R.id.versionTv, "field 'versionTv'"), R.id.versionTv, "field 'versionTv'", TextView.class);
        target.version_item = Utils.castView(Utils.findRequiredView(view, R.id.version_item, "field 'version_item'"), R.id.version_item, "field 'version_item'", SettingItem.class);
        // No listener is added here; SettingAct attaches NotifySwitchListener itself after
        // restoring the switch state.
        target.switch_btn = Utils.castView(Utils.findRequiredView(view, R.id.switch_btn, "field 'switch_btn'"), R.id.switch_btn, "field 'switch_btn'", SwitchCompat.class);
        // Views bound only for clicks are not stored on the target, so SettingAct cannot reach
        // them through fields.
        Utils.findRequiredView(view, R.id.security_item, "method 'toSecurity'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSecurity();
            }
        });
        Utils.findRequiredView(view, R.id.serviceTv, "method 'toServiceWeb'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toServiceWeb();
            }
        });
        Utils.findRequiredView(view, R.id.privacyTv, "method 'toPrivacyWeb'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toPrivacyWeb();
            }
        });
        Utils.findRequiredView(view, R.id.logout_item, "method 'logout'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logout();
            }
        });
        Utils.findRequiredView(view, R.id.delete_account_item, "method 'deleteAccount'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteAccount();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
