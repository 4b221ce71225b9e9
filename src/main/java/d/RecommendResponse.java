/*
 * Holds the code, message and list RecommendRequest built; getRecommendUsers and getUsers return
 * one list object, so a change through one shows through the other.
 */
package d;

import java.util.ArrayList;

import cn.renrarel.ds.RecommendUser;

/** The users a RecommendRequest brought, with the answer's code and message. */
public class RecommendResponse extends ApiResponse2 {

	private final String message;
	private final ArrayList<RecommendUser> users;

	RecommendResponse(int code, String message, ArrayList<RecommendUser> users) {
		super(code);
		this.message = message;
		this.users = users;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<RecommendUser> getRecommendUsers() {
		return users;
	}

	public ArrayList<RecommendUser> getUsers() {
		return users;
	}
}
