package cn.renrarel.ds;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Gift catalogue entry. Every field, including id and price, is held as a string.
 */
public class GiftShopInfo implements Parcelable{
	
	public String giftid;
	public String giftname;
	public String imgurl;
	public String gifurl;
	public String giftprice;
	public String gifttype;
	
	public GiftShopInfo() {}
	
	public GiftShopInfo(Parcel in){
		giftid=in.readString();
		giftname = in.readString();
		imgurl = in.readString();
		gifurl = in.readString();
		giftprice = in.readString();
		gifttype = in.readString();
	}
	
	public int describeContents() {
		
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(giftid);
		dest.writeString(giftname);
		dest.writeString(imgurl);
		dest.writeString(gifurl);
		dest.writeString(giftprice);
		dest.writeString(gifttype);
	}
	
	/**
	 * Linear search that returns the first entry whose giftid parses to giftId. Returns null for a
	 * null or empty list, or when nothing matches. A giftid that is not a decimal integer throws
	 * NumberFormatException instead of being skipped.
	 */
	static public GiftShopInfo getInfoById(ArrayList<GiftShopInfo> list, int giftId) {
		if(list == null || list.size() == 0) return null;
		for(int i = 0; i < list.size(); i ++) {
			GiftShopInfo itemInfo = list.get(i);
			int id = Integer.valueOf(itemInfo.giftid).intValue();
			if(giftId ==  id) {
				return itemInfo;
			}
		}
		return null;
	}
	
	public static final Parcelable.Creator<GiftShopInfo> CREATOR = new Parcelable.Creator<GiftShopInfo>()  
	 {  
		
		public GiftShopInfo createFromParcel(Parcel in) {  
            return new GiftShopInfo(in);  
          }  
          
          public GiftShopInfo[] newArray(int size) {  
              return new GiftShopInfo[size];  
          }  
	 };
}
