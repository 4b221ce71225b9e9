package app.presenter;

import android.content.Context;

import app.contract.DynView;
import app.contract.MessageListView;
import app.core.UnreadManager;

import app.core.SpUtils;
import app.db.DaoMaster;
import app.db.MsgBeanDao;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.Contact;
import cn.renrarel.bean.ContactInfoBean;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own DynView, so the DynamicPresenter below takes its DynView constructor.
 */
public class ContactListPresenter implements DynView, MessageListView {
    public List<ContactInfoBean.ContactListBean> contactList = new ArrayList();
    public ArrayList<Contact> contacts = new ArrayList<Contact>();

    public ContactListener contactListView;
    public UnreadManager contactModel;
    public int contactCount = 0;
    /**
     * Field initializers run before the constructor body, so DynamicPresenter receives this while
     * contactModel is still null.
     */
    public DynamicPresenter contactListener = new DynamicPresenter(this);

    public interface ContactListener {
    }

    public ContactListPresenter(Context context) {
        contactModel = UnreadManager.getInstance(context);
    }

    /**
     * Builds one row from a contact of the server's list and the local store: the last message,
     * the unread count and the lock state.
     */
    public void addContact(ContactInfoBean.ContactListBean contactListBean) {
        List<MsgBean> all = contactModel.getMsgs(contactListBean.getContactUid());
        MsgBean lastMsg = new MsgBean();
        // The last element of getMsgs (oldest first) is the latest message. With no messages, an
        // empty MsgBean is used.
        if (all != null && all.size() > 0)
            lastMsg = all.get(all.size() - 1);
        //未读数量
        int unread = contactModel.getUnreadCount(contactListBean.getContactUid());
        //是否被锁
        int contactUid = contactListBean.getContactUid();
        String userId = "" + SpUtils.get("userId");
        // A contact counts as locked when any message from the current user to that contact has a
        // nonzero LockSt.
        QueryBuilder<MsgBean> builder = new DaoMaster(contactModel.getDatabase()).newSession().msgBeanDao.queryBuilder();
        builder.where(MsgBeanDao.Properties.FromUid.eq(userId), MsgBeanDao.Properties.ToUid.eq(contactUid), MsgBeanDao.Properties.LockSt.notEq(0));
        List<MsgBean> lockedMsgs = builder.list();
        boolean isLock = lockedMsgs != null && lockedMsgs.size() > 0;
        // VIP用户不受锁定限制
        PersonInfo myInfo = BaseApplication.userInfo;
        if (myInfo != null && myInfo.isVip())
            isLock = false;
        // Appends to the list without any duplicate check (the caller passes distinct contacts).
        contacts.add(new Contact(contactListBean, lastMsg, unread, false, isLock));
    }

    @Override
    public void getMsgSuccess(EzdxResp ezdxResp) {

    }

    @Override
    public void getMsgFail(Throwable e) {

    }
}
