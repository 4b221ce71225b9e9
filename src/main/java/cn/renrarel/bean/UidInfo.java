package cn.renrarel.bean;

/**
 * Answer of login and registration (GET/POST usr): the user id.
 */
public class UidInfo {
    private Integer uid;

    public Integer getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "UidInfo{" +
                "uid=" + uid +
                "}";
    }
}
