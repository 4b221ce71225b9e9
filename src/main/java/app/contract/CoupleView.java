package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Told of the couple candidates (GET couple) or the failure. */
public interface CoupleView {
    void getCoupleSuccess(EzdxResp resp);

    void getCoupleFail(Throwable error);
}
