/*
 * Handles clicks on the profile-info activity's fields by kind: 0 and 1 open an edit screen
 * carrying the current text and wait for a result, while 2 and any other kind start an image pick
 * after setting the activity's pickType.
 */
package listener;

import android.view.View;

import router.Router;

import cn.renrarel.ui.me.MyInfoAct;

import route.RouteBuilder;

public final class InfoFieldClickListener implements View.OnClickListener {
    public final int kind;
    public final MyInfoAct activity;

    public InfoFieldClickListener(MyInfoAct activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // 我的资料页面的点击昵称的监听事件
                RouteBuilder nickRoute = Router.getInstance().build("/ezdx/NicknameAct");
                nickRoute.extras.putString("nick", activity.nickname);
                // Request code 3 separates this result from the introduction edit, which uses 4.
                nickRoute.navigateForResult(activity, 3);
                break;
            case 1:
                // 我的资料页面的个人介绍的监听事件
                RouteBuilder introduceRoute = Router.getInstance().build("/ezdx/IntroduceAct");
                introduceRoute.extras.putString("introduce", activity.feeling);
                introduceRoute.navigateForResult(activity, 4);
                break;
            case 2:
                // Here preparePick runs before pickType is set to 1, whereas the default branch
                // sets pickType to 2 before calling preparePick.
                activity.preparePick();
                // 我的资料页面的头像的监听事件
                activity.pickType = 1;
                activity.pickAvatar();
                break;
            default:
                activity.pickType = 2;
                activity.preparePick();
                activity.pickAvatar();
                break;
        }
    }
}
