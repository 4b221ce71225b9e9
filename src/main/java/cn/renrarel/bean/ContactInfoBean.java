package cn.renrarel.bean;

import cn.renrarel.R;
import java.io.Serializable;
import java.util.List;

/**
 * The contact list (GET contact). contactUids holds the uids of all current contacts; page is how many
 * there are.
 */
public class ContactInfoBean {
    private int page;
    private List<Integer> contactUids;
    private List<ContactListBean> contactList;

    public int getPage() {
        return page;
    }

    public List<Integer> getContactUids() {
        return contactUids;
    }

    public List<ContactListBean> getContactList() {
        return contactList;
    }

    @Override
    public String toString() {
        return "ContactInfoBean{" +
                "page=" + page +
                ", contactUids=" + contactUids +
                ", contactList=" + contactList +
                "}";
    }

    /**
     * One contact. priority 2 means online; lockType is the lock code of the last message
     * the caller sent to this contact (0 for none).
     */
    public static class ContactListBean implements Comparable<ContactListBean>, Serializable {
        private int contactUid;
        private String nick;
        private String avatar;
        private String sex;
        private int age;
        private boolean vip;
        private String cityName;
        private int priority;
        private int lockType;

        public int getContactUid() {
            return contactUid;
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

        public int getAge() {
            return age;
        }

        public boolean isVip() {
            return vip;
        }

        public String getCityName() {
            return cityName;
        }

        public int getPriority() {
            return priority;
        }

        public int getLockType() {
            return lockType;
        }

        /**
         * The placeholder avatar for this user's sex ("male" or "female").
         */
        public int getDefaultAvatarResId() {
            return "male".equals(sex) ? R.drawable.defaultavatar_man : R.drawable.defaultavatar_women;
        }

        /**
         * Higher priority first; equal priorities keep their order (the sort is stable).
         */
        @Override
        public int compareTo(ContactListBean other) {
            return Integer.compare(other.priority, priority);
        }

        @Override
        public String toString() {
            return "ContactListBean{" +
                    "contactUid=" + contactUid +
                    ", nick=" + nick +
                    ", avatar=" + avatar +
                    ", sex=" + sex +
                    ", age=" + age +
                    ", vip=" + vip +
                    ", cityName=" + cityName +
                    ", priority=" + priority +
                    ", lockType=" + lockType +
                    "}";
        }
    }
}
