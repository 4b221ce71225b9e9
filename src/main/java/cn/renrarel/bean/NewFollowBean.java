/*
 * Wraps the list of new followers read from the answer. Each follower can also feed a banner,
 * which uses the nickname as its title, and followers compare by uid alone.
 */
package cn.renrarel.bean;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.List;

/**
 * The caller's new followers (GET love/newLoveMe).
 */
public class NewFollowBean {
    /**
     * Stays null when nothing sets it, so check it before iterating.
     */
    private List<NewLoveMeBean> newLoveMe;

    public List<NewLoveMeBean> getNewLoveMe() {
        return newLoveMe;
    }

    @Override
    public String toString() {
        return "NewFollowBean{" +
                "newLoveMe=" + newLoveMe +
                "}";
    }

    /**
     * One new follower. Equal when the uid is equal, so a list keeps each follower once.
     */
    public static class NewLoveMeBean implements BaseBannerInfo {
        private int uid;
        private String nick;
        private String avatar;

        public int getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        @Override
        public String getXBannerTitle() {
            // The banner title is the nickname as it stands, so a null nick gives a null title.
            return nick;
        }

        @Override
        public boolean equals(Object o) {
            // Only uid counts, so two entries for uid 7 with different nicknames or avatars are
            // equal.
            return o instanceof NewLoveMeBean && ((NewLoveMeBean) o).uid == uid;
        }

        @Override
        public int hashCode() {
            // Returns uid, which agrees with equals, so hash-based sets and maps find a follower
            // by uid.
            return uid;
        }

        @Override
        public String toString() {
            return "NewLoveMeBean{" +
                    "uid=" + uid +
                    ", nick=" + nick +
                    ", avatar=" + avatar +
                    "}";
        }
    }
}
