package cn.renrarel.ds;

/** The older version's profile: the signed-in user's cached one, or the fields of a profile update. */
public class UserInfo {

	public int uid;
	public String nickname;

	public UserInfo(int uid) {
		this.uid = uid;
	}
}
