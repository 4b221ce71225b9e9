package f;

import java.util.ArrayList;

import cn.renrarel.ds.PayRecord;

/** What ServiceTask brought: the code (200 success) the gold packages and the monthly plans. */
public class ServiceResponse extends d.ApiResponse2 {

	private final ArrayList<PayRecord> goldItems = new ArrayList<PayRecord>();
	private final ArrayList<PayRecord> monthlyItems = new ArrayList<PayRecord>();

	ServiceResponse(int code) {
		super(code);
	}

	public ArrayList<PayRecord> getGoldItems() {
		return goldItems;
	}

	/** The monthly private-message plans ("baoyue"). */
	public ArrayList<PayRecord> getMonthlyItems() {
		return monthlyItems;
	}
}
