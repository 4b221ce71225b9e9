package app.login.ui;

import android.view.View;

import cn.renrarel.bean.MyReceiveGiftBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.me.MyGiftAdapter;
import cn.renrarel.ui.me.MyInfoAct;
import cn.renrarel.ui.widget.ActionCallbacks;
import cn.renrarel.ui.widget.ChatItem;
import cn.renrarel.ui.widget.ChatItemListener;

import router.Router;
import app.core.StringUtil;
import app.core.ToastUtil;
import route.RouteBuilder;

/**
 * One click handler for three uses. The constructor sets kind, which fixes what first and second
 * hold and which branch runs. Kind 4 falls to the default branch. The register screen's two
 * submit kinds stand in RegisterSubmitListener.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final int kind;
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
            case 2: {
                MyGiftAdapter.GiftClickListener holder = (MyGiftAdapter.GiftClickListener) this.first;
                MyReceiveGiftBean gift = (MyReceiveGiftBean) this.second;

                // Opens the space page of the gift's person by uid, then closes the gift dialog.
                RouteBuilder builder = Router.getInstance().build("/ezdx/PersonSpaceAct");
                builder.extras.putInt("uid", gift.getPersonInfo().getUid());
                builder.navigate();
                holder.outer.dialog.dismiss();
                return;
            }
            case 3: {
                MyInfoAct activity = (MyInfoAct) this.first;
                PersonInfo info = (PersonInfo) this.second;

                // While a new avatar is still pending, the avatar dialog stays closed and a review
                // toast shows instead.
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

                // An empty image string makes the click do nothing.
                if (!StringUtil.isEmpty(img)) {
                    ActionCallbacks.run(chatItem.context, img, new ChatItemListener(chatItem));
                }
            }
        }
    }
}
