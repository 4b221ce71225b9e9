package d;

import java.util.ArrayList;

import cn.renrarel.ds.UserInfo;

/** Profiles of a list of users (ContactSyncTask's answer). */
public class UserListResponse extends ApiResponse2 {

	private final ArrayList<UserInfo> users;

	public UserListResponse(int code, ArrayList<UserInfo> users) {
		super(code);
		this.users = users;
	}

	public ArrayList<UserInfo> getUsers() {
		return users;
	}
}
