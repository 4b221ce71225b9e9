package cn.renrarel.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One chat message (GET msg), also the row of the local message store (see MsgBeanDao). ownerUid is the
 * user whose copy this is; msgTp is txt, hello, jpg, gift, ...; msgSt 3 means read; lockSt is the lock
 * code of a message that was not delivered (0 for none). id is the local store's row key (app.db.MsgBeanDao).
 */
public class MsgBean implements Serializable {
    private Long id;
    private long msgId;
    private int ownerUid;
    private int fromUid;
    private int toUid;
    private String msgTp;
    private String content;
    private int msgSt;
    private int lockSt;
    private Date sendTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(int ownerUid) {
        this.ownerUid = ownerUid;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getMsgTp() {
        return msgTp;
    }

    public void setMsgTp(String msgTp) {
        this.msgTp = msgTp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgSt() {
        return msgSt;
    }

    public void setMsgSt(int msgSt) {
        this.msgSt = msgSt;
    }

    public int getLockSt() {
        return lockSt;
    }

    public void setLockSt(int lockSt) {
        this.lockSt = lockSt;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * A locked message is shown only to VIP members.
     */
    public boolean isLocked() {
        return lockSt != 0;
    }

    @Override
    public String toString() {
        return "MsgBean{" +
                "msgId=" + msgId +
                ", ownerUid=" + ownerUid +
                ", fromUid=" + fromUid +
                ", toUid=" + toUid +
                ", msgTp=" + msgTp +
                ", content=" + content +
                ", msgSt=" + msgSt +
                ", lockSt=" + lockSt +
                ", sendTime=" + sendTime +
                "}";
    }
}
