package cn.renrarel.bean;

/**
 * Answer of marking the messages from fromUid read (PUT msg/{fromUid}).
 */
public class ReadMsgBean {
    private int fromUid;
    private int readCnt;

    public int getFromUid() {
        return fromUid;
    }

    public int getReadCnt() {
        return readCnt;
    }

    @Override
    public String toString() {
        return "ReadMsgBean{" +
                "fromUid=" + fromUid +
                ", readCnt=" + readCnt +
                "}";
    }
}
