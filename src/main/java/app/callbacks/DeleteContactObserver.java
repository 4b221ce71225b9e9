/*
 * Reports the result of a contact deletion. The response goes to the outer presenter's
 * messageView, and each outcome is printed and appended as a one-entry map keyed deleteMsgByUid to
 * BaseApplication.logList, which must be an ArrayList for the cast to hold.
 */
package app.callbacks;

import app.contract.DeleteContactCallback;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.DeleteContactHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class DeleteContactObserver implements RespObserver.onResult {
    public final DeleteContactCallback holder;

    public DeleteContactObserver(ObserverHostC host, DeleteContactCallback callback) {
        this.holder = callback;
    }

    @Override
    public void onError(Throwable th) {
        System.out.println("=========删除联系人====" + th);
        HashMap hashMap = new HashMap();
        StringBuilder message = new StringBuilder("onError");
        message.append(th.toString());
        hashMap.put("deleteMsgByUid", message.toString());
        ((ArrayList) BaseApplication.logList).add(hashMap);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        StringBuilder message = new StringBuilder("=========删除联系人====");
        message.append(ezdxResp.toString());
        System.out.println(message.toString());
        ((DeleteContactHolder) this.holder).outer.messageView.onDeleteResult(ezdxResp);
        // The success entry is added for any delivered response, whatever its code, and only after
        // onDeleteResult has returned.
        HashMap hashMap = new HashMap();
        hashMap.put("deleteMsgByUid", "success");
        ((ArrayList) BaseApplication.logList).add(hashMap);
    }
}
