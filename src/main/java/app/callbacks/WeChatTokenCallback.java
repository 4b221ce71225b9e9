package app.callbacks;

import cn.renrarel.wxapi.WXEntryActivity;

import app.presenter.LoginPresenter;
import app.contract.WeChatTarget;
import app.core.SpUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the WeChat open id from the response body, caches it and closes the WeChat entry activity.
 */
public class WeChatTokenCallback implements Callback<ResponseBody> {
  public final WeChatTarget target;

  public WeChatTokenCallback(LoginRepository host, WeChatTarget target) {
    this.target = target;
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    ResponseBody body = response.body();
    String openId;
    try {
      // string() consumes the body; a null body or bad JSON throws here, is printed and the activity
      // is closed.
      openId = body.string();
      JSONObject jsonObject = new JSONObject(openId);
      openId = jsonObject.optString("openid");
      String sign = openId;
      WXEntryActivity wxLogin = (WXEntryActivity) ((LoginPresenter) target).wxLogin;
      // the open id is cached both as token and as id
      SpUtils.put("wxToken", sign);
      SpUtils.put("wxId", sign);
      wxLogin.finish();
    } catch (Exception e) {
      e.printStackTrace();
      ((WXEntryActivity) ((LoginPresenter) target).wxLogin).finish();
    }
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable throwable) {
  }
}
