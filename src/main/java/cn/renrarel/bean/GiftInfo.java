/*
 * Holds the catalogue version and the list of gifts. The entries are Serializable like the outer
 * class, so the whole catalogue can be serialized as one object graph. Entries sort by price, with
 * the id breaking ties.
 */
package cn.renrarel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The gift catalogue (GET giftInfos).
 */
public class GiftInfo implements Serializable {
    /**
     * This is the catalogue version as the server sends it, or 0 when absent.
     */
    private int giftVer;
    private List<InfoListBean> infoList;

    public int getGiftVer() {
        return giftVer;
    }

    public List<InfoListBean> getInfoList() {
        return infoList;
    }

    @Override
    public String toString() {
        return "GiftInfo{" +
                "giftVer=" + giftVer +
                ", infoList=" + infoList +
                "}";
    }

    /**
     * One gift; giftPrice is in gold. Sorted by price, then id.
     */
    public static class InfoListBean implements Comparable<InfoListBean>, Serializable {
        /**
         * id and giftId are separate fields, and only id serves as the tie-breaker when sorting.
         */
        private int id;
        private int giftId;
        private String giftName;
        private int giftPrice;
        private String imgUrl;
        private String svgaUrl;

        public int getId() {
            return id;
        }

        public int getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public int getGiftPrice() {
            return giftPrice;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getSvgaUrl() {
            return svgaUrl;
        }

        @Override
        public int compareTo(InfoListBean other) {
            // Integer.compare is used instead of subtraction, so extreme prices cannot overflow.
            // For example, two gifts both priced 10 with ids 3 and 5 give byPrice 0, so the ids
            // decide and id 3 sorts first; a gift priced 5 sorts before both, whatever its id.
            int byPrice = Integer.compare(giftPrice, other.giftPrice);
            return byPrice != 0 ? byPrice : Integer.compare(id, other.id);
        }

        @Override
        public String toString() {
            return "InfoListBean{" +
                    "id=" + id +
                    ", giftId=" + giftId +
                    ", giftName=" + giftName +
                    ", giftPrice=" + giftPrice +
                    ", imgUrl=" + imgUrl +
                    ", svgaUrl=" + svgaUrl +
                    "}";
        }
    }
}
