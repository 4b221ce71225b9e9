package cn.renrarel.bean;

/**
 * A new Alipay order (POST pay/alipay): its number and the order text for the pay SDK.
 */
public class AliPayBean {
    private String orderNo;
    private String reqdata;

    public String getOrderNo() {
        return orderNo;
    }

    public String getReqdata() {
        return reqdata;
    }

    @Override
    public String toString() {
        return "AliPayBean{" +
                "orderNo=" + orderNo +
                ", reqdata=" + reqdata +
                "}";
    }
}
