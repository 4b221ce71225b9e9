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
	/** The user's sex: 1 male, 2 female, 0 unknown. */
	public static int gender;
	public static int mySex;
	public static boolean isGuest = true;
	/** The user's nickname, from the profile. */
	public static String nickname;
	/** The nickname is a placeholder the user did not choose: the name screen starts empty. */
	public static boolean useDefaultNickname;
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
	}

	/** The last part of a file's address: the name the older screens keep it under. */
	private static String fileName(String url) {
		if (url == null || url.length() == 0) return null;
		return android.net.Uri.parse(url).getLastPathSegment();
	}

	public static boolean hasNewVideo() {
		return newVideoPath != null && newVideoPath.length() > 0;
	}

	/** The signed-in user's profile, or null before it loaded. */
	public static UserInfo getMyInfo() {
		PersonInfo me = BaseApplication.userInfo;
		if (me == null || me.getUid() != uid) return null;
		UserInfo info = new UserInfo(uid);
		info.nickname = me.getNick();
		return info;
	}

	public static boolean isVip() {
		PersonInfo me = BaseApplication.userInfo;
		return me != null && me.getUid() == uid && me.isVip();
	}
}
