package f;

import java.util.ArrayList;

import cn.renrarel.ds.PayRecord;

/** What ServiceTask brought: the code (200 success) and the gold packages. */
public class ServiceResponse extends d.ApiResponse2 {

	private final ArrayList<PayRecord> goldItems = new ArrayList<PayRecord>();

	ServiceResponse(int code) {
		super(code);
	}

	public ArrayList<PayRecord> getGoldItems() {
		return goldItems;
	}
}
