/*
 * Routes clicks for many screens through one listener: each constructor stores its argument as
 * target and fixes type, and onClick switches on type to cast target back and run that screen's
 * action. Each constructor has its own type from 0 to 11, and 11 is handled by the default branch.
 * A new action therefore needs a new constructor, a new type value and a matching case.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;


import app.callbacks.FragmentDelegateObserver;
import app.callbacks.NoopHandler;
import app.presenter.RegisterPresenter;

import app.chat.listener.AvatarPicker;

import app.core.CommonUtils;

import androidx.appcompat.app.AlertDialog;

import route.RouteBuilder;

import router.Router;

import moment.ToolbarHolder;

import cn.renrarel.bean.MatchBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.discover.MomentPhotoAct;
import cn.renrarel.ui.discover.MomentPostAct;
import cn.renrarel.ui.login.RegisterAct;
import cn.renrarel.ui.me.MeFragment;
import cn.renrarel.ui.me.SettingAct;
import cn.renrarel.ui.membership.ProductCardGroup;
import cn.renrarel.ui.widget.GiftBoxDlgBuilder;
import cn.renrarel.ui.widget.DialogHolder;
import cn.renrarel.ui.widget.PicViewpager;
import cn.renrarel.ui.widget.SettingSliderItem;

import java.util.Objects;

public final class ViewClickListener implements View.OnClickListener {
    /**
     * Its runtime class must match the cast in the case for type, which only the pairing in the
     * constructors guarantees.
     */
    public final Object target;
    // selects which click action runs on target
    public final int type;

    public ViewClickListener(ToolbarHolder.ItemHolder itemHolder) {
        this.type = 2;
        this.target = itemHolder;
    }

    public ViewClickListener(View.OnClickListener onClickListener) {
        this.type = 10;
        this.target = onClickListener;
    }

    public ViewClickListener(MatchBean matchBean) {
        this.type = 0;
        this.target = matchBean;
    }

    public ViewClickListener(PersonInfo personInfo) {
        this.type = 9;
        this.target = personInfo;
    }

    public ViewClickListener(ChatAct chatAct) {
        this.type = 1;
        this.target = chatAct;
    }

    public ViewClickListener(MomentPhotoAct momentPhotoAct) {
        this.type = 3;
        this.target = momentPhotoAct;
    }

    public ViewClickListener(MomentPostAct momentPostAct) {
        this.type = 4;
        this.target = momentPostAct;
    }

    public ViewClickListener(RegisterAct registerAct) {
        this.type = 5;
        this.target = registerAct;
    }

    public ViewClickListener(MeFragment meFragment) {
        this.type = 6;
        this.target = meFragment;
    }

    public ViewClickListener(ProductCardGroup productCardGroup) {
        this.type = 7;
        this.target = productCardGroup;
    }

    public ViewClickListener(GiftBoxDlgBuilder giftBoxDlgBuilder) {
        this.type = 8;
        this.target = giftBoxDlgBuilder;
    }

    public ViewClickListener(SettingSliderItem settingSliderItem) {
        this.type = 11;
        this.target = settingSliderItem;
    }

    /**
     * Cases 0, 1 and 9 route to "/ezdx/PersonSpaceAct" with an int "uid" extra; case 1 also passes
     * showMsgBtn as false.
     */
    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                MatchBean matchBean = (MatchBean) target;
                RouteBuilder route = Router.getInstance().build("/ezdx/PersonSpaceAct");
                int uid = matchBean.getUid();
                route.extras.putInt("uid", uid);
                route.navigate();
                return;
            case 1:
                ChatAct chatAct = (ChatAct) target;
                int i = ChatAct.LOCK_NONE;
                Objects.requireNonNull(chatAct);
                RouteBuilder chatRoute = Router.getInstance().build("/ezdx/PersonSpaceAct");
                int contactUid = chatAct.contactUid;
                chatRoute.extras.putInt("uid", contactUid);
                chatRoute.extras.putBoolean("showMsgBtn", false);
                chatRoute.navigate();
                return;
            case 2:
                ToolbarHolder.ItemHolder itemHolder = (ToolbarHolder.ItemHolder) target;
                int i2 = ToolbarHolder.ItemHolder.DEFAULT_STATE;
                // A click always checks the item and never unchecks it.
                itemHolder.setChecked(true);
                return;
            case 3:
                MomentPhotoAct momentPhotoAct = (MomentPhotoAct) target;
                // Both views follow the toolbar's state: 0 is VISIBLE and 4 is INVISIBLE, so a
                // visible toolbar hides both and any other state shows both, keeping their layout
                // space either way.
                boolean z = momentPhotoAct.toolbar.getVisibility() == 0;
                momentPhotoAct.toolbar.setVisibility(z ? 4 : 0);
                momentPhotoAct.bottomContainer.setVisibility(z ? 4 : 0);
                return;
            case 4:
                MomentPostAct momentPostAct = (MomentPostAct) target;
                // At most 9 photos are allowed, and maxSelection is what remains, e.g. 6 already
                // chosen leaves 3.
                if (momentPostAct.picPaths.size() >= 9) {
                    Toast.makeText(momentPostAct, "最多上传9张照片", 0).show();
                    return;
                }
                // Each time the dialog opens, a new picker replaces any earlier one.
                momentPostAct.picHelper = new AvatarPicker(momentPostAct);
                momentPostAct.picHelper.fileName = "discoverpic.jpg";
                momentPostAct.picHelper.maxSelection = 9 - momentPostAct.picPaths.size();
                momentPostAct.picHelper.showAvatarDialog("上传照片", "", false);
                return;
            case 5:
                RegisterAct registerAct = (RegisterAct) target;
                // Registration is sent only once an avatar key is set; with an empty key the click
                // does nothing.
                if (!"".equals(registerAct.avatarKey)) {
                    registerAct.showLoading();
                    RegisterPresenter presenter = registerAct.chatPresenter;
                    String bindType = registerAct.bindType;
                    String token = registerAct.token;
                    String avatarKey = registerAct.avatarKey;
                    NoopHandler registerModel = presenter.model;
                    Objects.requireNonNull(registerModel);
                    // The request runs on the IO scheduler, and its response is delivered on the
                    // main thread to the presenter through the wrapped observer.
                    NetworkMgr.getRequest().doRegister(bindType, token, avatarKey).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new RespObserver(new FragmentDelegateObserver(registerModel, presenter)));
                    return;
                }
                return;
            case 6:
                MeFragment meFragment = (MeFragment) target;
                int i3 = MeFragment.initialCode;
                Objects.requireNonNull(meFragment);
                // isFastClick drops rapid repeat taps; the settings result returns to the
                // fragment's onActivityResult with request code 1000.
                if (!CommonUtils.isFastClick()) {
                    meFragment.startActivityForResult(new Intent(meFragment.activity, SettingAct.class), 1000);
                    return;
                }
                return;
            case 7:
                ProductCardGroup productCardGroup = (ProductCardGroup) target;
                int i4 = ProductCardGroup.DEFAULT_INDEX;
                Objects.requireNonNull(productCardGroup);
                // The clicked view's tag must be a String id; any other tag type throws
                // ClassCastException, and a null tag passes null to selectId.
                productCardGroup.selectId((String) view.getTag());
                return;
            case 8:
                GiftBoxDlgBuilder giftBoxDlgBuilder = (GiftBoxDlgBuilder) target;
                View.OnClickListener onClickListener = giftBoxDlgBuilder.clickListener;
                // The caller's listener runs before the dialog is dismissed, and either one may be
                // absent.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                AlertDialog dialogController = giftBoxDlgBuilder.dialog;
                if (dialogController != null) {
                    dialogController.dismiss();
                    return;
                }
                return;
            case 9:
                PersonInfo personInfo = (PersonInfo) target;
                RouteBuilder personRoute = Router.getInstance().build("/ezdx/PersonSpaceAct");
                int uid2 = personInfo.getUid();
                personRoute.extras.putInt("uid", uid2);
                personRoute.navigate();
                // DialogHolder.contactDialog is static and must be non-null here, or this throws
                // after navigation has already started.
                DialogHolder.contactDialog.dismiss();
                return;
            case 10:
                int i5 = PicViewpager.DEFAULT_POSITION;
                ((View.OnClickListener) target).onClick(view);
                return;
            default:
                SettingSliderItem settingSliderItem = (SettingSliderItem) target;
                // Toggles between shown and hidden by passing the opposite of the current expanded
                // flag.
                settingSliderItem.setSliderVisibility(!settingSliderItem.expanded);
                return;
        }
    }
}
