/*
 * Holds one page of followed users and the index where the next page begins. Each MyLoveBean
 * carries one user's display data and whether the follow still holds, all read through getters.
 */
package cn.renrarel.bean;

import java.util.List;

/**
 * A page of the users the caller follows (GET love/myLove); index is where the next page starts.
 */
public class FollowBean {
    /**
     * This reads 0 when the answer omits it.
     */
    private int index;
    private List<MyLoveBean> myLove;

    public int getIndex() {
        return index;
    }

    public List<MyLoveBean> getMyLove() {
        return myLove;
    }

    @Override
    public String toString() {
        return "FollowBean{" +
                "index=" + index +
                ", myLove=" + myLove +
                "}";
    }

    /**
     * One followed user; followed is true while the caller still follows them.
     */
    public static class MyLoveBean {
        /**
         * uid identifies the user, while nick, avatar, sex and cityName are display values that
         * stay null when absent.
         */
        private int uid;
        private String nick;
        private String avatar;
        private String sex;
        private String cityName;
        /**
         * There is no setter, so an unfollow made on the device does not change this row until the
         * page is loaded again.
         */
        private boolean followed;

        public int getUid() {
            return uid;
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

        public String getCityName() {
            return cityName;
        }

        public boolean isFollowed() {
            return followed;
        }

        @Override
        public String toString() {
            return "MyLoveBean{" +
                    "uid=" + uid +
                    ", nick=" + nick +
                    ", avatar=" + avatar +
                    ", sex=" + sex +
                    ", cityName=" + cityName +
                    ", followed=" + followed +
                    "}";
        }
    }
}
