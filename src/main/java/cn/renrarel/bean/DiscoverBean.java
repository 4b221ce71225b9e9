/*
 * Wraps one page of moments. Each DynasBean carries the author, the text, the pictures as one
 * comma-separated string, the publish time, a liked flag and like and comment counts, all
 * read-only through getters.
 */
package cn.renrarel.bean;

import java.util.Date;
import java.util.List;

/**
 * A page of moments (GET dyns).
 */
public class DiscoverBean {
    /**
     * This is null when the answer has no list, so callers must tell a missing list apart from an
     * empty page.
     */
    private List<DynasBean> dynas;

    public List<DynasBean> getDynas() {
        return dynas;
    }

    @Override
    public String toString() {
        return "DiscoverBean{" +
                "dynas=" + dynas +
                "}";
    }

    /**
     * One moment. contentResMedium holds the picture URLs, comma separated.
     */
    public static class DynasBean {
        private int dynaId;
        private int dynaOwner;
        private String nick;
        private String avatar;
        private String contentTxt;
        /**
         * The string is not split here. A caller that splits on commas gets two URLs from "a,b",
         * but an empty string split the same way gives one empty entry, so check for empty first.
         */
        private String contentResMedium;
        private Date pubTime;
        /**
         * praised, praiseCnt and comCnt have no setters, so a like made on the device shows here
         * only after the page is loaded again.
         */
        private boolean praised;
        private int praiseCnt;
        private int comCnt;

        public int getDynaId() {
            return dynaId;
        }

        public int getDynaOwner() {
            return dynaOwner;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContentTxt() {
            return contentTxt;
        }

        public String getContentResMedium() {
            return contentResMedium;
        }

        public Date getPubTime() {
            return pubTime;
        }

        public boolean isPraised() {
            return praised;
        }

        public int getPraiseCnt() {
            return praiseCnt;
        }

        public int getComCnt() {
            return comCnt;
        }

        @Override
        public String toString() {
            return "DynasBean{" +
                    "dynaId=" + dynaId +
                    ", dynaOwner=" + dynaOwner +
                    ", nick=" + nick +
                    ", avatar=" + avatar +
                    ", contentTxt=" + contentTxt +
                    ", contentResMedium=" + contentResMedium +
                    ", pubTime=" + pubTime +
                    ", praised=" + praised +
                    ", praiseCnt=" + praiseCnt +
                    ", comCnt=" + comCnt +
                    "}";
        }
    }
}
