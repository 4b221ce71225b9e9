/*
 * When a new like is reported, shows an in-app popup in container for the first entry of
 * newLoveMe, reading the nickname followed by 喜欢了你. The popup's action opens that person's space
 * page by uid. A non-zero code, no data, an empty list or a null first entry shows nothing, and
 * failures are dropped.
 */
package app.chat.listener;

import android.app.Activity;
import android.widget.LinearLayout;

import callback.FollowResultCallback;

import cn.renrarel.bean.NewFollowBean;
import cn.renrarel.net.response.EzdxResp;

import route.RouteBuilder;

import router.Router;

public class NewLoveMeHandler implements FollowResultCallback {

    public final Activity activity;
    public final LinearLayout container;

    @Override
    public void onSuccess(EzdxResp resp) {
        if (resp.getCode() != 0) return;
        if (resp.getData() == null) return;
        NewFollowBean body = (NewFollowBean) resp.getData();

        if (body != null && body.getNewLoveMe() != null && body.getNewLoveMe().size() > 0) {
            NewFollowBean.NewLoveMeBean bean = body.getNewLoveMe().get(0);
            if (bean != null) {
                MessagePopup popup = new MessagePopup(activity);
                // Unlike FollowNotifyHandler, which goes through MessageNotifier, this shows the
                // popup inside the given container.
                String msg = bean.getNick() + " 喜欢了你";
                popup.loveMeBean = bean;
                popup.message = msg;
                popup.actionListener = new MessagePopup.PopupActionListener() {
                    @Override
                    public void onAction() {
                        // Only the uid is passed to the space page.
                        RouteBuilder route = Router.getInstance().build("/ezdx/PersonSpaceAct");
                        route.extras.putInt("uid", bean.getUid());
                        route.navigate();
                    }
                };
                popup.show(container);
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {

    }

    public NewLoveMeHandler(Activity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }
}
