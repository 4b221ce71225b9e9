/*
 * Holds the state of a contact-list screen: two lists that start empty, a count that starts at
 * zero, the UnreadManager for the given Context, and a DynamicPresenter that this presenter is
 * handed to as its view. It also implements MessageListView, so message-list results can be sent
 * to it.
 */
package app.presenter;

import android.content.Context;

import app.contract.DynView;
import app.contract.MessageListView;
import app.core.UnreadManager;

import cn.renrarel.bean.Contact;
import cn.renrarel.bean.ContactInfoBean;
import cn.renrarel.net.response.EzdxResp;

import java.util.ArrayList;
import java.util.List;

public class ContactListPresenter implements DynView, MessageListView {
    public List<ContactInfoBean.ContactListBean> contactList = new ArrayList();
    public ArrayList<Contact> contacts = new ArrayList<Contact>();

    public ContactListener contactListView;
    public UnreadManager contactModel;
    public int contactCount = 0;
    /**
     * The presenter passes itself, which makes this object the view that the DynamicPresenter
     * reports to.
     */
    public DynamicPresenter contactListener = new DynamicPresenter(this);

    public interface ContactListener {
    }

    public ContactListPresenter(Context context) {
        // Fetched from the Context given at construction, so a Context is required before any
        // field can be used.
        contactModel = UnreadManager.getInstance(context);
    }

    @Override
    public void getMsgSuccess(EzdxResp ezdxResp) {

    }

    @Override
    public void getMsgFail(Throwable e) {

    }
}
