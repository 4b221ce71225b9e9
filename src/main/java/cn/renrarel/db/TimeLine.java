/*
 * Defines the Parcelable timeline entry and the rules that map entries to layout codes. Item
 * carries the entry's ids, text, images and counts across a Parcel, with -1 standing for a null
 * image array. getLayoutType derives a code from the image count and media type, and
 * resolveLayoutType derives one from a type and a boolean flag.
 */
package cn.renrarel.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TimeLine {
    public static final class Item implements Parcelable {
        public static final Parcelable.Creator<TimeLine.Item> CREATOR;
        public int userId;
        public int contactId;
        public int mailId;
        public int status;
        public String title;
        public String content;
        public String picPath;
        public String[] imageUrls;
        public int likeCount;
        public int mediaType;
        public int flag;
        public int kind;
        public String createTime;


        public Item()
        {
            super();
        }

        /**
         * Reads fields in the order writeToParcel writes them. An image count of -1 leaves
         * imageUrls null, and any other count sizes the array before it is filled.
         */
        public Item(Parcel parcel)
        {
            super();
            this.kind = parcel.readInt();
            this.userId = parcel.readInt();
            this.contactId = parcel.readInt();
            this.mailId = parcel.readInt();
            this.status = parcel.readInt();
            this.title = parcel.readString();
            this.content = parcel.readString();
            this.picPath = parcel.readString();
            int imageCount = parcel.readInt();
            if(imageCount != -1) {
                this.imageUrls = new String[imageCount];
                parcel.readStringArray(this.imageUrls);
            }

            this.likeCount = parcel.readInt();
            this.createTime = parcel.readString();
            this.mediaType = parcel.readInt();
        }

        static {
            CREATOR = new Parcelable.Creator<TimeLine.Item>() {
                @Override
                public TimeLine.Item createFromParcel(Parcel parcel) {
                    return new TimeLine.Item(parcel);
                }

                @Override
                public TimeLine.Item[] newArray(int size) {
                    return new TimeLine.Item[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.kind);
            parcel.writeInt(this.userId);
            parcel.writeInt(this.contactId);
            parcel.writeInt(this.mailId);
            parcel.writeInt(this.status);
            parcel.writeString(this.title);
            parcel.writeString(this.content);
            parcel.writeString(this.picPath);
            // -1 marks a missing image array
            if(this.imageUrls != null) {
                parcel.writeInt(this.imageUrls.length);
                parcel.writeStringArray(this.imageUrls);
            }
            else {
                parcel.writeInt(-1);
            }

            parcel.writeInt(this.likeCount);
            parcel.writeString(this.createTime);
            parcel.writeInt(this.mediaType);
        }

        // Picks the layout from the number of images and the media type
        public int getLayoutType() {
            // Null images give 0 and an empty array gives 1. One image gives 1, or 3 with media
            // type 4. Two images give 3 with media type 4 and 2 otherwise, and three or more
            // images always give 2.
            int layoutType = 2;
            if(this.imageUrls != null) {
                if(this.imageUrls.length >= 1) {
                    if(this.imageUrls.length == 2 && this.mediaType == 4 || this.imageUrls.length == 1 && this.mediaType == 4) {
                        return 3;
                    }

                    if(this.imageUrls.length != 1) {
                        return layoutType;
                    }
                }
                layoutType = 1;
            }
            else {
                layoutType = 0;
            }

            return layoutType;
        }

        /**
         * Type 1 gives 5 when variant is set and 2 when it is not. Types 2 and 3 give 3 without
         * variant. Every other case, including 2 or 3 with variant set, gives 4.
         */
        public static int resolveLayoutType(int type, boolean variant) {
            int layoutType = 4;
            if(type == 1) {
                if(variant) {
                    layoutType = 5;
                }
                else {
                    layoutType = 2;
                }
            }
            else if((type == 2 || type == 3) && !variant) {
                layoutType = 3;
            }

            return layoutType;
        }
    }

    private static List<Object> items;

    static {
        TimeLine.items = new ArrayList<Object>();
    }

    public TimeLine() {
        super();
    }
}
