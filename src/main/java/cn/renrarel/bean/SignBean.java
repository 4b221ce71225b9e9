/*
 * Holds one entry of the star-sign picker. Every field is settable, including the select flag that
 * marks the chosen entry.
 */
package cn.renrarel.bean;

/**
 * One star sign in the sign picker.
 */
public class SignBean {
    private String signName;
    private String signTime;
    /**
     * A plain int. Nothing here checks its value.
     */
    private int signImg;
    private boolean select;

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getSignImg() {
        return signImg;
    }

    public void setSignImg(int signImg) {
        this.signImg = signImg;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes only this entry. Clearing the other entries is left to the caller if only one should
     * stay selected.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "SignBean{" +
                "signName=" + signName +
                ", signTime=" + signTime +
                ", signImg=" + signImg +
                ", select=" + select +
                "}";
    }
}
