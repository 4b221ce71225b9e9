/*
 * Result holder for OrderRequest, always built with code 200.
 */
package net;

import java.util.ArrayList;

import cn.renrarel.ds.PayRecord;

/** What OrderRequest brought: the orders. */
public class OrderResponse extends d.ApiResponse2 {

	/**
	 * Package-private, so only net classes such as OrderRequest create it.
	 */
	OrderResponse() {
		super(200);
	}

	final ArrayList<PayRecord> orders = new ArrayList<PayRecord>();

	/**
	 * Returns the live list itself.
	 */
	public ArrayList<PayRecord> getOrders() {
		return orders;
	}
}
