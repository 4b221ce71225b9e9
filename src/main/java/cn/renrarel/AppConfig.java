package cn.renrarel;

import app.core.SpUtils;

import cn.renrarel.bean.PersonInfo;

/**
 * The older version's session globals. They hold the user the program signed in (SpUtils
 * "userId", BaseApplication.userInfo); load() reads them again after a sign-in or sign-out.
 * No user: uid and userId are -9999999.
 */
public final class AppConfig {

	public static final int NO_USER = -9999999;

	public static int uid = NO_USER;
	public static int userId = NO_USER;
	public static int myId = NO_USER;
	/** The user's sex: 1 male, 2 female, 0 unknown. */
	public static int gender;
	public static int mySex;
	public static boolean isGuest = true;
	/** The account kind and state the older screens check (0 unless they set them). */
	public static int userType;
	public static int shareCode;
	public static int userState;
	public static int memberLevel;
	/** The mobile bound by a phone check on this device: 1 bound, with its number. */
	public static int phoneNumStat;
	public static String phoneNum;
	public static int mobileVerified;
	public static String verifyTime;
	/** 1 once the user signed up or in on this device. */
	public static int status;
	/** The user's province or city name. */
	public static String region;
	/** The profile changed here: screens that show it read it again. */
	public static boolean infoChanged;
	/** The mail service's expiry ("yyyy-MM-dd HH:mm:ss"), empty while none. */
	public static String mailServiceExpire;
	/** The signed-in user's gold, from the loaded profile. */
	public static int goldCoins;

	private AppConfig() {
	}

	public static void load() {
		int id = NO_USER;
		try {
			String stored = SpUtils.getString("userId");
			if (stored.length() > 0) id = Integer.parseInt(stored);
		} catch (RuntimeException e) {
			id = NO_USER;
		}
		uid = id;
		userId = id;
		myId = id;
		isGuest = id == NO_USER;
		Def.appId = id;
		PersonInfo me = BaseApplication.userInfo;
		int sex = 0;
		if (me != null && me.getUid() == id) {
			if ("male".equals(me.getSex())) sex = 1;
			else if ("female".equals(me.getSex())) sex = 2;
		}
		gender = sex;
		mySex = sex;
		goldCoins = me != null && me.getUid() == id ? me.getGold() : 0;
	}

	/** Forgets the session's user: the globals of no user. */
	public static void reset() {
		uid = NO_USER;
		userId = NO_USER;
		myId = NO_USER;
		isGuest = true;
		gender = 0;
		mySex = 0;
		status = 0;
		region = null;
		userType = 0;
		userState = 0;
		memberLevel = 0;
		phoneNumStat = 0;
		phoneNum = null;
		mobileVerified = 0;
		verifyTime = null;
		infoChanged = false;
	}

	public static void setVerified(boolean verified) {
		mobileVerified = verified ? 1 : 0;
	}

	public static void setInfoChanged(boolean changed) {
		infoChanged = changed;
	}

	public static boolean isVip() {
		PersonInfo me = BaseApplication.userInfo;
		return me != null && me.getUid() == uid && me.isVip();
	}
}
