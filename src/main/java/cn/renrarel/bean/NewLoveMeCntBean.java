package cn.renrarel.bean;

/**
 * How many new followers the caller has (GET love/newLoveMeCnt).
 */
public class NewLoveMeCntBean {
    private int newLoveMeCnt;

    public int getNewLoveMeCnt() {
        return newLoveMeCnt;
    }

    @Override
    public String toString() {
        return "NewLoveMeCntBean{" +
                "newLoveMeCnt=" + newLoveMeCnt +
                "}";
    }
}
