package cn.renrarel.ds;

/** The server's cover settings; the minutes before a viewed profile is reported as a visit. */
public class CoverInfo {

	private int reportvisitorthreshold;
	private String url;
	private int robPositionGoldNum = 50;
	/** 0: a woman greets a man she never wrote to before she can write to him. */
	private int fmMsgFilterEnable;

	public int getFmMsgFilterEnable() {
		return fmMsgFilterEnable;
	}

	public void setFmMsgFilterEnable(int fmMsgFilterEnable) {
		this.fmMsgFilterEnable = fmMsgFilterEnable;
	}

	/** The cover picture's address (none until the server gave one). */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The gold a place at the top of the spotlight costs (the API stand-in's price). */
	public int getRobPositionGoldNum() {
		return robPositionGoldNum;
	}

	public int getReportvisitorthreshold() {
		return reportvisitorthreshold;
	}

	public void setReportvisitorthreshold(int reportvisitorthreshold) {
		this.reportvisitorthreshold = reportvisitorthreshold;
	}
}
