package cn.renrarel;

import app.core.SpUtils;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ds.UserInfo;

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
	/** The user's nickname, from the profile. */
	public static String nickname;
	/** The nickname is a placeholder the user did not choose: the name screen starts empty. */
	public static boolean useDefaultNickname;
	/** The rest of the older profile (list positions; interest and style are 1-based positions joined by commas). */
	public static String birthday;
	public static String mobile;
	public static String interest;
	public static String style;
	public static int height;
	public static int weight;
	public static int education;
	public static int province;
	public static int city;
	public static int bloodtype;
	public static int income;
	public static int job;
	public static int marriage;
	public static int child;
	public static int charmparts;
	public static int remotelove;
	public static int sexfirst;
	public static int withparent;
	public static int smoke;
	public static int drink;
	/** The approved avatar's and the avatar under review's file names (under the file host). */
	public static String avatar;
	public static String newAvatar;
	/** The older version hid the avatar screens' picture with this. */
	public static boolean avatarDisabled;
	/** The older version hid the certification states with this. */
	public static boolean certStatusHidden;
	/** Certification states: 0 none, 1 not uploaded, 2 under review, 3 certified. */
	public static int idCardStatus;
	public static int eduStatus;
	/** The older server's session token (the requests name the user in their headers here). */
	public static String token;
	/** Where the user lives and comes from: city codes, and the province of residence. */
	public static int residenceCity;
	public static int residenceProvince;
	public static int nativeCity;
	/** The addresses of the user's approved video and of one under review. */
	public static String videoPath;
	public static String newVideoPath;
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
		// another user: the older profile and the certification states were the last one's
		if (id != uid) clearOlderProfile();
		uid = id;
		userId = id;
		myId = id;
		isGuest = id == NO_USER;
		Def.appId = id;
		PersonInfo me = BaseApplication.userInfo;
		int sex = 0;
		nickname = null;
		avatar = null;
		newAvatar = null;
		if (me != null && me.getUid() == id) {
			nickname = me.getNick();
			avatar = fileName(me.getAvatar());
			newAvatar = fileName(me.getNewAvatar());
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

	private static void clearOlderProfile() {
		try {
			for (java.lang.reflect.Field f : UserInfo.class.getFields()) {
				java.lang.reflect.Field mine = field(f.getName());
				if (mine == null || f.getName().equals("uid")) continue;
				if (mine.getType() == int.class) mine.setInt(null, 0);
				else if (mine.getType() == String.class) mine.set(null, null);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		idCardStatus = 0;
		eduStatus = 0;
		videoPath = null;
		newVideoPath = null;
	}

	/** The last part of a file's address: the name the older screens keep it under. */
	private static String fileName(String url) {
		if (url == null || url.length() == 0) return null;
		return android.net.Uri.parse(url).getLastPathSegment();
	}

	public static boolean hasNewVideo() {
		return newVideoPath != null && newVideoPath.length() > 0;
	}

	/** Takes the older profile's fields from an answer (keys named as the fields here). */
	public static void setMyInfo(org.json.JSONObject info) {
		try {
			for (java.util.Iterator<String> keys = info.keys(); keys.hasNext(); ) {
				String key = keys.next();
				java.lang.reflect.Field f = field(key);
				if (f == null || key.equals("uid") || key.equals("userId")) continue;
				if (f.getType() == int.class) f.setInt(null, info.optInt(key));
				else if (f.getType() == String.class) f.set(null, info.isNull(key) ? null : info.optString(key));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static java.lang.reflect.Field field(String name) {
		try {
			java.lang.reflect.Field f = AppConfig.class.getField(name);
			return java.lang.reflect.Modifier.isFinal(f.getModifiers()) ? null : f;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/** The signed-in user's profile, or null before it loaded. */
	public static UserInfo getMyInfo() {
		PersonInfo me = BaseApplication.userInfo;
		if (me == null || me.getUid() != uid) return null;
		UserInfo info = new UserInfo(uid);
		info.nickname = me.getNick();
		try {
			for (java.lang.reflect.Field f : UserInfo.class.getFields()) {
				java.lang.reflect.Field mine = field(f.getName());
				if (mine != null && mine.getType() == f.getType()) f.set(info, mine.get(null));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return info;
	}

	public static boolean isVip() {
		PersonInfo me = BaseApplication.userInfo;
		return me != null && me.getUid() == uid && me.isVip();
	}
}
