/*
 * Applies "refreshContact" intents to the contact list. The JSON in "keyValue" names a refresh
 * type and a contact uid. The fragment's adapter then either removes that contact or reloads its
 * unread count from UnreadManager. Empty values and other types change nothing, and the holder
 * must be a ContactFragment.
 */
package app.core;

import android.content.Intent;

import base.JsonUtils;
import app.ui.helpers.ContactAdapter;

import cn.renrarel.bean.RefreshContactBean;
import cn.renrarel.ui.contact.ContactFragment;

public class RefreshContactReceiver implements io.reactivex.functions.Consumer {

    public final BroadcastHelper.ContactTarget fragment;

    public RefreshContactReceiver(BroadcastHelper.ContactTarget fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) throws Exception {
        Intent intent = (Intent) o;
        ContactFragment contactFragment = (ContactFragment) fragment;
        if ("refreshContact".equals(intent.getAction())) {
            String keyValue = intent.getStringExtra("keyValue");
            if (!StringUtil.isEmpty(keyValue)) {
                RefreshContactBean bean = (RefreshContactBean) JsonUtils.fromJson(keyValue, RefreshContactBean.class);
                if ("delete".equals(bean.getRefreshType())) {
                    contactFragment.adapter.removeContact(bean.getContactUid());
                } else if ("updateItem".equals(bean.getRefreshType())) {
                    ContactAdapter adapter = contactFragment.adapter;
                    int contactUid = bean.getContactUid();
                    // The scan does not stop at the first hit: every row with that uid gets the
                    // fresh unread count and its own notifyItemChanged, and other rows are left
                    // untouched.
                    for (int i = 0; i < adapter.contacts.size(); i++) {
                        int itemUid = adapter.contacts.get(i).contactListBean.getContactUid();
                        if (itemUid == contactUid) {
                            adapter.contacts.get(i).setUnreadNum(UnreadManager.getInstance(adapter.activity).getUnreadCount(itemUid));
                            // 通知该条目刷新
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }
}
