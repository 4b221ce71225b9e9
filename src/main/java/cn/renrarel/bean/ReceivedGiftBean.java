/*
 * Holds one received-gift record as read from the answer. It is read-only from outside.
 */
package cn.renrarel.bean;

import java.util.Date;

/**
 * One gift a user received (GET usr/{uid}/gift): record id, sender, gift and time.
 */
public class ReceivedGiftBean {
    /**
     * The id of this record, not of the gift, which is giftId.
     */
    private int id;
    /**
     * A user id.
     */
    private int sender;
    private int giftId;
    private Date sendTime;

    public int getId() {
        return id;
    }

    public int getSender() {
        return sender;
    }

    public int getGiftId() {
        return giftId;
    }

    /**
     * Null when the answer gave no time.
     */
    public Date getSendTime() {
        return sendTime;
    }

    @Override
    public String toString() {
        return "ReceivedGiftBean{" +
                "id=" + id +
                ", sender=" + sender +
                ", giftId=" + giftId +
                ", sendTime=" + sendTime +
                "}";
    }
}
