package cn.renrarel.ds;

/**
 * A user's whole profile as another older version sends it (SaveNicknameTask): a field left at
 * -9999999 (numbers) or null is not sent.
 */
public class UserProfile {

	public String nickname;
	public int height, weight, education, income, marriage, province, city, occupation, bloodType, constellation,
			house, car, children, wantChildren, nation, religion, sex, age, level, score, status;
	public String hometown, hobby, personality, password, mobile, birthday, avatar, photos, loginTime,
			registerTime, remark;
	public float latitude, longitude;
}
