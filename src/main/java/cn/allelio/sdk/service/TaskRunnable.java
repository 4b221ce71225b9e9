/*
 * Runs on a worker thread started by AppReportInfosService and sends one report request per item
 * of a single batch, looking the batch up in the service's taskMap by its id.
 */
package cn.allelio.sdk.service;

import android.text.TextUtils;

import cn.allelio.sdk.db.AppReportInfos.ReportInfoItem;
import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;
import java.util.Arrays;

class TaskRunnable implements Runnable {
    final AppReportInfosService service;
    long reportid;

    public TaskRunnable(AppReportInfosService service, long id) {
        this.service = service;
        this.reportid = -1L;
        this.reportid = id;
    }

    public void run() {
        MyLog.v("AppReportInfosService", "AppReportInfosService TaskRunnable run");
        ArrayList reportInfoAl = (ArrayList) service.taskMap.get(reportid);
        // A missing or empty batch is reported as a failure (1 is the service's
        // MSG_REPORT_FAILED), which removes its id from taskMap and may stop the service.
        if ((reportInfoAl == null) || (reportInfoAl.size() == 0)) {
            service.reportResult(1, reportid);
            return;
        }
        MyLog.v("AppReportInfosService", "AppReportInfosService TaskRunnable run valide");

        // Each item becomes its own request carrying the same batch id; keys and values are paired
        // by index, with action type and position sent as decimal strings.
        for (ReportInfoItem item : (ArrayList<ReportInfoItem>) reportInfoAl) {
            String[] data = new String[]{"package", "type", "position"};

            String[] value = new String[] {
                    item.pkgName,
                    String.valueOf(item.actoinType),
                    String.valueOf(item.position)
            };

            MyLog.d("AppReportInfosService", "AppReportInfosService TaskRunnable data.length = " + data.length);
            MyLog.d("AppReportInfosService", "AppReportInfosService TaskRunnable data = " + Arrays.toString(data));
            MyLog.d("AppReportInfosService", "AppReportInfosService TaskRunnable data item.position = " + item.position);

            if (!TextUtils.isEmpty(value.toString())) {
                MyLog.d("AppReportInfosService", "AppReportInfosService report ");
                service.report(data, value, reportid);
            } else {
                MyLog.d("AppReportInfosService", "AppReportInfosService reportResult ");
                service.reportResult(1, reportid);
            }
        }
    }
}
