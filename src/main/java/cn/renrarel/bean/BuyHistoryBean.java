/*
 * Carries one history row as four strings, read only through getters; orderTime stays as the text
 * the server sent and is not turned into a date.
 */
package cn.renrarel.bean;

/**
 * One order in the purchase history (GET pay/order); orderStatus is "success" once paid.
 */
public class BuyHistoryBean {
    private String orderNo;
    private String itemName;
    /**
     * This is text, not a flag, so test it with equals against "success".
     */
    private String orderStatus;
    private String orderTime;

    public String getOrderNo() {
        return orderNo;
    }

    public String getItemName() {
        return itemName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    @Override
    public String toString() {
        return "BuyHistoryBean{" +
                "orderNo=" + orderNo +
                ", itemName=" + itemName +
                ", orderStatus=" + orderStatus +
                ", orderTime=" + orderTime +
                "}";
    }
}
