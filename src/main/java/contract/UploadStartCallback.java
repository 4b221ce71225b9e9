package contract;

import cn.renrarel.net.response.EzdxResp;

/** Told when a picture upload has started. */
public interface UploadStartCallback {
    void onUploadStart(EzdxResp resp);
}
