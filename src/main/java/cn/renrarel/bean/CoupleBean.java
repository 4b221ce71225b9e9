/*
 * Holds one candidate answer: the id of the offered gift and the candidates, each wrapped in
 * CoupleListBean.
 */
package cn.renrarel.bean;

import java.util.List;

/**
 * Couple candidates (GET couple) and the gift offered with them.
 */
public class CoupleBean {
    /**
     * Only the id is carried; the gift's name and price are not part of this answer.
     */
    private int giftId;
    private List<CoupleListBean> coupleList;

    public int getGiftId() {
        return giftId;
    }

    public List<CoupleListBean> getCoupleList() {
        return coupleList;
    }

    @Override
    public String toString() {
        return "CoupleBean{" +
                "giftId=" + giftId +
                ", coupleList=" + coupleList +
                "}";
    }

    /**
     * One candidate.
     */
    public static class CoupleListBean {
        /**
         * Only the uid is carried, so profile data must be fetched separately.
         */
        private int coupleUid;

        public int getCoupleUid() {
            return coupleUid;
        }

        @Override
        public String toString() {
            return "CoupleListBean{" +
                    "coupleUid=" + coupleUid +
                    "}";
        }
    }
}
