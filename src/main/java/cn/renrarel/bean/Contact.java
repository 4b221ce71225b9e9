/*
 * Bundles what one contact-list row shows: the contact's profile, the last message, the unread
 * count and two flags. The fields are public and also have getters, and setUnreadNum is the only
 * setter. Serializing a row also serializes msgBean, which succeeds only if that object's class is
 * Serializable.
 */
package cn.renrarel.bean;

import java.io.Serializable;

/**
 * One row of the contact list: the contact, the last message with them, the unread count, whether
 * a send failed, and whether the chat is locked.
 */
public class Contact implements Serializable {
    public ContactInfoBean.ContactListBean contactListBean;
    public MsgBean msgBean;
    public int unreadNum;
    public boolean showSendFailBadge;
    public boolean lock;

    /**
     * No value is checked, so a null contact or message is stored as is.
     */
    public Contact(ContactInfoBean.ContactListBean contactListBean, MsgBean msgBean, int unreadNum,
                   boolean showSendFailBadge, boolean lock) {
        this.contactListBean = contactListBean;
        this.msgBean = msgBean;
        this.unreadNum = unreadNum;
        this.showSendFailBadge = showSendFailBadge;
        this.lock = lock;
    }

    public ContactInfoBean.ContactListBean getContactListBean() {
        return contactListBean;
    }

    public MsgBean getMsgBean() {
        return msgBean;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public boolean isShowSendFailBadge() {
        return showSendFailBadge;
    }

    public boolean isLock() {
        return lock;
    }

    @Override
    public String toString() {
        return "Contact{contactListBean=" + contactListBean + ", msgBean=" + msgBean + ", unreadNum=" + unreadNum
                + ", showSendFailBadge=" + showSendFailBadge + ", lock=" + lock + "}";
    }
}
