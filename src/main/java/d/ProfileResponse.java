/*
 * Holds the parsed UserInfo with its code fixed at 200, since ProfileRequest builds one only on a
 * 200 answer.
 */
package d;

import cn.renrarel.ds.UserInfo;

/** The profile a ProfileRequest loaded. */
public class ProfileResponse extends ApiResponse2 {

	private final UserInfo info;

	ProfileResponse(UserInfo info) {
		super(200);
		this.info = info;
	}

	public UserInfo getUserInfo() {
		return info;
	}
}
