package cn.renrarel.net.schedulers;

import android.content.Context;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.BadgeNoticeBean;
import cn.renrarel.bean.CoupleBean;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.request.EzdxReq;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.google.gson.Gson;

import app.contract.ChatListener;
import app.contract.ChatModel;
import app.contract.CoupleView;
import app.contract.DynModel;
import contract.MsgView;

import io.reactivex.disposables.Disposable;

import app.chat.listener.FollowNotifyHandler;
import app.chat.listener.PrivateMsgHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.callbacks.CoupleInfoObserver;
import app.callbacks.DynRepository;
import app.callbacks.EmptyResultObserver;
import app.callbacks.NoopListener;

import app.presenter.ChatPresenter;
import presenter.ClearBadgeCallback;
import app.presenter.DynamicPresenter;
import app.presenter.ListHolder;
import app.presenter.FollowPresenter;
import app.presenter.MessagePresenter;
import app.presenter.UserPresenter;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;

import app.core.BroadcastHelper;
import app.core.CommonUtils;
import app.core.SpUtils;
import app.core.StringUtil;
import app.core.UnreadManager;

/**
 * Polls the server for badge and notice counts through a chain of one-shot timers. At most one
 * pending timer is held, in the static disposable.
 */
public class BadgeScheduler {
    private static Disposable disposable = null;

    /**
     * Any pending timer is cancelled first. Then a single value is emitted after badgeInterval
     * seconds. It goes to onBadgeTimer, which syncs and calls this again, forming the loop.
     */
    public static void getBadgeNum(final Context context) {
        stopTimer();
        disposable = Observable.just(0L)
                .delay(BaseApplication.badgeInterval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CallbackDispatcher(context));
    }

    /**
     * A throwaway ChatPresenter with an empty BadgeView is built only to get its model and a
     * callback. The result reaches EmptyResultObserver on the IO scheduler.
     */
    public static void clearBadge(String uid) {
        ChatPresenter chatPresenter = new ChatPresenter(new ChatListener() {
            @Override
            public void onBadgeChanged(BadgeNoticeBean badgeData) {

            }
        });
        ChatModel chatModel = chatPresenter.chatModel;
        ClearBadgeCallback callback = new ClearBadgeCallback(chatPresenter);
        // The cast requires the presenter's model to be a NoopListener. Any other implementation
        // throws ClassCastException here.
        NoopListener modelImpl = (NoopListener) chatModel;
        Observable<EzdxResp> request = NetworkMgr.getRequest().clearBadge(uid);
        Scheduler io = Schedulers.io();
        request.subscribeOn(io).observeOn(io).subscribe(new RespObserver(new EmptyResultObserver(modelImpl, callback)));
    }

    /**
     * Does nothing when no timer is pending. Clearing the field lets the next getBadgeNum start
     * from a clean state.
     */
    public static void stopTimer() {
        if (disposable == null)
            return;
        disposable.dispose();
        disposable = null;
    }

    /**
     * The sync is issued before the next timer is armed. The timer is re-armed even when
     * syncServer returns early or the request fails, so polling continues.
     */
    public static void onBadgeTimer(final Context context, Long i) {
        syncServer(context, BaseApplication.badgeTimer);
        getBadgeNum(context);
    }


    /**
     * Flattens every map entry into a key/val object. For example, [{a=1, b=2}] becomes
     * [{"key":"a","val":"1"},{"key":"b","val":"2"}], and an empty list gives "[]". The shared
     * reportList is cleared afterwards, so each entry is sent at most once.
     */
    private static String getReportData() {
        List<Map<String, String>> list = BaseApplication.logList;
        List<Map<String, String>> reportList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            for (String item : map.keySet()) {
                Map<String, String> report = new HashMap<>();
                report.put("key", item);
                report.put("val", map.get(item));
                reportList.add(report);
            }
        }

        String json = new Gson().toJson(reportList);

        list.clear();
        reportList.clear();

        return json;
    }

    /**
     * Returns without a request when no userId is stored, when the last pass through the gate was
     * under 3 seconds ago, or when noTimer is set.
     */
    public static void syncServer(final Context context, final long preBadgeTs) {
        if (StringUtil.isEmpty(SpUtils.get("userId") + ""))
            return;

        // 距上次调用不足3秒时跳过
        boolean tooFrequent;
        // Check and update happen under one lock on CommonUtils.class, so two concurrent callers
        // cannot both pass the gate. The gate keeps its own time (lastRefreshTime): with the
        // click time (lastClickTime) a tap would hold a sync back and a sync would swallow taps.
        synchronized (CommonUtils.class) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - CommonUtils.lastRefreshTime < 3000L) {
                tooFrequent = true;
            } else {
                CommonUtils.lastRefreshTime = currentTimeMillis;
                tooFrequent = false;
            }
        }
        if (tooFrequent)
            return;

        // noTimer is checked after the throttle, so a call stopped here has already updated
        // lastRefreshTime.
        if (BaseApplication.noTimer)//不需要timer
            return;

        EzdxReq request = NetworkMgr.getRequest();
        // reportList is drained here, before the request's outcome is known.
        String data = getReportData();
        // badgeTimer only advances when a request is actually sent. The next timer tick passes the
        // new value as preBadgeTs.
        BaseApplication.badgeTimer++;
        // The second argument is "true" in the foreground and "false" in the background.
        request.syncServer(data, "" + !BaseApplication.inBackground, preBadgeTs)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new RespObserver(new RespObserver.onResult() {
                    @Override
                    public void onSuccess(EzdxResp t) {
                        if (t.getData() == null)
                            return;

                        // This raw path treats code 0 as success. Other codes and null data are
                        // ignored silently.
                        if (t.getCode() != 0)
                            return;

                        final BadgeNoticeBean data = (BadgeNoticeBean) t.getData();
                        if (data == null)
                            return;
                        System.out.println("==========getNoti=======" + data.toString());
                        // Each broadcast action carries the whole BadgeNoticeBean serialized as
                        // JSON.
                        if (data.getNoti() != null && data.getNoti().size() > 0) {
                            //setnotice
                            BaseApplication application = (BaseApplication) context.getApplicationContext();
                            application.setNotice();
                            BroadcastHelper.sendLocalBroadcast(context, "noticeType", new Gson().toJson(data));
                        }

                        if (data.getFriendUpline() != null) {
                            BroadcastHelper.sendLocalBroadcast(context, "friendUpline", new Gson().toJson(data));
                        }

                        if (data.getBadge() != null) {
                            // The message list is reloaded only when the message, love-me or gift
                            // count is nonzero. The badgeType broadcast is sent only after that
                            // load succeeds, so nothing is broadcast if it fails.
                            if (data.getBadge().getMsgCnt() != 0 ||
                                    data.getBadge().getLoveMeCnt() != 0 ||
                                    data.getBadge().getGiftCnt() != 0) {
                                getMessage(new CallBack() {
                                    @Override
                                    public void call() {
                                        BroadcastHelper.sendLocalBroadcast(context, "badgeType", new Gson().toJson(data));
                                        // While in the background, sender info for the first
                                        // unread message and the love-me list are loaded so their
                                        // handlers can notify.
                                        if (BaseApplication.inBackground) {
                                            if (data.getBadge().getMsgCnt() != 0 && data.getBadge().getMsgCnt() != 0) {
                                                List<MsgBean> dbMsgs = UnreadManager.getInstance(context).getUnreadMsgs();
                                                int fromId = 0;
                                                if (dbMsgs != null && dbMsgs.size() > 0) {
                                                    fromId = dbMsgs.get(0).getFromUid();
                                                    // No lookup is done when the first unread message
                                                    // came from the current user.
                                                    if (fromId != BaseApplication.userInfo.getUid()) {
                                                        new UserPresenter(new PrivateMsgHandler(context)).loadOtherUserInfo(fromId);
                                                    }
                                                }
                                            }
                                            if (data.getBadge().getLoveMeCnt() != 0) {
                                                new FollowPresenter(new FollowNotifyHandler(context)).loadLoveMe();
                                            }
                                        }
                                    }
                                });
                            }

                            if (data.getBadge().getDynCnt() != 0) {
                                //setDynamicBagde
                                BroadcastHelper.sendLocalBroadcast(context, "dynBadgeType", new Gson().toJson(data));
                            }
                            // This check sits inside the badge block, so a new couple is ignored
                            // whenever badge is null.
                            if (data.getNewCouple() != 0) {
                                //刷新配对
                                getCoupleInfo(context);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. The next poll still happens because onBadgeTimer
                        // re-arms the timer itself.
                        System.out.println("=====onError======" + e.getMessage());
                    }
                }));
    }


    public interface CallBack {
        void call();
    }

    /**
     * callBack runs only after the message list loads successfully. A null callBack is allowed.
     */
    public static void getMessage(final CallBack callBack) {
        new MessagePresenter(new MsgView() {
            @Override
            public void getMsgSuccess(EzdxResp msgList) {
                if (callBack != null) {
                    callBack.call();
                }
            }

            @Override
            public void getMsgFail(Throwable error) {
            }
        }).loadMsgList();
    }

    /**
     * Follows the same pattern as clearBadge: a presenter is built for its model and callback.
     * Only a code-0 response with data is broadcast as coupleType.
     */
    private static void getCoupleInfo(final Context context) {
        DynamicPresenter couplePresenter = new DynamicPresenter(new CoupleView() {
            @Override
            public void getCoupleSuccess(EzdxResp resp) {
                if (resp.getCode() == 0 && resp.getData() != null) {
                    System.out.println("========配对信息=====" + resp.getData().toString());
                    CoupleBean couple = (CoupleBean) resp.getData();
                    if (couple != null) {
                        BroadcastHelper.sendLocalBroadcast(context, "coupleType", new Gson().toJson(couple));
                    }
                }
            }

            @Override
            public void getCoupleFail(Throwable error) {

            }
        });
        DynModel coupleModel = couplePresenter.dynModel;
        ListHolder callback = new ListHolder(couplePresenter);
        DynRepository modelImpl = (DynRepository) coupleModel;
        NetworkMgr.getRequest().getCouple().subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new CoupleInfoObserver(modelImpl, callback)));
    }
}
