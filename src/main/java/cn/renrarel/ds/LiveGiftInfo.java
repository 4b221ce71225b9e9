package cn.renrarel.ds;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Record of a sent gift, with every value, count and price included, held as a string.
 */
public class LiveGiftInfo implements Parcelable {
	
	public String imgurl;
	public String giftname;
	public String giftprice;
	public String number;
	public String uid;
	public String nickname;
	public String time;
	
	public LiveGiftInfo() {}
	
	/**
	 * Read order must match writeToParcel. A new field goes at the same position in both.
	 */
	public LiveGiftInfo(Parcel in){
		imgurl=in.readString();
		giftname = in.readString();
		giftprice = in.readString();
		number = in.readString();
		uid = in.readString();
		nickname = in.readString();
		time = in.readString();
	}
	
	public int describeContents() {
		
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imgurl);
		dest.writeString(giftname);
		dest.writeString(giftprice);
		dest.writeString(number);
		dest.writeString(uid);
		dest.writeString(nickname);
		dest.writeString(time);
	}
	
	
	public static final Parcelable.Creator<LiveGiftInfo> CREATOR = new Parcelable.Creator<LiveGiftInfo>()  
	 {  
		
		public LiveGiftInfo createFromParcel(Parcel in) {  
            return new LiveGiftInfo(in);  
          }  
          
          public LiveGiftInfo[] newArray(int size) {  
              return new LiveGiftInfo[size];  
          }  
	 };
}
