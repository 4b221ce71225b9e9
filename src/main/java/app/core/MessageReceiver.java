/*
 * Reacts to "haveNewMsg" intents by showing a popup for an incoming message on the main screen,
 * each after UserPresenter loads the sender. Gift messages go to GiftShowHandler, text and hello
 * messages go to the ticker through MessageNoticeCallback, and other types are dropped. Messages
 * sent by the signed-in user or with status 3 are not shown, and a stored false isAllowDialog
 * silences all of them.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import base.JsonUtils;
import app.chat.listener.GiftShowHandler;
import app.chat.listener.MessageNoticeCallback;
import app.presenter.UserPresenter;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.MsgBean;

public class MessageReceiver implements io.reactivex.functions.Consumer {

    public final BroadcastHelper.MessageTarget mainActivity;

    public MessageReceiver(BroadcastHelper.MessageTarget mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void accept(Object o) throws Exception {
        Intent intent = (Intent) o;
        // the main screen, whose ticker (R.id.msgTicker) shows the popup
        Activity activity = (Activity) mainActivity;
        if (intent.getAction().equals("haveNewMsg")) {
            String keyValue = intent.getStringExtra("keyValue");
            if (SpUtils.get("isAllowDialog") == null || (Boolean) SpUtils.get("isAllowDialog")) {
                MsgBean bean = (MsgBean) JsonUtils.fromJson(keyValue, MsgBean.class);
                if (bean != null) {
                    if (!bean.getMsgTp().equals("txt") && !bean.getMsgTp().equals("hello")) {
                        if (bean.getMsgTp().equals("gift") && bean.getMsgSt() != 3) {
                            int fromUid = bean.getFromUid();
                            if (fromUid != BaseApplication.userInfo.getUid()) {
                                new UserPresenter(new GiftShowHandler(activity, bean)).loadOtherUserInfo(fromUid);
                            }
                        }
                    } else {
                        LinearLayout msgTicker = activity.findViewById(R.id.msgTicker);
                        // 1 秒内只提示一次
                        boolean tooFrequent;
                        // This shares the class lock that isFastClick uses. The one-second window
                        // starts at the last accepted tick, so messages at 0, 400 and 1200 ms give
                        // ticks at 0 and 1200. Because the check runs before the status and sender
                        // tests, a message that is then skipped still uses up the window.
                        synchronized (CommonUtils.class) {
                            long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - CommonUtils.lastTickTime < 1000L) {
                                tooFrequent = true;
                            } else {
                                CommonUtils.lastTickTime = currentTimeMillis;
                                tooFrequent = false;
                            }
                        }
                        if (!tooFrequent) {
                            UserPresenter presenter = new UserPresenter(new MessageNoticeCallback(activity, msgTicker));
                            if (bean.getMsgSt() != 3) {
                                int fromUid = bean.getFromUid();
                                if (fromUid != BaseApplication.userInfo.getUid()) {
                                    presenter.loadOtherUserInfo(fromUid);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
