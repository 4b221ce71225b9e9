/*
 * Binds the profile screen's views to MeFragment's fields and wires the company row and the
 * add-photo button to toCompany and addPhoto. ButterKnife.bind(this, meView) in MeFragment reaches
 * this constructor through the _ViewBinding naming rule. Every lookup is required, so a layout
 * missing any of these ids fails the bind with an exception naming the field or method. The
 * love_item row is bound as a SettingItem, which MeFragment relies on for setBannerData and
 * followMeBanner.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.renrarel.R;
import cn.renrarel.ui.widget.SettingItem;

/**
 * 我的（我的页面）配套生成的 ViewBinding
 */
public class MeFragment_ViewBinding implements Unbinder {
    public MeFragment_ViewBinding(final MeFragment target, View source) {

        target.infoItem = Utils.findRequiredView(source, R.id.infoItem,
                "field 'infoItem'");

        // Each typed lookup finds the view once, then passes it back as the search root.
        // View.findViewById matches the root itself, so the cast applies to that same view.
        target.momentsItem = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.moments,"field 'momentsItem'"),
                        R.id.moments, "field 'momentsItem'", SettingItem.class);

        target.vipItem = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source,R.id.vip_item,"field 'vipItem'"),
                        R.id.vip_item, "field 'vipItem'", SettingItem.class);

        target.goldItem = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source,R.id.gold_item,"field 'goldItem'"),
                        R.id.gold_item, "field 'goldItem'", SettingItem.class);

        target.giftItem = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source,R.id.gift_item,"field 'giftItem'"),
                        R.id.gift_item, "field 'giftItem'", SettingItem.class);

        target.settingItem = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.setting_item,"field 'settingItem'"),
                        R.id.setting_item, "field 'settingItem'", SettingItem.class);

        target.loveItem = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source,R.id.love_item,"field 'loveItem'"),
                        R.id.love_item, "field 'loveItem'", SettingItem.class);

        target.hotlineItem = Utils.findRequiredViewAsType(
                Utils.findRequiredView(source,R.id.hotline_item,"field 'hotlineItem'"),
                R.id.hotline_item, "field 'hotlineItem'", SettingItem.class);

        target.avatarImg = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.avatar,"field 'avatarImg'"),
                        R.id.avatar, "field 'avatarImg'", ImageView.class);

        // vipBadge and statusBar are plain Views and need no cast.
        target.vipBadge = Utils.findRequiredView(source,R.id.vip_badge,"field 'vipBadge'");

        target.nameTv = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.name,"field 'nameTv'"),
                        R.id.name, "field 'nameTv'", TextView.class);

        target.uidTv = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.uid,"field 'uidTv'"),
                        R.id.uid, "field 'uidTv'", TextView.class);

        target.statusBar = Utils.findRequiredView(source, R.id.statusBar,"field 'statusBar'");

        // Method targets use the same required lookup, so the error names the method instead of a
        // field.
        View companyView = Utils.
                findRequiredView(source, R.id.companyLayout,"method 'toCompany'");
        // The debouncing listener ignores further clicks until a runnable posted on the first
        // click re-enables it.
        companyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toCompany();
            }
        });

        View addPhotoView =Utils.
                findRequiredView(source, R.id.add_photo_btn,"method 'addPhoto'");
        addPhotoView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                target.addPhoto();
            }
        });

    }

    @Override
    public void unbind() {
    }
}
