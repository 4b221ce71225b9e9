/*
 * One object serves as the listener for several unrelated widgets and streams. The constructor
 * picked fixes kind (0 to 8) and target. Each callback casts target to the type it expects. accept
 * switches on kind: kind 0 forwards a timer tick to BadgeScheduler, and any other kind builds a
 * Contact and appends it to a presenter's list. loadBanner splits between kind 7 and everything
 * else. onLoadMore, enableSaveButton and onAgeSelected cast without checking kind. The instance
 * must therefore come from the constructor matching the callback it is registered for, or the cast
 * throws ClassCastException.
 */
package cn.renrarel.net.schedulers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.renrarel.R;
import cn.renrarel.bean.NewFollowBean;
import app.chat.listener.BannerItem;

import io.reactivex.functions.Consumer;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.Contact;
import cn.renrarel.bean.ContactInfoBean;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.contact.ContactFragment;
import cn.renrarel.ui.me.MyHobbyAct;
import cn.renrarel.ui.widget.AgeSelectView;
import cn.renrarel.ui.widget.FollowMeBanner;
import cn.renrarel.ui.widget.MultiLabelSelector;
import cn.renrarel.ui.widget.PicGridAdapter;
import cn.renrarel.ui.widget.SelectPicAct;
import app.db.MsgBeanDao;

import app.ui.helpers.ContactAdapter;
import app.db.DaoMaster;
import app.presenter.ContactListPresenter;
import app.core.SpUtils;

import com.google.android.material.button.MaterialButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.stx.xhb.androidx.XBanner;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public final class CallbackDispatcher implements Consumer, ContactListPresenter.ContactListener, OnLoadMoreListener, AgeSelectView.AgeSelectListener, MultiLabelSelector.LabelSelectionListener, XBanner.XBannerAdapter, PicGridAdapter.PicGridCallback {
    /**
     * The object each callback acts on; its actual type follows from kind.
     */
    public final Object target;
    /**
     * Set once by the constructor and never changed.
     */
    private final int kind;

    @Override
    public void accept(Object o) {
        // Kind 0 expects a Context target and a Long item. Every other kind falls to default,
        // which requires a ContactListPresenter target and a ContactListBean item.
        switch (kind) {
            case 0:
                BadgeScheduler.onBadgeTimer((Context) target, (Long) o);
                return;
            default:
                // presenter
                ContactListPresenter listPresenter = (ContactListPresenter) target;
                ContactInfoBean.ContactListBean contactListBean = (ContactInfoBean.ContactListBean) o;
                List<MsgBean> all = listPresenter.contactModel.getMsgs(contactListBean.getContactUid());
                // Defaults to an empty MsgBean, so Contact never receives null when there are no
                // messages. Otherwise the last element of the list is used: with three messages,
                // index 2.
                MsgBean lastMsg = new MsgBean();
                if (all != null && all.size() > 0)
                    lastMsg = all.get(all.size() - 1);
                //未读数量
                int unread = listPresenter.contactModel.getUnreadCount(contactListBean.getContactUid());
                //是否被锁
                int contactUid = contactListBean.getContactUid();
                // Concatenation turns whatever SpUtils returns into a String, so a missing value
                // becomes the text "null".
                String userId = "" + SpUtils.get("userId");
                // Opens a new DaoMaster session on the model's database for every accepted item.
                QueryBuilder<MsgBean> builder = new DaoMaster(listPresenter.contactModel.getDatabase()).newSession().msgBeanDao.queryBuilder();
                // Selects messages from the current user to this contact whose LockSt is anything
                // but 0.
                builder.where(MsgBeanDao.Properties.FromUid.eq(userId), MsgBeanDao.Properties.ToUid.eq(contactUid),
                        MsgBeanDao.Properties.LockSt.notEq(0));
                List<MsgBean> lockedMsgs = builder.list();
                // One or more such rows, say two, makes isLock true.
                boolean isLock = lockedMsgs != null && lockedMsgs.size() > 0;
                // VIP用户不受锁定限制
                PersonInfo myInfo = BaseApplication.userInfo;
                // Applied after the query, so the query still runs for VIP users.
                if (myInfo != null && myInfo.isVip())
                    isLock = false;
                // Contact inited with response
                Contact contact = new Contact(contactListBean, lastMsg, unread, false, isLock);
                // Each accepted bean adds one Contact, and repeats are not filtered.
                listPresenter.contacts.add(contact);
                return;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requires a kind 3 instance. The footer is finished with a 0 ms delay before the next
        // load is requested.
        ContactFragment fragment = (ContactFragment) target;
        ((SmartRefreshLayout) refreshLayout).finishLoadMore(0);
        // Passes the count already held by the adapter's store.
        fragment.loadContacts(fragment.adapter.store.contactCount);
    }

    /**
     * Requires a kind 5 instance. This only ever enables the button.
     */
    @Override
    public void enableSaveButton() {
        ((MyHobbyAct) target).saveBtn.setEnabled(true);
    }

    /**
     * The year value is not read. Any call enables the button, and nothing here disables it again.
     */
    @Override
    public void onAgeSelected(String year) {
        // kind 4: a picked birth year makes the register step's submit button usable
        ((MaterialButton) target).setEnabled(true);
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // Only kind 7 takes this path; any other kind, not just 6, falls through to the list cast
        // below.
        if (kind == 7) {
            // the loves-me banner: each page names its follower
            NewFollowBean.NewLoveMeBean follower = (NewFollowBean.NewLoveMeBean) model;
            ((TextView) view.findViewById(R.id.name)).setText(follower.getNick() + " 喜欢了你");
            // Glide is bound to the banner widget's context.
            Glide.with(((FollowMeBanner) target).context).load(follower.getAvatar()).into((ImageView) view.findViewById(R.id.avatar));
            return;
        }
        // kind 6: the VIP offer's pages, two benefits each
        BannerItem item = (BannerItem) ((List) target).get(position);
        ((TextView) view.findViewById(R.id.first_text)).setText(item.firstText);
        ((ImageView) view.findViewById(R.id.first_icon)).setImageResource(item.firstIcon);
        ((TextView) view.findViewById(R.id.second_text)).setText(item.secondText);
        ((ImageView) view.findViewById(R.id.second_icon)).setImageResource(item.secondIcon);
    }

    /**
     * Parameter type decides kind: Context 0, ContactListPresenter 1, ContactAdapter 2,
     * ContactFragment 3, MaterialButton 4, MyHobbyAct 5, List 6, FollowMeBanner 7, SelectPicAct 8.
     */
    public CallbackDispatcher(Context target) {
        this.kind = 0;
        this.target = target;
    }

    public CallbackDispatcher(ContactListPresenter target) {
        this.kind = 1;
        this.target = target;
    }

    public CallbackDispatcher(ContactAdapter target) {
        this.kind = 2;
        this.target = target;
    }

    public CallbackDispatcher(ContactFragment target) {
        this.kind = 3;
        this.target = target;
    }

    public CallbackDispatcher(MaterialButton target) {
        this.kind = 4;
        this.target = target;
    }

    public CallbackDispatcher(MyHobbyAct target) {
        this.kind = 5;
        this.target = target;
    }

    public CallbackDispatcher(List target) {
        this.kind = 6;
        this.target = target;
    }

    public CallbackDispatcher(FollowMeBanner target) {
        this.kind = 7;
        this.target = target;
    }

    public CallbackDispatcher(SelectPicAct target) {
        this.kind = 8;
        this.target = target;
    }
}
