/*
 * Holds a short user profile and passes it between Android components as a Parcelable. Integers
 * not yet set default to -9999999. The no-argument constructor fills sex, nickname and height from
 * AppConfig, while the Parcel constructor relies on the field initializers for anything it does
 * not read.
 */
package cn.renrarel.ds;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import cn.renrarel.AppConfig;
import model.LuckFood;

public class BriefInfo implements Parcelable {
	
	public String style = null;

	public int uid = -9999999;

	public String nickname = null;

	public int age = 20;

	public String avatar = null;

	public int province = 110000;
	
	public LuckFood luck;
	
	public String feeling = null;

	public String birthday = null;

	public int nativeCity = -9999999;

	public int height = 160;

	public int sex = -9999999;

	public int type = -9999999;

	public int city = 110000;

	public int no = -9999999;

	public int education = 1;
	
	public int constellation = -9999999;

	public int vip = 1;
	
	public int privateset = 0;
	
	public int realPostion;
	/** How far away the person is, in metres (the nearby list). */
	public int distance;

	/**
	 * A signed-in user with mySex 1 gets a woman as the placeholder (sex 0, height 160); a guest,
	 * or any other mySex, gets a man (sex 1, height 170).
	 */
	public BriefInfo() {
		if(!AppConfig.isGuest && AppConfig.mySex == 1){
			sex = 0;
			nickname = "女士";
			height = 160;
		}else{
			sex = 1;
			nickname = "男士";
			height = 170;
		}
	}

	/**
	 * Reads in exactly the order writeToParcel writes. style, luck, birthday, realPostion and
	 * distance are not carried, so on this side they are null or 0.
	 */
	public BriefInfo(Parcel in) {
		uid = in.readInt();
		nickname = in.readString();
		age = in.readInt();
		avatar = in.readString();
		province = in.readInt();
		nativeCity = in.readInt();
		height = in.readInt();
		sex = in.readInt();
		type = in.readInt();
		city = in.readInt();
		no = in.readInt();
		vip = in.readInt();
		education = in.readInt();
		privateset = in.readInt();
		constellation = in.readInt();
		feeling = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 基本信息
		dest.writeInt(uid);
		dest.writeString(nickname);
		dest.writeInt(age);
		dest.writeString(avatar);
		dest.writeInt(province);
		dest.writeInt(nativeCity);
		dest.writeInt(height);
		dest.writeInt(sex);
		dest.writeInt(type);
		dest.writeInt(city);
		dest.writeInt(no);
		dest.writeInt(vip);
		dest.writeInt(education);
		dest.writeInt(privateset);
		dest.writeInt(constellation);
		dest.writeString(feeling);
	}

	public static final Parcelable.Creator<BriefInfo> CREATOR = new Parcelable.Creator<BriefInfo>() {

		@Override
		public BriefInfo createFromParcel(Parcel in) {
			return new BriefInfo(in);
		}

		@Override
		public BriefInfo[] newArray(int size) {
			return new BriefInfo[size];
		}

	};	
	
	/**
	 * Scans the list in order and returns the first entry whose uid matches. Returns null for a
	 * null or empty list, or when nothing matches; the list must not hold null elements.
	 */
	public static BriefInfo getInfoByUid(ArrayList<BriefInfo> infos, int uid) {
		if(infos == null || infos.size() == 0) {
			return null;
		}
		for (int i = 0; i < infos.size(); i++) {
			BriefInfo data = infos.get(i);
			if (uid == data.uid) {
				return data;
			}
		}
		return null;
	}	

}
