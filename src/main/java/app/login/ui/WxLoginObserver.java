/*
 * Handles the server response to a token login. Code 0 with data stores the uid, opens the main
 * screen, refreshes the session and closes the login activity. Code 2 passes the token to the
 * register screen, and any other code shows a failure toast.
 */
package app.login.ui;

import app.core.ToastUtil;

import router.Router;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.UidInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.login.LoginAct;

import app.core.SpUtils;
import route.RouteBuilder;

public class WxLoginObserver implements RespObserver.onResult {
    public final LoginAct activity;
    public final String token;
    public final String bindType;

    public WxLoginObserver(LoginAct activity,String token,String bindType) {
        this.activity = activity;
        this.token = token;
        this.bindType = bindType;
    }

    @Override
    public void onSuccess(EzdxResp respInfo) {
        // Data is cast to UidInfo, so a code 0 response must carry that type.
        if (respInfo.getCode() == 0 && respInfo.getData() != null){
            UidInfo uidInfo = (UidInfo) respInfo.getData();
            Integer uid = uidInfo.getUid();
            // The uid is stored under userId before navigation starts.
            SpUtils.put("userId", uid);
            //加入主界面
            Router.getInstance().build("/ezdx/MainActivity").navigate();
            ((BaseApplication)activity.getApplicationContext()).refreshSession();
            activity.trackEvent("wx-login","loginSuccess");
            this.activity.finish();
        } else if (respInfo.getCode() == 2){
            activity.trackEvent("wx-login","toRegister");
            RouteBuilder builder = Router.getInstance().build("/ezdx/RegisterAct");
            builder.extras.putString("token",token);
            builder.extras.putString("bindtype", "wx-token");
            builder.navigate();
        } else {
            ToastUtil.showToast(activity, "登录失败,稍后再试");
        }
    }

    /**
     * The event category here is the bindType given at construction, while onSuccess always uses
     * wx-login.
     */
    @Override
    public void onError(Throwable e) {
        // Errors are tracked and the user sees a failure toast.
        activity.trackEvent(bindType,"loginError");
        ToastUtil.showToast(activity, "登录失败,稍后再试");
    }
}
