package f;

import java.util.ArrayList;

import cn.renrarel.ds.PayRecord;

/** What ServiceTask brought: the code (200 success) and the gold packages. */
public class ServiceResponse {

	private final int code;
	private final ArrayList<PayRecord> goldItems = new ArrayList<PayRecord>();

	ServiceResponse(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public ArrayList<PayRecord> getGoldItems() {
		return goldItems;
	}
}
