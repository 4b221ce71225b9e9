package cn.renrarel.ds;

/** The server's cover settings; the minutes before a viewed profile is reported as a visit. */
public class CoverInfo {

	private int reportvisitorthreshold;

	public int getReportvisitorthreshold() {
		return reportvisitorthreshold;
	}

	public void setReportvisitorthreshold(int reportvisitorthreshold) {
		this.reportvisitorthreshold = reportvisitorthreshold;
	}
}
