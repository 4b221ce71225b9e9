/*
 * Handles a chat read request's result by reaching the ChatAct through the MessageHolder's
 * presenter. The callback must be a MessageHolder whose presenter view is a ChatAct, or the casts
 * throw. Errors are only printed.
 */
package app.callbacks;

import app.contract.ChatReadCallback;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.contact.ChatAct;

import java.util.Objects;

import app.presenter.MessageHolder;

public class ChatReadObserver implements RespObserver.onResult {
    public final ChatReadCallback holder;

    public ChatReadObserver(ObserverHostC host, ChatReadCallback callback) {
        this.holder = callback;
    }

    @Override
    public void onError(Throwable th) {
        Objects.requireNonNull((ChatAct) ((MessageHolder) this.holder).presenter.messageListView);
        System.out.println("=========readMsgFail=====" + th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        ChatAct chatAct = (ChatAct) ((MessageHolder) this.holder).presenter.messageListView;
        Objects.requireNonNull(chatAct);
        StringBuilder message = new StringBuilder("======readMsg=====");
        message.append(ezdxResp.toString());
        System.out.println(message.toString());
        // The lock state changes only when lockType is 0, and then it takes the response code; any
        // other lockType ignores the result.
        if (chatAct.lockType == 0) {
            chatAct.updateLockState(ezdxResp.getCode());
        }
    }
}
