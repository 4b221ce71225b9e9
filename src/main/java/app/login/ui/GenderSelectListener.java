/*
 * Click listener for the two gender choices on the registration screen; kind 0 marks male, and any
 * other kind marks female. Each click records a tracking event and flips the selected state of
 * both option layouts, so one is selected. It then sets the avatar outlines and stores the choice
 * in RegisterAct.avatarKey.
 */
package app.login.ui;

import android.view.View;
import android.widget.LinearLayout;

import cn.renrarel.ui.login.RegisterAct;

import com.google.android.material.imageview.ShapeableImageView;

import app.core.CommonUtils;

public final class GenderSelectListener implements View.OnClickListener {
    public final RegisterAct activity;
    public final LinearLayout maleLayout;
    public final LinearLayout femaleLayout;
    public final ShapeableImageView maleAvatar;
    public final ShapeableImageView femaleAvatar;
    /**
     * 0 takes the male branch; every other value takes the female branch.
     */
    public final int kind;

    public GenderSelectListener(RegisterAct activity, LinearLayout maleLayout, LinearLayout femaleLayout, ShapeableImageView maleAvatar, ShapeableImageView femaleAvatar, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.maleLayout = maleLayout;
        this.femaleLayout = femaleLayout;
        this.maleAvatar = maleAvatar;
        this.femaleAvatar = femaleAvatar;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                RegisterAct registerAct = this.activity;
                LinearLayout layoutMale = this.maleLayout;
                LinearLayout layoutFemale = this.femaleLayout;
                ShapeableImageView imgMale = this.maleAvatar;
                ShapeableImageView imgFemale = this.femaleAvatar;
                // The event label matches the gender value written to avatarKey below.
                registerAct.trackEvent("Register", "male");
                layoutMale.setSelected(true);
                layoutFemale.setSelected(false);
                // dpToPx turns 4 dp into pixels for the screen density, so the outline keeps the
                // same visual width across devices.
                imgMale.setStrokeWidth(CommonUtils.dpToPx(registerAct, 4.0F));
                imgFemale.setStrokeWidth(0);
                registerAct.avatarKey = "male";
                return;
            }
            default: {
                RegisterAct registerAct = this.activity;
                LinearLayout layoutMale = this.maleLayout;
                LinearLayout layoutFemale = this.femaleLayout;
                ShapeableImageView imgMale = this.maleAvatar;
                ShapeableImageView imgFemale = this.femaleAvatar;
                registerAct.trackEvent("Register", "female");
                // Both layouts are set on every click, so switching from male to female needs no
                // separate reset step.
                layoutMale.setSelected(false);
                layoutFemale.setSelected(true);
                imgMale.setStrokeWidth(CommonUtils.dpToPx(registerAct, 4.0F));
                imgFemale.setStrokeWidth(0);
                registerAct.avatarKey = "female";
                return;
            }
        }
    }
}
