/*
 * Carries a batch id from reportResult to the service's handler.
 */
package cn.allelio.sdk.service;

public class ReportMsg {
    final AppReportInfosService service;
    public long reportid;

    public ReportMsg(AppReportInfosService service) {
        this.service = service;
    }
}
