package net;

import d.ApiResponse2;

/** The answer to a cover tap report: its code only. */
public class CheckResponse extends ApiResponse2 {

	public CheckResponse(int code) {
		super(code);
	}
}
