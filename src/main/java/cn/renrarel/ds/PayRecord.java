package cn.renrarel.ds;

/** One of the user's orders as the older version's order list shows it. */
public class PayRecord {

	/**
	 * Status labels by status value: 0 unpaid, 1 paid, 2 not completed (the order list shows every
	 * status but 1 as 2).
	 */
	public static final String[] STATUS = {"未支付", "支付成功", "未完成"};

	public String payitem;
	public String url;
	public String productname;
	public String applytime;
	public String orderno;
	public int status;
}
