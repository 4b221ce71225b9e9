package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Receives one moment loaded by its id (GET dyn/{id}). */
public interface DynView2 {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
