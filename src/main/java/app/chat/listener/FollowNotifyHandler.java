/*
 * Shows a message through MessageNotifier when a new follower is reported. This needs code 0,
 * non-null data and a non-empty newLoveMe list. Failures are only printed to standard output.
 */
package app.chat.listener;

import android.content.Context;

import app.core.MessageNotifier;

import callback.FollowResultCallback;

import cn.renrarel.bean.NewFollowBean;
import cn.renrarel.net.response.EzdxResp;

public class FollowNotifyHandler implements FollowResultCallback {
    public final Context context;

    @Override
    public void onFailure(Throwable t) {
        System.out.println("==============ezdxResp=====" + t);
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        if (resp.getCode() != 0) return;
        if (resp.getData() == null) return;

        NewFollowBean body = (NewFollowBean) resp.getData();

        if (body != null && body.getNewLoveMe() != null && body.getNewLoveMe().size() > 0) {
            // Only the first follower in the list is announced; the rest are ignored.
            NewFollowBean.NewLoveMeBean bean = body.getNewLoveMe().get(0);
            MessageNotifier.showMessage(context,
                    "", bean.getNick(), "关注了你",
                    bean.getAvatar(),
                    bean.getUid(),
                    "follow");
        }
    }

    public FollowNotifyHandler(Context context) {
        this.context = context;
    }
}
