/*
 * When a "deleteDyn" intent carries a non-empty "keyValue", reloads the moments feed through
 * feedAdapter.load with the signed-in user's uid; the value is only checked for emptiness, and the
 * holder must be a MomentsAct.
 */
package app.core;

import android.content.Intent;

import cn.renrarel.BaseApplication;
import cn.renrarel.ui.discover.MomentsAct;

public class DeleteDynReceiver implements io.reactivex.functions.Consumer {

    public final BroadcastHelper.MomentsTarget activity;

    public DeleteDynReceiver(BroadcastHelper.MomentsTarget activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o) throws Exception {
        Intent intent = (Intent) o;
        MomentsAct momentsAct = (MomentsAct) activity;
        if ("deleteDyn".equals(intent.getAction()) && !StringUtil.isEmpty(intent.getStringExtra("keyValue"))) {
            momentsAct.feedAdapter.load(0, BaseApplication.userInfo.getUid(), 0);
        }
    }
}
