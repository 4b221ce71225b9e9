package net;

import d.ApiResponse2;

/** The launch cover: what it promotes (target, type), its picture and its page. */
public class CoverResponse extends ApiResponse2 {

	private final String target;
	private final String type;
	private final String imageUrl;
	private final String url;

	public CoverResponse(int code, String target, String type, String imageUrl, String url) {
		super(code);
		this.target = target;
		this.type = type;
		this.imageUrl = imageUrl;
		this.url = url;
	}

	public String getTarget() {
		return target;
	}

	public String getType() {
		return type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}
}
