/*
 * Turns a new-message response into a popup shown inside the given layout. A successful response
 * carries the sender's PersonInfo, whose nickname builds the text. Tapping the popup opens ChatAct
 * with the sender's uid, avatar and name.
 */
package app.chat.listener;

import android.app.Activity;
import android.widget.LinearLayout;

import callback.ResultCallback;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;

import router.Router;
import route.RouteBuilder;

/**
 * 接收到新消息的人的信息的回调，显示新消息弹窗
 */

public class MessageNoticeCallback implements ResultCallback {
    public final Activity activity;

    public final LinearLayout layout;// 显示新消息弹窗的容器

    public MessageNoticeCallback(Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        // A non-zero code or missing data shows nothing, and errors are ignored as well.
        if (resp.getCode() != 0 || resp.getData() == null) {//失败或没有新消息
            return;
        }

        // The cast assumes the data is a PersonInfo and throws ClassCastException otherwise.
        PersonInfo person = (PersonInfo)resp.getData();//新消息来源人的信息
        if (person == null) {
            return;
        }
        String message=person.getNick()+" 给你发了一条私信";//要显示的消息弹窗内容
        MessagePopup popup = new MessagePopup(activity);
        popup.person = person;
        popup.message = message;
        // The lambda captures person, so the chat opened later is the one this response named.
        popup.actionListener = () -> {
            RouteBuilder builder = Router.getInstance().build("/ezdx/ChatAct");
            builder.extras.putInt("uid", person.getUid());
            builder.extras.putString("avatar", person.getAvatar());
            builder.extras.putString("name", person.getNick());
            builder.navigate();
        };
        popup.show(layout);//显示消息弹窗
    }

    @Override
    public void onError(Throwable throwable) {
        //do nothing
    }
}
