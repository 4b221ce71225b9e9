/*
 * Holds one user's profile as read from the answer, including nested memberships and match
 * requirements. Almost every field is read-only from outside. The one exception is the contact
 * flag, which has a setter so a screen can change it locally. Helper methods build display text
 * from age and height and pick placeholder avatars from sex. Any sex value other than "male"
 * counts as female, and that includes null. The profile and its nested types are Serializable, so
 * a whole profile can be written out, as long as the lists it holds are serializable too.
 */
package cn.renrarel.bean;

import java.io.Serializable;
import cn.renrarel.R;
import java.util.Date;
import java.util.List;

/**
 * A user's profile (GET usr/{uid}, usrs/{uids}, usr/today). sex is "male" or "female"; city is a
 * location code; contact and myFollow are seen from the caller.
 */
public class PersonInfo implements Serializable {
    private int uid;
    private String nick;
    private String avatar;
    private String newAvatar;
    /**
     * Only the exact text "male" counts as male. Null, "female" or any other value takes the
     * female branch everywhere in this class.
     */
    private String sex;
    private int age;
    private int height;
    private int income;
    /**
     * A numeric code, while cityName holds the readable name. RequirementBean keeps its city as
     * text instead.
     */
    private int city;
    private String cityName;
    private String interest;
    private String sign;
    private String feeling;
    private String mobile;
    private int gold;
    private boolean vip;
    /**
     * The only field with a setter, so it is the only one that changes after parsing.
     */
    private boolean contact;
    private boolean myFollow;
    private List<Integer> receivedGift;
    private List<MemberBean> member;
    /**
     * Null when the user gave no requirements.
     */
    private RequirementBean requirement;
    /** The WeChat id, which MyWeixinAct saves under the key "text". */
    private String text;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNewAvatar() {
        return newAvatar;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getIncome() {
        return income;
    }

    public int getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public String getInterest() {
        return interest;
    }

    public String getSign() {
        return sign;
    }

    public String getFeeling() {
        return feeling;
    }

    public String getMobile() {
        return mobile;
    }

    public int getGold() {
        return gold;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isContact() {
        return contact;
    }

    /**
     * Changes only this object. Nothing here sends the change anywhere else.
     */
    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public boolean isMyFollow() {
        return myFollow;
    }

    public List<Integer> getReceivedGift() {
        return receivedGift;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    public String getText() {
        return text;
    }

    public RequirementBean getRequirement() {
        return requirement;
    }

    public boolean isMale() {
        // The constant comes first, so a null sex gives false instead of throwing.
        return "male".equals(sex);
    }

    /**
     * The age as shown on labels, e.g. "25岁".
     */
    public String getAgeDesc() {
        // The default age of 0 gives "0岁".
        return age + "岁";
    }

    /**
     * The height as shown on labels, e.g. "170cm".
     */
    public String getHeightDesc() {
        // The default height of 0 gives "0cm".
        return height + "cm";
    }

    /**
     * The placeholder avatar for this user's sex ("male" or "female").
     */
    public int getDefaultAvatarResId() {
        // Example: sex "male" gives defaultavatar_man. Null or "female" gives defaultavatar_women.
        return "male".equals(sex) ? R.drawable.defaultavatar_man : R.drawable.defaultavatar_women;
    }

    /**
     * The placeholder avatar for the opposite sex, used for the other people this user sees.
     */
    public int getOtherDefaultAvatarResId() {
        // The reverse of getDefaultAvatarResId. Example: "male" gives defaultavatar_women, and
        // anything else, null included, gives defaultavatar_man.
        return "male".equals(sex) ? R.drawable.defaultavatar_women : R.drawable.defaultavatar_man;
    }

    @Override
    public String toString() {
        // Lists every field except text.
        return "PersonInfo{" +
                "uid=" + uid +
                ", nick=" + nick +
                ", avatar=" + avatar +
                ", newAvatar=" + newAvatar +
                ", sex=" + sex +
                ", age=" + age +
                ", height=" + height +
                ", income=" + income +
                ", city=" + city +
                ", cityName=" + cityName +
                ", interest=" + interest +
                ", sign=" + sign +
                ", feeling=" + feeling +
                ", mobile=" + mobile +
                ", gold=" + gold +
                ", vip=" + vip +
                ", contact=" + contact +
                ", myFollow=" + myFollow +
                ", receivedGift=" + receivedGift +
                ", member=" + member +
                ", requirement=" + requirement +
                "}";
    }

    /**
     * One membership: tp is "vip" or "svip", due is the day it ends.
     */
    public static class MemberBean implements Serializable {
        /**
         * Compare as text, "vip" or "svip".
         */
        private String tp;
        /**
         * Null when the membership gives no end day.
         */
        private Date due;

        public String getTp() {
            return tp;
        }

        public Date getDue() {
            return due;
        }

        @Override
        public String toString() {
            return "MemberBean{" +
                    "tp=" + tp +
                    ", due=" + due +
                    "}";
        }
    }

    /**
     * What the user looks for. city is a location code as text; null bounds mean any.
     */
    public static class RequirementBean implements Serializable {
        /**
         * Text here, unlike PersonInfo.city, which is an int. Compare the two only after
         * converting one of them.
         */
        private String city;
        /**
         * Boxed Integers keep "no bound" (null) apart from 0, so unbox only after a null check.
         */
        private Integer agefrom;
        private Integer ageto;
        private Integer heightfrom;
        private Integer heightto;
        /**
         * A single value with no range, null when unset.
         */
        private Integer income;

        public String getCity() {
            return city;
        }

        public Integer getAgefrom() {
            return agefrom;
        }

        public Integer getAgeto() {
            return ageto;
        }

        public Integer getHeightfrom() {
            return heightfrom;
        }

        public Integer getHeightto() {
            return heightto;
        }

        public Integer getIncome() {
            return income;
        }

        @Override
        public String toString() {
            return "RequirementBean{" +
                    "city=" + city +
                    ", agefrom=" + agefrom +
                    ", ageto=" + ageto +
                    ", heightfrom=" + heightfrom +
                    ", heightto=" + heightto +
                    ", income=" + income +
                    "}";
        }
    }
}
