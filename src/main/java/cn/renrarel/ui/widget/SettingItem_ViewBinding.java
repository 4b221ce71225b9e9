/*
 * Fills the seven view fields of a SettingItem from its own inflated children; every id is
 * required, so the setting_item layout must contain all of them, the followMeBanner included.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrarel.R;

public class SettingItem_ViewBinding implements Unbinder {
    public SettingItem_ViewBinding(SettingItem target, View source) {
        target.rootLayout = Utils.castView(Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'"), R.id.rootLayout, "field 'rootLayout'", ConstraintLayout.class);
        target.iconView = Utils.castView(Utils.findRequiredView(source, R.id.icon, "field 'iconView'"), R.id.icon, "field 'iconView'", AppCompatImageView.class);
        target.titleView = Utils.castView(Utils.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'", AppCompatTextView.class);
        target.footerContainer = Utils.castView(Utils.findRequiredView(source, R.id.footerContainer, "field 'footerContainer'"), R.id.footerContainer, "field 'footerContainer'", FrameLayout.class);
        target.footerText = Utils.castView(Utils.findRequiredView(source, R.id.footerText, "field 'footerText'"), R.id.footerText, "field 'footerText'", AppCompatTextView.class);
        // clickable is stored as a plain View, so it needs no cast and any view type works for
        // that id.
        target.clickable = Utils.findRequiredView(source, R.id.clickable, "field 'clickable'");
        // The banner view must be a FollowMeBanner or a subclass; any other type fails the cast
        // check at bind time.
        target.followMeBanner = Utils.castView(Utils.findRequiredView(source, R.id.followMeBanner, "field 'followMeBanner'"), R.id.followMeBanner, "field 'followMeBanner'", FollowMeBanner.class);
    }

    /**
     * No fields are cleared; the item holds its children for its whole life.
     */
    @Override
    public void unbind() {
    }
}
