/*
 * Holds one sync answer in four parts: a list of notice texts, the online lists
 * (FriendUplineBean), the unread counters (BadgeBean) and a count of new couple candidates. Each
 * part is read only through getters. A part missing from the answer stays null, or 0 for
 * newCouple, so callers check for null before use.
 */
package cn.renrarel.bean;

import java.util.List;

/**
 * Answer of the periodic sync (POST sync): notices, contacts that came online, unread counts and new
 * couple candidates.
 */
public class BadgeNoticeBean {
    /**
     * These are notice texts in the order the answer gives them, or null when the answer has none.
     */
    private List<String> noti;
    private FriendUplineBean friendUpline;
    private BadgeBean badge;
    private int newCouple;

    public List<String> getNoti() {
        return noti;
    }

    public FriendUplineBean getFriendUpline() {
        return friendUpline;
    }

    public BadgeBean getBadge() {
        return badge;
    }

    public int getNewCouple() {
        return newCouple;
    }

    @Override
    public String toString() {
        return "BadgeNoticeBean{" +
                "noti=" + noti +
                ", friendUpline=" + friendUpline +
                ", badge=" + badge +
                ", newCouple=" + newCouple +
                "}";
    }

    /**
     * Users that came online: those the caller follows, contacts, and followers.
     */
    public static class FriendUplineBean {
        /**
         * Each list holds uids only, so profiles have to be looked up separately.
         */
        private List<Integer> myLove;
        private List<Integer> contact;
        private List<Integer> loveMe;

        public List<Integer> getMyLove() {
            return myLove;
        }

        public List<Integer> getContact() {
            return contact;
        }

        public List<Integer> getLoveMe() {
            return loveMe;
        }

        @Override
        public String toString() {
            return "FriendUplineBean{" +
                    "myLove=" + myLove +
                    ", contact=" + contact +
                    ", loveMe=" + loveMe +
                    "}";
        }
    }

    /**
     * Unread counts. dynJstr is a JSON text with moment counts.
     */
    public static class BadgeBean {
        /**
         * A count that is absent from the answer reads 0.
         */
        private int msgCnt;
        private int loveMeCnt;
        private int giftCnt;
        private int dynCnt;
        /**
         * This is raw JSON text that is not parsed here; the caller must parse it to read the
         * moment counts.
         */
        private String dynJstr;

        public int getMsgCnt() {
            return msgCnt;
        }

        public int getLoveMeCnt() {
            return loveMeCnt;
        }

        public int getGiftCnt() {
            return giftCnt;
        }

        public int getDynCnt() {
            return dynCnt;
        }

        public String getDynJstr() {
            return dynJstr;
        }

        @Override
        public String toString() {
            return "BadgeBean{" +
                    "msgCnt=" + msgCnt +
                    ", loveMeCnt=" + loveMeCnt +
                    ", giftCnt=" + giftCnt +
                    ", dynCnt=" + dynCnt +
                    ", dynJstr=" + dynJstr +
                    "}";
        }
    }
}
