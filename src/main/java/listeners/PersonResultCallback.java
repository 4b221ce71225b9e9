/*
 * Shows a toast on the person activity when a report or a block succeeds. It implements both
 * listener interfaces, so one instance can serve either presenter.
 */
package listeners;

import callback.BlockResultListener;
import callback.ReportResultListener;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.match.PersonAct;

import app.core.ToastUtil;

/**
 * 举报、拉黑成功后的提示
 */
public final class PersonResultCallback implements ReportResultListener, BlockResultListener {

    private final PersonAct  activity;

    /**
     * The type argument is ignored, because the callback that fires picks the message.
     */
    public PersonResultCallback(PersonAct activity,int type) {
        this.activity = activity;
    }


    @Override
    public void onReportSuccess(EzdxResp ezdxResp) {
        ToastUtil.showToast(this.activity,
                        "举报成功");
    }

    @Override
    public void onBlockSuccess(EzdxResp ezdxResp) {
        ToastUtil.showToast(this.activity,
                        "拉黑成功");
    }

}
