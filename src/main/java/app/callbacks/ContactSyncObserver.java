/*
 * Merges the server's contact page into the contact list screen. On code 0 with data, it deletes
 * cached messages and list rows whose other party is missing from the returned uid list. It then
 * merges, sorts and de-duplicates the new contacts by uid and refreshes and caches the adapter's
 * list. The target must be a ListenerHolder whose presenter's dynView is a ContactListPresenter;
 * errors only print a line.
 */
package app.callbacks;

import cn.renrarel.bean.ContactInfoBean;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import cn.renrarel.net.schedulers.CallbackDispatcher;

import app.presenter.ContactListPresenter;
import app.presenter.ListenerHolder;
import app.ui.helpers.ContactAdapter;
import app.core.SpUtils;
import app.contract.ContactTarget;
import app.db.DaoMaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class ContactSyncObserver implements RespObserver.onResult {
  public final ContactTarget target;

  public ContactSyncObserver(ContactHost host, ContactTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
    System.out.println("==========getPersonFail=====");
  }

  @Override
  public void onSuccess(EzdxResp t) {
    ListenerHolder target = (ListenerHolder) this.target;
    ContactListPresenter presenter = (ContactListPresenter) target.presenter.dynView;
    if (t.getCode() == 0) {
      if (t.getData() != null) {
        ContactInfoBean contactInfoBean = (ContactInfoBean) t.getData();
        presenter.contactCount = contactInfoBean.getPage();
        List<Integer> deleteContactList = contactInfoBean.getContactUids();
        // 删除缓存库中被删除的联系人消息
        app.core.UnreadManager contactModel = presenter.contactModel;
        if (deleteContactList != null && deleteContactList.size() != 0) {
          // This is the current user's id, compared as text with each message's sender and
          // receiver.
          String uid = SpUtils.getString("userId", new StringBuilder(), "");
          AbstractDao msgBeanDao = new DaoMaster(contactModel.getDatabase()).newSession().msgBeanDao;
          List<MsgBean> msgList = contactModel.getMessages();
          List<MsgBean> deleteMsgList = new ArrayList<>();
          // Example: with own uid 7 and returned uids [3, 5], messages 7→9 and 9→7 are deleted,
          // 7→3 is kept, and messages not involving 7 are kept.
          for (int i = 0; i < msgList.size(); i++) {
            MsgBean tempMsg = msgList.get(i);
            if (((tempMsg.getFromUid() + "").equals(uid) && !deleteContactList.contains(tempMsg.getToUid())) ||
                (tempMsg.getToUid() + "").equals(uid) && !deleteContactList.contains(tempMsg.getFromUid())) {
              deleteMsgList.add(tempMsg);
            }
          }
          // All chosen messages are deleted in one transaction, through a dao from a fresh session
          // over the model's database.
          msgBeanDao.deleteInTx(deleteMsgList);
        }
        // 根据服务器返回的联系人uid列表判断页面上是否有需要删除的联系人: rows whose uid is no longer
        // among the contacts go, as their messages did above.
        if (deleteContactList != null && deleteContactList.size() > 0) {
          // Stepping i back after remove(i) stops the next row, which shifts into slot i, from
          // being skipped; with two absent rows [a, b], both are removed.
          for (int i = 0; i < presenter.contactList.size(); i++) {
            if (!deleteContactList.contains(presenter.contactList.get(i).getContactUid())) {
              presenter.contactList.remove(i);
              i--;
            }
          }
        }
        // 展示接口返回出来的联系人
        if (contactInfoBean.getContactList() != null && contactInfoBean.getContactList().size() > 0) {
          List<ContactInfoBean.ContactListBean> addList = contactInfoBean.getContactList();
          // The sort requires ContactListBean to be Comparable, and the new page is sorted in
          // place.
          Collections.sort(addList);

          // 在展示的这里 需要移除已存在的联系人信息
          java.util.Iterator<ContactInfoBean.ContactListBean> previter = presenter.contactList.iterator();
          while (previter.hasNext()) {
            ContactInfoBean.ContactListBean talker = previter.next();
            int preUid = talker.getContactUid();
            for (int i = 0; i < addList.size(); i++) {
              if(preUid == addList.get(i).getContactUid()){
                previter.remove();
                break;
              }
            }
          }

          presenter.contactList.addAll(addList);
          presenter.contacts.clear();
          Collections.sort(presenter.contactList);
          // distinct keeps the first row for each uid in sorted order. With no scheduler the
          // stream runs to completion on this thread before the adapter lines below.
          io.reactivex.Observable.fromIterable(presenter.contactList)
              .distinct(ContactInfoBean.ContactListBean::getContactUid)
              .subscribe(new CallbackDispatcher(presenter));
          // contactListView must be a CallbackDispatcher whose target is the ContactAdapter. The
          // adapter takes its store's contacts, which are cached under "contactList" before the
          // list is redrawn.
          ContactAdapter adapter = (ContactAdapter)((CallbackDispatcher) presenter.contactListView).target;
          adapter.contacts = adapter.store.contacts;
          SpUtils.put("contactList", adapter.contacts);
          adapter.notifyDataSetChanged();
        }
      }
    }
  }
}
