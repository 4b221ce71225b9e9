/*
 * Holds the result of the start-settings request: the answer code kept by ApiResponse2, plus five
 * strings set once in the constructor and read through getters.
 */
package config;

import d.ApiResponse2;

/** The start settings: the server's settings (JSON text), the user's nickname, city, avatar and token. */
public class ConfigResponse extends ApiResponse2 {

	private final String config;
	private final String nickname;
	private final String city;
	private final String avatar;
	private final String token;

	/**
	 * ConfigTask fills each string with optString, so a missing key arrives as an empty string
	 * rather than null.
	 */
	public ConfigResponse(int code, String config, String nickname, String city, String avatar, String token) {
		super(code);
		this.config = config;
		this.nickname = nickname;
		this.city = city;
		this.avatar = avatar;
		this.token = token;
	}

	public String getConfig() {
		return config;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCity() {
		return city;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getToken() {
		return token;
	}
}
