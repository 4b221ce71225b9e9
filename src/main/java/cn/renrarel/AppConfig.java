package cn.renrarel;

import android.text.TextUtils;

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
	public static int myUid = NO_USER;
	/** The user's sex as the older screens read it: 1 male, 0 female (as sex). */
	public static int gender;
	/** The user's sex: 1 male, 2 female, 0 unknown. */
	public static int mySex;
	/** The user's sex as other older screens read it: 1 male, 0 female. */
	public static int sex;
	/** 2 for a VIP user, 1 otherwise. */
	public static int vipLevel = 1;
	/** The user's avatar address (the one under review while there is one), and a local copy's path. */
	public static String avatarUrl;
	public static String avatarPath;
	/** No avatar waits for review. */
	public static boolean avatarApproved = true;
	/** The address of the avatar under review, null while none. */
	public static String pendingAvatarUrl;
	/** Changes when another user signs in: lists loaded for the last one load again. */
	public static int stamp;
	/** The older version hid the VIP promotions with this. */
	public static boolean hideVipPromo;
	/** The installed version's code. */
	public static int versionCode;
	public static boolean isGuest = true;
	/** The account kind and state the older screens check (0 unless they set them). */
	public static int userType;
	public static int shareCode;
	public static int userState;
	public static int memberLevel;
	/** The older version's free mode (membership not counted); this program has none. */
	public static boolean freeMode;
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
	/** The user's signature (the program's self-introduction), from the older profile. */
	public static String signature;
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
	/** The membership's end, the program's svip due ("yyyy-MM-dd HH:mm:ss"), null while none. */
	public static String vipExpireTime;
	/** The send-mail month's end (from the older profile; the two names are one service), null while none. */
	public static String serviceExpireTime;
	public static String sendMailExpireTime;
	/** 2 while the send-mail month runs; the phone-bill plan, which nothing here charges, stays 0. */
	public static int sendMailStatus;
	/** The older version hid the membership's end on the plans page with this. */
	public static boolean hideMemberInfo;
	public static int netOperatorStatus;
	/** The video certification: 0 none, 1 not uploaded, 2 under review, 3 certified. */
	public static int videoStatus;
	/** The recorder's folder under the storage folder. */
	public static final String videoFolder = "video/";
	/** The distribution channel's promotion number (0 none: no promo-code row), and the flag that hides that row. */
	public static int channelId;
	public static int promoFlag;
	private static final java.util.List<SettingsListener> settingsListeners = new java.util.concurrent.CopyOnWriteArrayList<SettingsListener>();
	private static final java.util.List<UserListener> userListeners = new java.util.concurrent.CopyOnWriteArrayList<UserListener>();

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
		if (id != uid) stamp++;
		uid = id;
		userId = id;
		myId = id;
		myUid = id;
		isGuest = id == NO_USER;
		Def.appId = id;
		versionCode = AppConfig2.getInstance().getVersionInfo().versionCode;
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
		mySex = sex;
		AppConfig.sex = sex == 2 ? 0 : 1;
		gender = AppConfig.sex;
		vipLevel = isVip() ? 2 : 1;
		avatarUrl = me != null && me.getUid() == id ? (TextUtils.isEmpty(me.getNewAvatar()) ? me.getAvatar() : me.getNewAvatar()) : null;
		avatarApproved = TextUtils.isEmpty(newAvatar);
		pendingAvatarUrl = me != null && me.getUid() == id && !TextUtils.isEmpty(me.getNewAvatar()) ? me.getNewAvatar() : null;
		goldCoins = me != null && me.getUid() == id ? me.getGold() : 0;
		vipExpireTime = me != null && me.getUid() == id && me.isVip() ? AppConfig2.getInstance().getExpireTime() : null;
		notifyListeners();
	}

	public static void addSettingsListener(SettingsListener l) {
		settingsListeners.add(l);
	}

	public static void removeSettingsListener(SettingsListener l) {
		settingsListeners.remove(l);
	}

	public static void addListener(UserListener l) {
		userListeners.add(l);
	}

	public static void removeListener(UserListener l) {
		userListeners.remove(l);
	}

	/** Hears that the network came or went (Net.check). */
	public interface AppStateListener {
		void onStateChanged(boolean isConnected);
	}

	private static final java.util.List<AppStateListener> stateListeners = new java.util.concurrent.CopyOnWriteArrayList<AppStateListener>();

	public static void addListener(AppStateListener l) {
		stateListeners.add(l);
	}

	public static void removeListener(AppStateListener l) {
		stateListeners.remove(l);
	}

	static void notifyNetwork(boolean connected) {
		for (AppStateListener l : stateListeners) l.onStateChanged(connected);
	}

	/** The user's globals were loaded again (the profile or the older profile came): screens that show them hear it. */
	private static void notifyListeners() {
		for (SettingsListener l : settingsListeners) l.onSettingsChanged();
		for (UserListener l : userListeners) l.onUserChanged();
	}

	/** Flags the first screens set at sign-up and sign-in (1 set). */
	public static int bindPhoneState, newbieState, inviteState, loggedIn, profileComplete, guideShown;
	/** The user a new user chats with first. */
	public static int defaultChatUser;

	/** Before another user signs in: the globals of no user. */
	public static void clear() {
		reset();
	}

	/** Forgets the session's user: the globals of no user. */
	public static void reset() {
		uid = NO_USER;
		userId = NO_USER;
		myId = NO_USER;
		myUid = NO_USER;
		isGuest = true;
		gender = 1;
		vipLevel = 1;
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
		videoStatus = 0;
		serviceExpireTime = null;
		sendMailStatus = 0;
		mailServiceExpire = null;
		AppPrefs.armorExpireTime = AppPrefs.redLineExpireTime = AppPrefs.scarfExpireTime = null;
	}

	/** The last part of a file's address: the name the older screens keep it under. */
	private static String fileName(String url) {
		if (url == null || url.length() == 0) return null;
		return android.net.Uri.parse(url).getLastPathSegment();
	}

	public static boolean hasNewVideo() {
		return newVideoPath != null && newVideoPath.length() > 0;
	}

	/** Takes the older profile's fields from an answer (keys named as the fields here or in AppPrefs). */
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
		notifyListeners();
	}

	/** A global of the older profile: here, or a matchmaker service's end in AppPrefs. */
	private static java.lang.reflect.Field field(String name) {
		try {
			java.lang.reflect.Field f = AppConfig.class.getField(name);
			return java.lang.reflect.Modifier.isFinal(f.getModifiers()) ? null : f;
		} catch (NoSuchFieldException e) {
			try {
				return AppPrefs.class.getField(name);
			} catch (NoSuchFieldException none) {
				return null;
			}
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

	/** VIP users see the details that the VIP promotion stands for. */
	public static boolean isVipEnabled() {
		return isVip();
	}

	/** A signed-in user's profile visits are reported. */
	public static boolean isReportEnabled() {
		return uid != NO_USER;
	}

	/** The signed-in user has an avatar (approved or waiting for review). */
	public static boolean hasAvatar() {
		return !android.text.TextUtils.isEmpty(avatar) || !android.text.TextUtils.isEmpty(newAvatar);
	}

	/** The older profile lacks one of the details the free-gold task asks for (birthday, height, education, income, job, marriage). */
	public static boolean isDetailIncomplete() {
		return android.text.TextUtils.isEmpty(birthday) || height == 0 || education == 0 || income == 0 || job == 0 || marriage == 0;
	}

	public static boolean isVip() {
		PersonInfo me = BaseApplication.userInfo;
		return me != null && me.getUid() == uid && me.isVip();
	}
}
