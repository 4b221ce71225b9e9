package cn.renrarel;

import cn.renrarel.ds.UserProfile;

/**
 * The signed-in user as another older version's screens read it: copies of AppConfig's fields,
 * taken again whenever AppConfig loads the user (fields without a counterpart there stay unset).
 */
public final class CurrentUser {

	public static int userId;
	public static String nickname;
	public static String avatar;
	/** 1 when a mobile is bound. */
	public static int phoneVerified;
	public static int height, weight, education, income, marriage, province, city, occupation, bloodType,
			constellation, house, car, children, wantChildren, nation, religion;
	public static String hometown, hobby, personality;

	static {
		load();
		AppConfig.addListener(new UserListener() {
			@Override
			public void onUserChanged() {
				load();
			}
		});
	}

	private CurrentUser() {
	}

	public static void load() {
		userId = AppConfig.uid;
		nickname = AppConfig.nickname;
		avatar = AppConfig.avatarUrl;
		phoneVerified = AppConfig.phoneNumStat;
		height = AppConfig.height;
		weight = AppConfig.weight;
		education = AppConfig.education;
		income = AppConfig.income;
		marriage = AppConfig.marriage;
		province = AppConfig.province;
		city = AppConfig.city;
		occupation = AppConfig.job;
		bloodType = AppConfig.bloodtype;
		children = AppConfig.child;
		hobby = AppConfig.interest;
	}

	/** A copy of the fields (NicknameAct sends it back with the unchanged ones blanked). */
	public static UserProfile getProfile() {
		UserProfile p = new UserProfile();
		p.nickname = nickname;
		p.height = height;
		p.weight = weight;
		p.education = education;
		p.income = income;
		p.marriage = marriage;
		p.province = province;
		p.city = city;
		p.occupation = occupation;
		p.bloodType = bloodType;
		p.constellation = constellation;
		p.hometown = hometown;
		p.hobby = hobby;
		p.house = house;
		p.personality = personality;
		p.car = car;
		p.children = children;
		p.wantChildren = wantChildren;
		p.nation = nation;
		p.religion = religion;
		return p;
	}
}
