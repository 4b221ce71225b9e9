package cn.renrarel.bean;

import java.util.Date;
import java.util.List;

/**
 * Messages changed since the given time (GET msg?lastTime=); lastTime is the time to ask from next.
 */
public class MsgDataBean {
    private Date lastTime;
    private List<MsgBean> msgList;

    public Date getLastTime() {
        return lastTime;
    }

    public List<MsgBean> getMsgList() {
        return msgList;
    }

    @Override
    public String toString() {
        return "MsgDataBean{" +
                "lastTime=" + lastTime +
                ", msgList=" + msgList +
                "}";
    }
}
