/*
 * Drives the profile tab: it shows the signed-in user's avatar, VIP state and expiry, nickname,
 * app ID and gold from BaseApplication.userInfo, and routes taps on its menu rows to other
 * screens. refreshUserInfo runs again on every onResume and on a paySuccess broadcast whose
 * payload is success. FollowPresenter.load fills the banner of recent followers through
 * onLoveMeLoaded, and a badgeType broadcast with a nonzero love-me count triggers another load.
 * The activity field captured in onCreateView is needed by refreshUserInfo and the navigation
 * calls.
 */
package cn.renrarel.ui.me;

import app.ui.helpers.UiActionRunnable;
import app.ui.listeners.ViewClickListener;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.BroadcastHelper;
import app.core.CommonUtils;
import app.core.SpUtils;
import app.core.StringUtil;
import app.presenter.FollowPresenter;
import app.ui.helpers.MeMenuClickListener;
import app.contract.LoveMeCallback;

import base.JsonUtils;

import router.Router;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.BadgeNoticeBean;
import cn.renrarel.bean.NewFollowBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.widget.SettingItem;

import com.bumptech.glide.Glide;

import listener.ClickAction;
import listener.FollowClickListener;
import listener.GoldClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFragment extends Fragment implements BroadcastHelper.IntentListener, BroadcastHelper.RxIntentSubscriber, LoveMeCallback {

    @BindView(R.id.statusBar)
    public View statusBar;
    @BindView(R.id.vip_badge)
    public View vipBadge;
    @BindView(R.id.avatar)
    public ImageView avatarImg;
    @BindView(R.id.name)
    public TextView nameTv;
    @BindView(R.id.uid)
    public TextView uidTv;
    @BindView(R.id.vip_item)
    public SettingItem vipItem;
    @BindView(R.id.gold_item)
    public SettingItem goldItem;
    public FollowPresenter presenter;
    /**
     * Collects followers across loads, comparing entries with equals. Only the result handled in
     * onActivityResult empties it.
     */
    public List<NewFollowBean.NewLoveMeBean> loveMeList = new ArrayList<>();

    @BindView(R.id.love_item)
    public SettingItem loveItem;
    public static final int initialCode = 0;
    @BindView(R.id.moments)
    public SettingItem momentsItem;
    @BindView(R.id.gift_item)
    public SettingItem giftItem;
    @BindView(R.id.setting_item)
    public SettingItem settingItem;
    @BindView(R.id.hotline_item)
    public SettingItem hotlineItem;
    @BindView(R.id.infoItem)
    public View infoItem;
    /**
     * Set in onCreateView. refreshUserInfo returns early while it is still null.
     */
    public Activity activity;

    public void refreshUserInfo() {

        PersonInfo info = BaseApplication.userInfo;

        // Without user data or a host activity there is nothing to show.
        if (info == null || activity == null) {
            return;
        }

        int defAvatar = info.getDefaultAvatarResId();
        Glide.with(activity).load(info.getAvatar()).placeholder(defAvatar).error(defAvatar).into(avatarImg);
        if (!StringUtil.isEmpty(info.getNewAvatar())) {
            // Glide replaces the pending request on the same ImageView, so a non-empty new avatar
            // wins over the regular one.
            Glide.with(activity).load(info.getNewAvatar()).placeholder(defAvatar).error(defAvatar).into(avatarImg);
        }
        vipBadge.setVisibility(info.isVip() ? View.VISIBLE : View.GONE);
        Drawable vipDrawable = getResources().getDrawable(R.drawable.ic_vip_fill);
        // Drawable.setTint exists only from API 21, so older devices show the untinted filled
        // icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vipDrawable.setTint(getResources().getColor(R.color.amber_700));
        }
        vipItem.setDrawable(!info.isVip() ? getResources().getDrawable(R.drawable.ic_vip) : vipDrawable);

        // Every svip or vip entry writes its due date to the footer, so the last such entry wins.
        // A list with no vip entries leaves the footer as it was. A null entry returns from the
        // whole method and skips the name, ID and gold updates below.
        if (info.getMember() != null && info.getMember().size() > 0) {
            for (int i = 0; i < info.getMember().size(); i++) {
                PersonInfo.MemberBean memberInfo = info.getMember().get(i);
                if (memberInfo == null) {
                    return;
                }
                if ("svip".equals(memberInfo.getTp()) || "vip".equals(memberInfo.getTp())) {
                    // A null due date gives an empty footer instead of reaching the formatter.
                    vipItem.setFooter(memberInfo.getDue() == null ? "" :
                            new SimpleDateFormat("yyyy-MM-dd").format(memberInfo.getDue()));
                    vipItem.setfooterTextColor(activity.getResources().getColor(R.color.amber_700));
                }
            }
        } else {
            // With no membership entries at all, the footer shows the fixed 未开通 label in red.
            vipItem.setfooterTextColor(activity.getResources().getColor(R.color.red_400));
            vipItem.setFooter("未开通");
        }

        vipItem.setFooterTextSize(46);
        nameTv.setText(info.getNick());
        // The ID line joins the app name, a label with a full-width colon, and the stored userId
        // value.
        uidTv.setText(getResources().getString(R.string.app_name) + "ID：" + SpUtils.get("userId"));
        goldItem.setFooter(info.getGold() + "");
        goldItem.setfooterTextColor(activity.getResources().getColor(R.color.amber_700));
        goldItem.setFooterTextSize(46);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The assignment inside the call stores the host activity before inflating with it.
        View meView = LayoutInflater.from(activity = getActivity()).inflate(R.layout.me_fragment, container, false);
        ButterKnife.bind(this, meView);
        // Each view creation appends a one-entry map to the shared log list.
        Map<String, String> map = new HashMap<>();
        map.put("MeFragment", "onCreateView");

        ((ArrayList) BaseApplication.logList).add(map);

        // Payment broadcasts reach onBroadcast through this subscription.
        BroadcastHelper.subscribeListener(activity, "paySuccess", this);
        final int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
        // the status bar spacer takes the status bar's height
        statusBar.post(new UiActionRunnable(this, statusBarHeight));
        // Badge broadcasts go to onReceive, which may reload the follower banner.
        BroadcastHelper.subscribeHandler(activity, "badgeType", this::onReceive);
        presenter = new FollowPresenter(this);
        // The result arrives in onLoveMeLoaded or onError.
        presenter.load();

        infoItem.setOnClickListener(MeMenuClickListener.myInfoClick);

        momentsItem.setOnClickListener(ClickAction.MOMENTS);
        vipItem.setOnClickListener(MeMenuClickListener.membershipClick);
        goldItem.setOnClickListener(null);
        giftItem.setOnClickListener(ClickAction.GIFT);
        // This call replaces the null listener set above, so the gold row opens through
        // GoldClickListener.
        goldItem.setOnClickListener(new GoldClickListener(this));
        settingItem.setOnClickListener(new ViewClickListener(this));
        hotlineItem.setOnClickListener(MeMenuClickListener.hotlineClick);

        // The recent-follower banner is made visible here, and its data comes from onLoveMeLoaded.
        loveItem.followMeBanner.setVisibility(View.VISIBLE);
        loveItem.setOnClickListener(new FollowClickListener(this));
        return meView;
    }

    @OnClick(R.id.companyLayout)
    public void toCompany() {
        // Taps that CommonUtils judges too fast are ignored, on top of the binding's own
        // debouncing.
        if (CommonUtils.isFastClick()) {
            return;
        }
        Router.getInstance().build("/ezdx/CompanyInfoAct").navigate(activity);
    }

    @OnClick(R.id.add_photo_btn)
    public void addPhoto() {
        if (CommonUtils.isFastClick()) {
            return;
        }
        Router.getInstance().build("/ezdx/MomentPostAct").navigate(activity);
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onLoveMeLoaded(EzdxResp followResp) {
        if (followResp.getCode() == 0 && followResp.getData() != null) {
            NewFollowBean followBean = (NewFollowBean) followResp.getData();
            // Only items not already in loveMeList are appended, so repeated loads do not
            // duplicate banner entries.
            if (followBean != null && followBean.getNewLoveMe() != null && followBean.getNewLoveMe().size() > 0) {
                for (int i = 0; i < followBean.getNewLoveMe().size(); i++) {
                    NewFollowBean.NewLoveMeBean followItem = followBean.getNewLoveMe().get(i);
                    if (!loveMeList.contains(followItem)) {
                        loveMeList.add(followItem);
                    }
                }
            }
            // The banner is reset on every successful response, even when nothing new arrived.
            loveItem.setBannerData(loveMeList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1000/1000 send the user to the login screen and close the host activity. Codes
        // 654/456 empty the follower banner.
        if (requestCode == 1000 && resultCode == 1000) {
            Router.getInstance().build("/ezdx/LoginAct").navigate(activity);
            activity.finish();
        } else if (requestCode == 654 && resultCode == 456) {
            loveMeList.clear();
            loveItem.setBannerData(loveMeList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only the paySuccess action whose keyValue is success refreshes. Any other value is
        // ignored.
        String action = intent.getAction();
        if ("paySuccess".equals(action)) {
            String paySuccess = intent.getStringExtra("keyValue");
            if ("success".equals(paySuccess)) {
                // 支付成功
                refreshUserInfo();
            }
        }
    }

    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals("badgeType")) {
            // The keyValue extra is parsed from JSON into BadgeNoticeBean. A null bean or badge
            // leaves the count at 0, which skips the reload.
            BadgeNoticeBean badgeNoticeBean = (BadgeNoticeBean) JsonUtils.fromJson(intent.getStringExtra("keyValue"), BadgeNoticeBean.class);
            int loveMeCount = 0;
            if (badgeNoticeBean != null && badgeNoticeBean.getBadge() != null) {
                loveMeCount = badgeNoticeBean.getBadge().getLoveMeCnt();
            }
            if (loveMeCount != 0) {
                if (presenter != null) {
                    presenter.load();
                }
            }
        }
    }
}
