/*
 * Uploads locally stored report items in batches and deletes them from storage once a report
 * succeeds. Each start loads pending items, drops those already queued, keeps the rest in taskMap
 * under the start time, and hands that id to a TaskRunnable thread. Request results go through
 * reportResult to mHandler, whose cleanup removes the batch, deletes its stored items on success
 * and stops the service when no batch is left. Every access to taskMap in this class holds the
 * lock on the service instance.
 */
package cn.allelio.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.allelio.sdk.cloud.BaseRequest;
import cn.allelio.sdk.cloud.GetReportReq;
import cn.allelio.sdk.db.AppReportInfos;
import cn.allelio.sdk.db.AppReportInfos.ReportInfoItem;
import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppReportInfosService extends Service {
    private static final String TAG = "AppReportInfosService";
    /**
     * Batch id, the millisecond time of the start that created it, mapped to the items queued for
     * upload; TaskRunnable reads it from its own thread.
     */
    Map taskMap = new HashMap<Long, ArrayList<ReportInfoItem>>(3);
    private Context mContext = null;
    /**
     * Built without a Looper argument, so cleanup posted by reportResult runs on the thread that
     * constructs the service, whichever thread posted it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ReportMsg reportMsg;
            switch (msg.what) {
                case MSG_REPORT_SUCCESS:
                    MyLog.d(TAG, "MSG_REPORT_SUCCESS");
                    reportMsg = (ReportMsg) msg.obj;
                    if (reportMsg != null)
                        saftlyCleanDownItem(reportMsg.reportid, true);
                    break;
                case MSG_REPORT_FAILED:
                    MyLog.d(TAG, "MSG_REPORT_FAILED");
                    reportMsg = (ReportMsg) msg.obj;
                    if (reportMsg != null)
                        saftlyCleanDownItem(reportMsg.reportid, false);
                    break;
            }
        }
    };
    private static final int MSG_REPORT_SUCCESS = 0;
    private static final int MSG_REPORT_FAILED = 1;
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public final void onCreate() {
        mContext = this;
    }

    public final int onStartCommand(Intent intent, int i, int j) {
        MyLog.v(TAG, "onStartCommand");
        long l;
        synchronized (this) {
            l = System.currentTimeMillis();
            ArrayList items = AppReportInfos.getInfos(this);
            // Runs before the empty check, so a start whose items are all already queued counts as
            // empty.
            removeDunplicateReport(items);

            if (items == null || items.size() == 0) {
                // This id is not in taskMap, so the call only stops the service if no other batch
                // is pending.
                saftlyCleanDownItem(l, false);
                return START_STICKY;
            }
            taskMap.put(Long.valueOf(l), items);
        }

        // The batch is already in taskMap when the thread starts, so the runnable finds it.
        TaskRunnable taskRunnable = new TaskRunnable(this, l);
        new Thread(null, taskRunnable, "ReportService").start();
        return START_STICKY;
    }

    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes from reportInfoAl, in place, every item whose _id matches an item in any queued
     * batch, so a second start does not upload an item twice. The inner loop runs backward so
     * remove(j) shifts only checked items; queued ids {3, 5} and new ids {1, 3, 5, 7} leave {1,
     * 7}.
     */
    private void removeDunplicateReport(ArrayList reportInfoAl) {
        MyLog.v(TAG, "removeDunplicateReport");

        synchronized (this) {
            if (taskMap != null) {
                for (Iterator localIterator1 = taskMap.keySet().iterator(); localIterator1
                        .hasNext(); ) {
                    Long uid = (Long) localIterator1.next();
                    // 去除和taskMap 里面重复的entity
                    ArrayList reportAl = (ArrayList) taskMap.get(uid);
                    if ((reportAl != null) && (reportAl.size() > 0)
                            && (reportInfoAl != null) && (reportInfoAl.size() > 0)) {
                        for (int i = 0; i < reportAl.size(); i++) {
                            for (int j = reportInfoAl.size() - 1; j >= 0; j--) {
                                ReportInfoItem item = (ReportInfoItem) reportInfoAl
                                        .get(j);
                                if ((item != null)
                                        && (((ReportInfoItem) reportAl.get(i))._id == item._id)) {
                                    reportInfoAl.remove(j);
                                    MyLog.v(TAG,
                                            "removeDunplicateReport, id="
                                                    + item._id);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both callbacks read the batch id back from the request and forward it to reportResult as
     * success or failure.
     */
    final void report(String[] keys, String[] values, long id) {
        MyLog.v(TAG, "report reportid = " + id);

        GetReportReq req = new GetReportReq(mContext);
        req.setID(id);
        req.setListener(new BaseRequest.ResponseListener() {
            public void onResponse(BaseRequest r) {
                reportResult(AppReportInfosService.MSG_REPORT_SUCCESS,
                        ((GetReportReq) r).getID());
            }

            public void onResponseError(BaseRequest r) {
                reportResult(AppReportInfosService.MSG_REPORT_FAILED,
                        ((GetReportReq) r).getID());
            }
        });

        req.setReportMeg(keys, values);
        req.doRequest();
    }

    final void reportResult(int what, long id) {
        MyLog.v(TAG, "reportResult reportid = " + id);
        Message localMessage = new Message();
        localMessage.what = what;
        ReportMsg reportMsg = new ReportMsg(this);
        reportMsg.reportid = id;
        localMessage.obj = reportMsg;
        mHandler.sendMessage(localMessage);
    }

    /**
     * Ends a batch and stops the service once taskMap is empty. A later call with the same id
     * finds nothing, deletes nothing and only repeats the stop check.
     */
    final void saftlyCleanDownItem(long id, boolean result) {
        MyLog.v(TAG, "saftlyCleanDownItem, reportid=" + id);

        synchronized (this) {
            if (taskMap == null)
                return;

            ArrayList reportAl = (ArrayList) taskMap.remove(Long.valueOf(id));

            if (result && (reportAl != null) && (reportAl.size() != 0))
                AppReportInfos.deleteReportInfos(this, reportAl);

            if (taskMap.size() <= 0)
                stopSelf();
        }
    }
}
