/*
 * Runs the main screen: a bottom navigation bar above one frame (R.id.framePage), where page
 * fragments are created on first use and switched by hiding every created page and then showing
 * one. onCreate binds the views and subscribes LogoutReceiver, FriendUplineReceiver and
 * MessageReceiver to local broadcasts. It then starts location, the gift and online requests, and
 * the navigation listeners. Badge and notice intents arrive through handleBadge, handleDynBadge
 * and handleNoticeIntent. Each parses the JSON in the "keyValue" extra into a BadgeNoticeBean and
 * updates the contact badge, the discover badge or the Me page. The fragment fields are shared
 * state: a null field means that page was never added, and hideFragments skips it.
 */
package cn.renrarel.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import broadcast.BroadcastObservable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.BadgeNoticeBean;
import cn.renrarel.ui.widget.BlankButtons;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.net.schedulers.BadgeScheduler;
import cn.renrarel.ui.contact.ContactFragment;
import cn.renrarel.ui.discover.DiscoverFragment;
import cn.renrarel.ui.match.Match_sign;
import cn.renrarel.ui.match.Rl_MatchFragment;
import cn.renrarel.ui.me.MeFragment;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import base.BaseActivity;
import base.JsonUtils;
import common.NaviItemListener;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.callbacks.ForwardHost;
import app.callbacks.GiftInfoObserver;

import app.callbacks.EmptyObserverA;
import app.callbacks.ObserverHostB;
import app.chat.listener.NewLoveMeHandler;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.SpUtils;

import app.presenter.FollowPresenter;
import presenter.GiftPresenter;
import presenter.GiftResultListener;

import app.core.BroadcastHelper;
import app.core.CommonUtils;
import app.core.FriendUplineReceiver;
import app.core.LogoutReceiver;
import app.core.MessageReceiver;
import app.core.StringUtil;
import app.core.UnreadManager;

public class MainActivity extends BaseActivity implements BroadcastHelper.FriendUplineTarget, BroadcastHelper.MessageTarget, BroadcastHelper.LogoutTarget {
    /**
     * Page fragments, null until first shown; each show method adds its fragment to the
     * transaction only once and reuses it afterwards.
     */
    public Rl_MatchFragment matchFragment;
    public Match_sign matchSignFragment = null;
    public ContactFragment contactFragment = null;
    public DiscoverFragment discoverFragment = null;
    public MeFragment meFragment = null;
    /**
     * Time in milliseconds of the last back press that showed the exit toast, compared in
     * onKeyDown against a 2000 ms window.
     */
    public long lastBackPressTime = 0;
    /**
     * Badges on the contact and discover items; getOrCreateBadge returns the existing badge for an
     * item, so reassigning these fields keeps pointing at the same badge.
     */
    public BadgeDrawable contactBadgeItem;
    public BadgeDrawable discoverBadgeItem;

    public int currentTab = -1;
    public long lastEventTime = 0;

    /**
     * Filled by ButterKnife.bind in onCreate; msgTicker is handed to NewLoveMeHandler in
     * handleBadge.
     */
    @BindView(R.id.nav_view)
    public BottomNavigationView naviView;
    @BindView(R.id.msgTicker)
    public LinearLayout msgTicker;


    /**
     * hideFragments also hides the page just added, because its field is already set; the show
     * that follows overrides that hide, since a transaction applies its operations in the order
     * they were added.
     */
    public void showMatchSign() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (matchSignFragment == null) {
            matchSignFragment = new Match_sign();
            transaction.add(R.id.framePage, matchSignFragment);
        }
        hideFragments(transaction);
        transaction.show(matchSignFragment);
        transaction.commit();
    }

    /**
     * Same lazy add, hide-all and show sequence as showMatchSign, for ContactFragment.
     */
    public void showContactFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (contactFragment == null) {
            contactFragment = new ContactFragment();
            transaction.add(R.id.framePage, contactFragment);
        }
        hideFragments(transaction);
        transaction.show(contactFragment);

        transaction.commit();
    }
    
    /**
     * Updates the discover badge from a "dynBadgeType" intent. The badge is hidden when the bean
     * has no badge or its dynamic count is 0 or less, and shown otherwise. A non-empty JSON string
     * in the badge yields a count that is saved to SpUtils, and the discover page, if created,
     * shows its new-post tip.
     */
    @Override
    public void handleDynBadge(Intent intent) {
        if (intent.getAction().equals("dynBadgeType")) {
            BadgeNoticeBean badgeBean = (BadgeNoticeBean) JsonUtils.fromJson(intent.getStringExtra("keyValue"), BadgeNoticeBean.class);
            discoverBadgeItem = naviView.getOrCreateBadge(R.id.navi_discover);
            if (badgeBean.getBadge() == null) {
                discoverBadgeItem.setVisible(false, false);
                return;
            }
            //好友动态数
            if (badgeBean.getBadge().getDynCnt() > 0) {
                discoverBadgeItem.setVisible(true, false);
                String dynStatus = badgeBean.getBadge().getDynJstr();
                if (!StringUtil.isEmpty(dynStatus)) {
                    try {
                        JSONObject jStats = new JSONObject(dynStatus);
                        int firstCount = jStats.optInt("");
                        int secondCount = jStats.optInt("");
                        // The first count wins when it is non-zero, otherwise the second,
                        // otherwise 0; for example a first count of 0 and a second of 3 gives 3.
                        Integer newDynCount = firstCount != 0 ? firstCount : (secondCount != 0 ? secondCount : 0);
                        SpUtils.put("", newDynCount);
                        if (discoverFragment != null) {
                            discoverFragment.showNewDynTip();
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only logged: the badge stays visible and nothing is
                        // saved.
                        e.printStackTrace();
                    }
                }
            } else {
                discoverBadgeItem.setVisible(false, false);
            }
        }
    }

    public static final int DEFAULT_CODE = 0x0000;

    /**
     * Views are bound before anything touches naviView. ContactFragment is shown before
     * Match_sign, so both get added and Match_sign ends up visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act);
        ButterKnife.bind(this, getWindow().getDecorView());
        // Each receiver gets this activity, which implements the matching BroadcastHelper target
        // interface; each subscription is kept in a static BroadcastHelper field.
        BroadcastHelper.logoutSubscription = BroadcastObservable.observe(this, new IntentFilter("logoutaccount")).subscribe(new LogoutReceiver(this));
        BroadcastHelper.giftSubscription = BroadcastObservable.observe(this, new IntentFilter("friendUpline")).subscribe(new FriendUplineReceiver(this));
        BroadcastHelper.messageSubscription = BroadcastObservable.observe(this, new IntentFilter("haveNewMsg")).subscribe(new MessageReceiver(this));
        trackEvent("MainActivity", "onCreate");
        showContactFragment();
        BaseApplication.exitFlag = false;
        String isAllowLocation = SpUtils.getString("isAllowLocation", new java.lang.StringBuilder(), "");
        // Location starts at once when getLocationState returns a non-empty string. Otherwise the
        // stored "isAllowLocation" value decides: none shows a consent dialog whose positive
        // button starts location, "true" starts it, and any other value does nothing.
        String locating = CommonUtils.getLocationState(this);
        if (!locating.equals("")) {
            ((BaseApplication) getApplicationContext()).startLocation();
        } else {
            if (StringUtil.isEmpty(isAllowLocation)) {
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, so only its buttons dismiss it.
                BlankButtons.show(new AlertDialog.Builder(this).setTitle("")
                        .setMessage("为了让您及时收到好友私信，我们使用了个推推送SDK，需要访问粗略地理位置信息,是否允许？")
                        .setNegativeButton("", (dialog, which) -> dialog.cancel()).setCancelable(false)
                        .setPositiveButton("", (dialog, which) -> ((BaseApplication) getApplicationContext()).startLocation()).show());

            } else {
                if (isAllowLocation.equals("true")) {
                    ((BaseApplication) getApplicationContext()).startLocation();
                }

            }

        }
        BadgeScheduler.getMessage(null);
        GiftPresenter giftPresenter = new GiftPresenter();
        // The version of the cached GiftInfo, or 0 when nothing is cached, is sent with the gift
        // request.
        int giftVer = SpUtils.getObject("giftInfo") != null ? ((GiftInfo) SpUtils.getObject("giftInfo")).getGiftVer() : 0;
        GiftResultListener giftResultListener = new GiftResultListener(giftPresenter);
        ForwardHost giftModel = (ForwardHost) giftPresenter.model;
        Observable<EzdxResp<GiftInfo>> giftData = NetworkMgr.getRequest().getGiftData(giftVer);
        Scheduler ioScheduler = Schedulers.io();
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // RespObserver hands it to GiftInfoObserver with the presenter's model and listener.
        giftData.subscribeOn(ioScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new GiftInfoObserver(giftModel, giftResultListener)));
        ((BaseApplication) getApplicationContext()).onMainReady();
        showMatchSign();
        ObserverHostB onlineModel = new ObserverHostB();
        // Uses the same io and main-thread pair as the gift request; the response goes to
        // EmptyObserverA.
        NetworkMgr.getRequest().postOnLine().subscribeOn(ioScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new EmptyObserverA(onlineModel)));

        // The item is selected before the listeners are attached, so this first selection never
        // reaches NaviItemListener.
        naviView.setSelectedItemId(R.id.navi_club);
        // mode 0 handles item selection, mode 1 handles reselection
        naviView.setOnNavigationItemSelectedListener(new NaviItemListener(this, 0));
        naviView.setOnNavigationItemReselectedListener(new NaviItemListener(this, 1));

        contactBadgeItem = naviView.getOrCreateBadge(R.id.navi_contact);
        discoverBadgeItem = naviView.getOrCreateBadge(R.id.navi_discover);

        // Posted to the main thread's queue, so the discover badge is hidden only after onCreate
        // has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                discoverBadgeItem = naviView.getOrCreateBadge(R.id.navi_discover);
                discoverBadgeItem.setVisible(false, false);
            }
        });
    }

    /**
     * Refreshes the contact badge from UnreadManager each time the screen resumes. Any non-zero
     * count is shown as the number, for example 3 unread shows 3; a count of 0 hides the badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        UnreadManager unreadManager = UnreadManager.getInstance(this);
        int unreadCount = unreadManager.getUnreadCount();
        contactBadgeItem = naviView.getOrCreateBadge(R.id.navi_contact);

        if (unreadCount != 0) {
            contactBadgeItem.setVisible(true, false);
            contactBadgeItem.setNumber(unreadCount);
        } else {
            contactBadgeItem.setVisible(false, false);
        }
    }


    /**
     * 处理徽章更新广播
     */
    @Override
    public void handleBadge(Intent intent) {
        // Handles only "badgeType" intents. A non-zero message count in the bean triggers a
        // re-read of the local unread total, which then sets the badge. A non-zero love-me count
        // loads through FollowPresenter, whose NewLoveMeHandler is given msgTicker.
        if (intent.getAction().equals("badgeType")) {
            BadgeNoticeBean data = (BadgeNoticeBean) JsonUtils.fromJson(intent.getStringExtra("keyValue"), BadgeNoticeBean.class);
            if (data.getBadge() == null) {
                return;
            }
            //未读消息数更新
            if (data.getBadge().getMsgCnt() != 0) {
                // The number shown comes from UnreadManager, not from the bean; a bean count of 1
                // with 5 stored unread shows 5.
                int totalmsg = UnreadManager.getInstance(this).getUnreadCount();
                if (totalmsg > 0) {
                    contactBadgeItem.setVisible(true, false);
                    contactBadgeItem.setNumber(totalmsg);
                } else {
                    contactBadgeItem.setVisible(false, false);
                }
            }
            //谁关注了我
            if (data.getBadge() != null && data.getBadge().getLoveMeCnt() != 0) {
                new FollowPresenter(new NewLoveMeHandler(this, msgTicker)).load();
            }
        }
    }


    /**
     * Adds a hide for each page that has been created and skips null fields. Callers add the
     * target's show after this call so that the show overrides the hide.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (matchFragment != null) {
            transaction.hide(matchFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }
        if (contactFragment != null) {
            transaction.hide(contactFragment);
        }
        if (matchSignFragment != null) {
            transaction.hide(matchSignFragment);
        }

    }

    /**
     * 处理Notice
     */
    @Override
    public void handleNoticeIntent(Intent intent) {
        // The base class handles the intent first. Here, only a "noticeType" intent with a
        // non-empty notice list refreshes the Me page, and only if that page has been created.
        super.handleNoticeIntent(intent);
        if (intent.getAction().equals("noticeType")) {
            BadgeNoticeBean data = (BadgeNoticeBean) JsonUtils.fromJson(intent.getStringExtra("keyValue"), BadgeNoticeBean.class);
            if (data.getNoti() == null || data.getNoti().size() <= 0) {
                return;
            }
            if (meFragment != null) {
                meFragment.refreshUserInfo();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. A second press less than 2000 ms after the toast finishes the
        // activity and ends the process with System.exit(0); otherwise the toast shows and the
        // window restarts. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms only show the
        // toast again.
        long currentTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTime - lastBackPressTime < 2000) {

                finish();
                System.exit(0);

            } else {
                Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
