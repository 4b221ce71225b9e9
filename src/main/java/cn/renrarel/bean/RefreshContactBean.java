package cn.renrarel.bean;

/**
 * What the chat screen tells the contact list when it closes: which contact, and
 * "updateItem" or "delete".
 */
public class RefreshContactBean {
    private int contactUid;
    private String refreshType;

    public int getContactUid() {
        return contactUid;
    }

    public void setContactUid(int contactUid) {
        this.contactUid = contactUid;
    }

    public String getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
    }

    @Override
    public String toString() {
        return "RefreshContactBean{" +
                "contactUid=" + contactUid +
                ", refreshType=" + refreshType +
                "}";
    }
}
