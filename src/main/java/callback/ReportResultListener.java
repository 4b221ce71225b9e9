package callback;

import cn.renrarel.net.response.EzdxResp;

/** Told when a report was sent. */
public interface ReportResultListener {
    void onReportSuccess(EzdxResp resp);
}
