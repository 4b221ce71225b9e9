/*
 * Handles message traffic: syncing the list since the last fetch time, sending a message, deleting
 * a conversation, and sending a gift. Each constructor sets a different set of the four view
 * fields, and every constructor creates an ObserverHostC as messageModel, which the request
 * methods cast back. Each request runs on the io scheduler and reports on the main thread to one
 * view: sendMsg2 to messageDetailView, sendGift to replyView, and the others through holder
 * callbacks built around this presenter.
 */
package app.presenter;

import app.callbacks.DeleteContactObserver;
import app.callbacks.ForwardingObserverF;
import app.callbacks.MsgSyncObserver;
import app.callbacks.ObserverHostC;

import app.contract.DeleteContactCallback;
import app.contract.GenericCallbackB;
import app.contract.MessageDetailView;
import app.contract.MessageListView;
import app.contract.MessageModel;
import app.contract.MessageView;
import app.contract.MsgSyncCallback;
import app.contract.ReplyView;

import app.core.SpUtils;
import app.core.StringUtil;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

public class MessagePresenter {
    /**
     * Set by the single-MessageListView constructor and the four-argument constructor.
     */
    public MessageListView messageListView;
    public MessageDetailView messageDetailView;
    /**
     * Set only by the four-argument constructor, which sendGift therefore requires.
     */
    public ReplyView replyView;
    public MessageView messageView;
    public MessageModel messageModel;

    public MessagePresenter(MessageListView view) {
        this.messageListView = view;
        messageModel = new ObserverHostC();

    }

    public MessagePresenter(MessageView view) {
        messageModel = new ObserverHostC();
        this.messageView = view;
    }

    public MessagePresenter(MessageListView view, MessageDetailView messageDetailView, ReplyView replyView, MessageView messageView) {
        this.messageListView = view;
        this.messageDetailView = messageDetailView;
        this.replyView = replyView;
        this.messageView = messageView;
        messageModel = new ObserverHostC();
    }

    public MessagePresenter(MessageDetailView messageDetailView) {
        this.messageDetailView = messageDetailView;
        messageModel = new ObserverHostC();
    }

    public void loadMsgList() {
        String lastGetMsgTime = "";
        // The stored time is read only when getString returns a non-empty value. Otherwise the
        // fixed start time below is used.
        if (!StringUtil.isEmpty(SpUtils.getString("lastGetMsgTime"))) {
            StringBuilder sb = new StringBuilder();
            lastGetMsgTime = SpUtils.get("lastGetMsgTime", sb, "");
        } else {
            // 没有记录时从固定时间开始拉取
            lastGetMsgTime = "2020-01-01 16:37:25";
        }
        MessageModel messageModel1 = messageModel;
        // MsgSyncHolder gets this presenter and decides which view receives the synced list.
        MsgSyncCallback msgSyncCallback = new MsgSyncHolder(this);
        ObserverHostC ref = (ObserverHostC) messageModel1;

       NetworkMgr.getRequest()
                .getMsgList(lastGetMsgTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new MsgSyncObserver(ref, msgSyncCallback)));
    }

    public void sendMsg2(int receiveUserId, String content, String msgTime) {
        MessageModel messageModel1 = messageModel;
        GenericCallbackB genericCallbackB = new GenericCallbackB() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
                // Needs messageDetailView, set only by the MessageDetailView constructor and the
                // four-argument constructor.
                messageDetailView.onSendSuccess(ezdxResp);
            }

            @Override
            public void onError(Throwable e) {
                messageDetailView.onSendFail(e);
            }
        };
        ObserverHostC ref = (ObserverHostC) messageModel1;
        NetworkMgr.getRequest()
                .sendMsg(receiveUserId, content, msgTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardingObserverF(ref,genericCallbackB)));
    }

    /**
     * Sends the delete for receiveUserId; the outcome reaches messageView through
     * DeleteContactObserver.
     */
    public void deleteMsg2(int receiveUserId) {
        MessageModel messageModel1 = messageModel;
        DeleteContactCallback deleteContactCallback = new DeleteContactHolder(this);
        ObserverHostC ref = (ObserverHostC) messageModel1;
        NetworkMgr.getRequest()
                .deleteMsg(receiveUserId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new DeleteContactObserver(ref,deleteContactCallback)));
    }

    /**
     * Sends one gift paid in gold; the outcome goes to replyView.
     */
    public void sendGift(int receiveUserId, String giftId) {
        // Integer.parseInt throws NumberFormatException for a non-numeric giftId before any
        // request is made. "12" sends gift 12, with a quantity of 1 and "gold" as the payment
        // kind.
        NetworkMgr.getRequest()
                .sendGift(receiveUserId, Integer.parseInt(giftId), 1, "gold")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new RespObserver.onResult() {
                    @Override
                    public void onSuccess(EzdxResp ezdxResp) {
                        replyView.onGiftResult(ezdxResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed to standard output, so replyView is told
                        // nothing when a gift fails.
                        System.out.println("=======sendGift====" + e);
                    }
                }));
    }

    /**
     * The input bar offers no call button and the API has no call endpoint, so nothing is placed.
     */
    public void callVideoId(int receiveUserId) {
    }

    public void callAudioId(int receiveUserId) {
    }
}
