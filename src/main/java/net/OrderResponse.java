package net;

import java.util.ArrayList;

import cn.renrarel.ds.PayRecord;

/** What OrderRequest brought: the orders. */
public class OrderResponse {

	final ArrayList<PayRecord> orders = new ArrayList<PayRecord>();

	public ArrayList<PayRecord> getOrders() {
		return orders;
	}
}
