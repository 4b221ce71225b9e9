/*
 * Holds one product from the pay-info answer. Every value, prices included, is a string, so a
 * caller must parse before doing arithmetic.
 */
package cn.renrarel.bean;

/**
 * One product (GET pay/payInfo): membership or gold. Prices are yuan, as text.
 */
public class ProductBean {
    private String itemId;
    private String itemName;
    /**
     * Yuan as text, for example "30". Parse it before comparing or adding.
     */
    private String itemPrice;
    private String extraUnitPrice;
    /**
     * The name is spelled as it stands, and the getter matches it.
     */
    private String extratSave;
    private String extraCommend;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getExtraUnitPrice() {
        return extraUnitPrice;
    }

    public String getExtratSave() {
        return extratSave;
    }

    public String getExtraCommend() {
        return extraCommend;
    }

    @Override
    public String toString() {
        // Prints the raw strings exactly as they arrived.
        return "ProductBean{" +
                "itemId=" + itemId +
                ", itemName=" + itemName +
                ", itemPrice=" + itemPrice +
                ", extraUnitPrice=" + extraUnitPrice +
                ", extratSave=" + extratSave +
                ", extraCommend=" + extraCommend +
                "}";
    }
}
