/*
 * Announces a new private message through MessageNotifier with the sender's nickname, avatar and
 * uid, the text 给你发了一条私信 and the type msg. Responses with a non-zero code or no data show nothing,
 * and failures show nothing either.
 */
package app.chat.listener;

import android.content.Context;

import app.core.MessageNotifier;

import callback.ResultCallback;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;

public class PrivateMsgHandler implements ResultCallback {
    public final Context context;

    @Override
    public void onSuccess(EzdxResp resp) {
        if (resp.getCode() != 0) return;
        if (resp.getData() == null) return;

        PersonInfo person = (PersonInfo) resp.getData();
        MessageNotifier.showMessage(context, "", person.getNick(),
                "给你发了一条私信",
                person.getAvatar(),
                person.getUid(), "msg");
    }

    @Override
    public void onFailure(Throwable t) {

    }


    public PrivateMsgHandler(Context context) {
        this.context = context;
    }
}
