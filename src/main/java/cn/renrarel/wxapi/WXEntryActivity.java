package cn.renrarel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.callbacks.LoginRepository;
import app.callbacks.WeChatTokenCallback;
import app.contract.WxLoginView;
import app.presenter.LoginPresenter;

import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.request.GetWxCode;

import retrofit2.Retrofit;

/**
 * The activity WeChat calls back after LoginAct's SendAuth request. An accepted request's code is
 * exchanged for the account's openid, which WeChatTokenCallback stores as "wxToken" before closing
 * this screen; LoginAct then logs in with it when it resumes. Anything else just closes it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, WxLoginView {
    public IWXAPI api;
    public LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LoginPresenter(this);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_login_key_rl), false);
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only LoginAct's own request ("rxzdx_wx"), accepted by the user, goes on to the token.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && "rxzdx_wx".equals(((SendAuth.Resp) resp).state)) {
            getToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    /** Asks WeChat's OAuth service for the openid that the one-time code stands for. */
    public void getToken(String code) {
        String url = "sns/oauth2/access_token?appid=" + getString(R.string.wx_login_key_rl)
                + "&secret=" + getString(R.string.wx_login_secret_rl)
                + "&code=" + code + "&grant_type=authorization_code";
        GetWxCode service = new Retrofit.Builder()
                .client(NetworkMgr.client())
                .baseUrl(NetworkMgr.wxHost())
                .build()
                .create(GetWxCode.class);
        service.getUrl(url).enqueue(new WeChatTokenCallback((LoginRepository) presenter.loginModel, presenter));
    }
}
