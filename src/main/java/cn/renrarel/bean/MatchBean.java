/*
 * Holds one listed user: uid, list position, profile data, vip level and whether the caller
 * follows them. Only myLove has a setter, so a follow made on the device can be shown without
 * reloading. isVip and getDefaultAvatarResId derive display values from vip and sex.
 */
package cn.renrarel.bean;

import cn.renrarel.R;

import java.io.Serializable;

/**
 * One user in a match or search list (GET usrs). vip is 0 (none), 1 (vip) or 2 (svip); no is the
 * position used as the cursor of the next search page.
 */
public class MatchBean implements Serializable {
    private int uid;
    /**
     * This is separate from uid: it gives the row's position, not the user's identity.
     */
    private int no;
    private String nick;
    private String avatar;
    private String sex;
    private int vip;
    /**
     * city is a numeric code and cityName its display text; both come from the answer, and neither
     * is derived from the other here.
     */
    private int city;
    private String cityName;
    private int age;
    private String interest;
    private String sign;
    private boolean myLove;

    public int getUid() {
        return uid;
    }

    public int getNo() {
        return no;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public int getVip() {
        return vip;
    }

    public int getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public int getAge() {
        return age;
    }

    public String getInterest() {
        return interest;
    }

    public String getSign() {
        return sign;
    }

    public boolean isMyLove() {
        return myLove;
    }

    public void setMyLove(boolean myLove) {
        this.myLove = myLove;
    }

    /**
     * Collapses the three levels into one flag: vip 1 and vip 2 both give true, and only 0 (or a
     * negative value) gives false.
     */
    public boolean isVip() {
        return vip > 0;
    }

    /**
     * The placeholder avatar for this user's sex ("male" or "female").
     */
    public int getDefaultAvatarResId() {
        // "male".equals(sex) tolerates a null sex. Any value other than exactly "male", including
        // null or "Male", gets the women's placeholder.
        return "male".equals(sex) ? R.drawable.defaultavatar_man : R.drawable.defaultavatar_women;
    }

    @Override
    public String toString() {
        return "MatchBean{" +
                "uid=" + uid +
                ", no=" + no +
                ", nick=" + nick +
                ", avatar=" + avatar +
                ", sex=" + sex +
                ", vip=" + vip +
                ", city=" + city +
                ", cityName=" + cityName +
                ", age=" + age +
                ", interest=" + interest +
                ", sign=" + sign +
                ", myLove=" + myLove +
                "}";
    }
}
