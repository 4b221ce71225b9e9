/*
 * Carries one product card between screens. The constructor fills the public fields directly. A
 * Parcel rebuilds the card by reading the six values in exactly the order writeToParcel writes
 * them. CREATOR is the hook Android uses to turn a Parcel back into one card or into an array of
 * the right size.
 */
package cn.renrarel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product card: id, price, title, two sale lines and whether it is marked as a hot sale (1).
 * Parcelable, so an array of them can travel in a fragment's arguments.
 */
public class Product implements Parcelable {
    /**
     * The fields are public and mutable, so any holder can change a card after it is built.
     */
    public String id;
    public String price;
    public String title;
    public String saleInfo1;
    public String saleInfo2;
    /**
     * Per the class comment, 1 means a hot sale. Nothing here restricts it to 0 or 1.
     */
    public int hotSale;

    public Product(String id, String price, String title, String saleInfo1, String saleInfo2, int hotSale) {
        this.id = id;
        this.price = price;
        this.title = title;
        this.saleInfo1 = saleInfo1;
        this.saleInfo2 = saleInfo2;
        this.hotSale = hotSale;
    }

    protected Product(Parcel in) {
        // The reads must follow writeToParcel's order, three strings, then two more, then the int.
        // Swapping two lines on only one side would move values into the wrong fields.
        id = in.readString();
        price = in.readString();
        title = in.readString();
        saleInfo1 = in.readString();
        saleInfo2 = in.readString();
        hotSale = in.readInt();
    }

    /**
     * Android finds this static field by name to unparcel Products, so it must stay public static
     * final and be named CREATOR.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            // Used when unparcelling arrays. It returns an array of nulls that the caller fills.
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns it as null, so missing text survives
        // the round trip.
        dest.writeString(id);
        dest.writeString(price);
        dest.writeString(title);
        dest.writeString(saleInfo1);
        dest.writeString(saleInfo2);
        dest.writeInt(hotSale);
    }

    @Override
    public String toString() {
        return "Product{id=" + id + ", price=" + price + ", title=" + title + ", saleInfo1=" + saleInfo1
                + ", saleInfo2=" + saleInfo2 + ", hotSale=" + hotSale + "}";
    }
}
