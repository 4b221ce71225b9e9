/*
 * Turns a "friendUpline" intent into an online notice on the main screen's ticker. It parses a
 * BadgeNoticeBean from "keyValue" and picks one uid and message. ChatOpenHandler shows them once
 * UserPresenter has loaded that user. Nothing is shown when dialogs are disabled or neither list
 * yields a uid.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import base.JsonUtils;
import app.chat.listener.ChatOpenHandler;
import app.presenter.UserPresenter;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.BadgeNoticeBean;

import java.util.List;

public class FriendUplineReceiver implements io.reactivex.functions.Consumer {

    public final BroadcastHelper.FriendUplineTarget mainActivity;

    public FriendUplineReceiver(BroadcastHelper.FriendUplineTarget mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void accept(Object o) throws Exception {
        Intent intent = (Intent) o;
        // the main screen, whose ticker (R.id.msgTicker) shows the popup
        Activity activity = (Activity) mainActivity;
        if (intent.getAction().equals("friendUpline")) {
            BadgeNoticeBean bean = (BadgeNoticeBean) JsonUtils.fromJson(intent.getStringExtra("keyValue"), BadgeNoticeBean.class);
            if ((SpUtils.get("isAllowDialog") == null || (Boolean) SpUtils.get("isAllowDialog")) && bean.getFriendUpline() != null) {
                BadgeNoticeBean.FriendUplineBean friendUpline = bean.getFriendUpline();
                LinearLayout msgTicker = activity.findViewById(R.id.msgTicker);
                if (friendUpline != null) {
                    List<Integer> myLove = friendUpline.getMyLove();
                    List<Integer> contact = friendUpline.getContact();
                    friendUpline.getLoveMe();
                    int uid;
                    String notice;
                    // A contact coming online is the fallback; the liked-user list, checked next,
                    // overrides both uid and text. For example, contact [7] and myLove [9] give
                    // uid 9 with the liked-user notice.
                    if (contact != null && contact.size() > 0) {
                        uid = contact.get(0).intValue();
                        notice = "你的联系人上线啦";
                    } else {
                        notice = "";
                        uid = 0;
                    }
                    if (myLove != null && myLove.size() > 0) {
                        // The wording follows the signed-in user's gender: a male user is told
                        // "she" is online, any other user "he".
                        notice = BaseApplication.userInfo.isMale() ? "你喜欢的她上线啦"
                                : "你喜欢的他上线啦";
                        uid = myLove.get(0).intValue();
                    }
                    // Only the first uid of the chosen list is used; with neither list filled, uid
                    // stays 0 and no request is made.
                    if (uid != 0 && !StringUtil.isEmpty(notice)) {
                        new UserPresenter(new ChatOpenHandler(activity, notice, msgTicker)).loadOtherUserInfo(uid);
                    }
                }
            }
        }
    }
}
