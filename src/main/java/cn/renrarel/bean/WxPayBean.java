/*
 * Holds a new WeChat Pay order from the answer: the order number plus the values passed on to the
 * pay SDK request. All of them are strings and read-only from outside.
 */
package cn.renrarel.bean;

/**
 * A new WeChat Pay order (POST pay/wxpay): its number and the values the pay SDK request takes.
 */
public class WxPayBean {
    /**
     * The order's number.
     */
    private String orderNo;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * A string, as the answer gives it. Pass it on unchanged rather than converting it.
     */
    private String timeStamp;
    /**
     * Pass it on exactly as received, since any change to this or the other values would no longer
     * match it.
     */
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "WxPayBean{" +
                "orderNo=" + orderNo +
                ", partnerId=" + partnerId +
                ", prepayId=" + prepayId +
                ", nonceStr=" + nonceStr +
                ", timeStamp=" + timeStamp +
                ", sign=" + sign +
                "}";
    }
}
