/*
 * Records a request's outcome in BaseApplication.logList as a one-entry map keyed pushGeTuiCid.
 * The value is "success", or "onError" followed by the throwable's text, and nothing else reacts.
 */
package app.callbacks;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import java.util.ArrayList;
import java.util.HashMap;

public class PushCidObserver implements RespObserver.onResult {
    public PushCidObserver(ObserverHostC host) {
    }

    @Override
    public void onError(Throwable th) {
        HashMap hashMap = new HashMap();
        StringBuilder message = new StringBuilder("onError");
        message.append(th.toString());
        hashMap.put("pushGeTuiCid", message.toString());
        ((ArrayList) BaseApplication.logList).add(hashMap);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        HashMap hashMap = new HashMap();
        // Success is recorded for any delivered response, whatever its code.
        hashMap.put("pushGeTuiCid", "success");
        ((ArrayList) BaseApplication.logList).add(hashMap);
    }
}
