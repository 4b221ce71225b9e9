/*
 * One click listener class serves five screens. Each constructor stores two objects and a kind tag
 * from 0 to 4, and onClick switches on that tag and casts the two objects back to the types that
 * constructor took. Kinds 0 and 1 submit registration answers (interests, then age) to RegisterAct
 * and echo them as chat messages. Kind 2 opens a person page from a received gift, and kind 3
 * decides whether an avatar change may start. Kind 4 plays a chat item's media. Each tag must stay
 * paired with its object types, because a mismatch fails only when the cast runs.
 */
package app.login.ui;

import android.text.TextUtils;
import android.view.View;

import cn.renrarel.bean.MyReceiveGiftBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.login.RegisterAct;
import cn.renrarel.ui.me.MyGiftAdapter;
import cn.renrarel.ui.me.MyInfoAct;
import cn.renrarel.ui.widget.ActionCallbacks;
import cn.renrarel.ui.widget.AgeSelectView;
import cn.renrarel.ui.widget.ChatItem;
import app.chat.listener.ChatItemOwner;
import cn.renrarel.ui.widget.MultiLabelSelector;

import java.util.Calendar;
import java.util.HashMap;

import router.Router;
import app.core.StringUtil;
import app.core.ToastUtil;
import route.RouteBuilder;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Owner object of the action; its real type depends on kind and is cast back in onClick.
     */
    public final Object first;
    public final Object second;
    /**
     * Fixed by the constructor used, from 0 to 4; kind 4 reaches the default branch.
     */
    public final int kind;
    public ActionClickListener(RegisterAct activity, MultiLabelSelector selector) {
        this.kind = 0;
        this.first = activity;
        this.second = selector;
    }

    public ActionClickListener(RegisterAct activity, AgeSelectView selector) {
        this.kind = 1;
        this.first = activity;
        this.second = selector;
    }

    public ActionClickListener(MyGiftAdapter.GiftClickListener holder, MyReceiveGiftBean giftBean) {
        this.kind = 2;
        this.first = holder;
        this.second = giftBean;
    }
    public ActionClickListener(MyInfoAct infoAct, PersonInfo info) {
        this.kind = 3;
        this.first = infoAct;
        this.second = info;
    }
    public ActionClickListener(ChatItem chatItem, String img) {
        this.kind = 4;
        this.first = chatItem;
        this.second = img;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                RegisterAct activity = (RegisterAct) this.first;
                MultiLabelSelector selector = (MultiLabelSelector) this.second;

                HashMap<String, String> hts = new HashMap();
                // The selected labels are joined twice, once for the submitted interest field and
                // once for the echoed chat text, so both carry the same string.
                hts.put("interest", StringUtil.join(selector.getSelectedLabels()));
                activity.submitProfile(hts);
                activity.addChatMessage(true, 0, StringUtil.join(selector.getSelectedLabels()), 6);
                return;
            }
            case 1: {
                RegisterAct activity = (RegisterAct) this.first;
                AgeSelectView selector = (AgeSelectView) this.second;

                activity.addChatMessage(true,0, selector.getSelectedYear() + "年", -1);
                HashMap<String, String> lin = new HashMap();
                //获取年龄，未选择年份时按18岁计
                String selectedYear = selector.getSelectedYear();
                int age;
                if (TextUtils.isEmpty(selectedYear)) {
                    age = 18;
                } else {
                    // Age is the current calendar year minus the chosen birth year, so a chosen
                    // year 30 below the current one gives 30; month and day are ignored.
                    age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(selectedYear);
                }
                lin.put("age", (age + ""));
                activity.submitProfile(lin);
                // The selector is hidden before the next bot question, about the star sign, is
                // posted.
                activity.hideSelector();
                activity.addChatMessage(false, 0, "请问您是什么星座?", 3);
                return;
            }
            case 2: {
                MyGiftAdapter.GiftClickListener holder = (MyGiftAdapter.GiftClickListener) this.first;
                MyReceiveGiftBean gift = (MyReceiveGiftBean) this.second;

                RouteBuilder builder = Router.getInstance().build("/ezdx/PersonSpaceAct");
                // The gift sender's uid is passed as an int extra named uid.
                builder.extras.putInt("uid", gift.getPersonInfo().getUid());
                builder.navigate();
                // The enclosing adapter's contact dialog is dismissed after navigation is started.
                holder.outer.contactDialog.dismiss();
                return;
            }
            case 3: {
                MyInfoAct activity = (MyInfoAct) this.first;
                PersonInfo info = (PersonInfo) this.second;

                // A non-empty new avatar means an upload is still under review, so a toast says so
                // and the avatar dialog is not opened.
                if (!StringUtil.isEmpty(info.getNewAvatar())) {
                    ToastUtil.showToast(activity, "头像审核中");
                } else {
                    activity.showAvatarDialog();
                }
                return;
            }
            default: {
                ChatItem chatItem = (ChatItem) this.first;
                String img = (String) this.second;

                // A null or empty image string does nothing; otherwise playback starts with the
                // item's context and a ChatItemOwner wrapping the item.
                if (!StringUtil.isEmpty(img)) {
                    ActionCallbacks.play(chatItem.context, img, new ChatItemOwner(chatItem));
                }
            }
        }
    }
}
