/*
 * Turns a successful person lookup into an in-app popup shown in container, and the popup's action
 * opens the chat screen with that person. Responses with a non-zero code or no data are dropped,
 * and so are all failures.
 */
package app.chat.listener;

import android.app.Activity;
import android.widget.LinearLayout;

import callback.ResultCallback;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;

import route.RouteBuilder;

import router.Router;

public class ChatOpenHandler implements ResultCallback {

    public final Activity activity;
    public final LinearLayout container;
    public final String name;

    @Override
    public void onSuccess(EzdxResp resp) {
        if (resp.getCode() != 0) return;
        if (resp.getData() == null) return;

        PersonInfo person = (PersonInfo) resp.getData();

        MessagePopup popup = new MessagePopup(activity);
        // The popup text is the name given to the constructor, not the person's nickname.
        String msg = name;
        popup.person = person;
        popup.message = msg;
        popup.actionListener = new MessagePopup.PopupActionListener() {
            @Override
            public void onAction() {
                // The uid, avatar and nickname all come from the looked-up person, read when the
                // action fires.
                RouteBuilder route = Router.getInstance().build("/ezdx/ChatAct");
                route.extras.putInt("uid", person.getUid());
                route.extras.putString("avatar", person.getAvatar());
                route.extras.putString("name", person.getNick());
                route.navigate();
            }
        };
        popup.show(container);
    }

    @Override
    public void onFailure(Throwable t) {

    }

    public ChatOpenHandler(Activity activity, String name, LinearLayout container) {
        this.activity = activity;
        this.name = name;
        this.container = container;
    }
}
