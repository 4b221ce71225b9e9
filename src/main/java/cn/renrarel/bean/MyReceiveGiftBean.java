/*
 * Holds one row of the received-gift list: the gift record, the sender's profile and the gift's
 * catalogue entry. Each part is set on its own through its setter. Nothing here ties them together
 * or checks that the profile's uid matches the record's sender or that the catalogue entry matches
 * its giftId.
 */
package cn.renrarel.bean;

/**
 * A received gift joined with its sender and its catalogue entry, for the gift list.
 */
public class MyReceiveGiftBean {
    /**
     * Null until set, like the other two fields, since none has a default.
     */
    private ReceivedGiftBean receivedGiftBean;
    private PersonInfo personInfo;
    private GiftInfo.InfoListBean giftInfo;

    public ReceivedGiftBean getReceivedGiftBean() {
        return receivedGiftBean;
    }

    public void setReceivedGiftBean(ReceivedGiftBean receivedGiftBean) {
        this.receivedGiftBean = receivedGiftBean;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public GiftInfo.InfoListBean getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftInfo.InfoListBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    /**
     * Nested parts print through their own toString, so a part that was never set shows as null.
     */
    @Override
    public String toString() {
        return "MyReceiveGiftBean{" +
                "receivedGiftBean=" + receivedGiftBean +
                ", personInfo=" + personInfo +
                ", giftInfo=" + giftInfo +
                "}";
    }
}
