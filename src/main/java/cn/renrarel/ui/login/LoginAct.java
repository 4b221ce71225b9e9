/*
 * Runs the login entry screen. On creation it shows a non-cancelable privacy-agreement dialog with
 * tappable links and subscribes to "registerSuccess" broadcasts. The phone and WeChat login
 * buttons both require the agreement checkbox. Phone login opens a separate screen for a result,
 * and a RESULT_OK reply to request code 123 moves on to the main screen and closes this one.
 * WeChat login sends an authorization request, while onResume consumes any token saved under
 * "wxToken", logs in with it and deletes it. A second back press within two seconds exits.
 */
package cn.renrarel.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import base.BaseActivity;

import app.login.ui.AlertDismissListener;
import app.login.ui.DialogDismissListener;
import app.login.ui.PrivacyLinkSpan;
import app.login.ui.ServiceLinkSpan;
import app.login.ui.WxLoginObserver;

import router.Router;
import app.core.SpUtils;
import io.reactivex.schedulers.Schedulers;
import route.RouteBuilder;
import statusbar.StatusBarUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.core.BroadcastHelper;
import app.core.CommonUtils;
import app.core.LoginCloseReceiver;
import app.core.StringUtil;
import app.core.ToastUtil;

import broadcast.BroadcastObservable;

public class LoginAct extends BaseActivity implements BroadcastHelper.LoginTarget {
    @BindView(R.id.agree_check)
    public MaterialCheckBox agreeCheck;
    @BindView(R.id.policy_container)
    public View policyView;

    /**
     * Time of the last back press that showed the exit hint; at 0 the difference from the current
     * time is always over 2000, so the first press always shows the toast.
     */
    public long lastBackPressMillis = 0L;
    @Override
    public void onBackPressed() {
        // back to exit
        if (System.currentTimeMillis() - lastBackPressMillis > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressMillis = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        trackEvent("LoginAct","onCreate");
        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // act_login layout.
        ButterKnife.bind(this, this.getWindow().getDecorView());
        StatusBarUtil.setLightStatusBar(this, false);
        StatusBarUtil.setLightStatusBar(this, true);


        // setCancelable(false) keeps back presses and outside touches from closing the dialog, so
        // the buttons set up below are the way out of it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("用户隐私协议");
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_provacy, null);
        TextView messageTitle = view.findViewById(R.id.text1);

        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append("请您充分阅读并理解《用户服务协议》及《用户隐私政策》");
        // Offsets index into the appended literal with an exclusive end: 9 to 17 covers 《用户服务协议》
        // with its brackets, and 18 to 26 covers 《用户隐私政策》, skipping 及 at index 17; editing the
        // text means recomputing both ranges.
        ss.setSpan(new ServiceLinkSpan(this), 9, 17, 0);
        ss.setSpan(new PrivacyLinkSpan(this), 18, 26, 0);
        // LinkMovementMethod is what makes the clickable spans respond to taps; without it the
        // text would display but ignore touches.
        messageTitle.setMovementMethod(LinkMovementMethod.getInstance());
        messageTitle.setText(ss, TextView.BufferType.SPANNABLE);

        TextView info = view.findViewById(R.id.text3);
        Button negativeButton = view.findViewById(R.id.neutralButton);
        Button positiveButton = view.findViewById(R.id.positiveButton);

        SpannableStringBuilder message = new SpannableStringBuilder("摄像头、存储空间等敏感权限均不会默认开启，只有经过明示授权才会为实现功能或服务时使用，你均可以拒绝且不影响你的继续使用");
        // These offsets count characters of the literal above: the first range starts at 不会默认开启
        // (index 14), and the second, 45 to 59, runs from 可以拒绝 to the end of the 59-character
        // string; each range gets both the black color and bold.
        message.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 0)), 14, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置字体前景色
        message.setSpan(new StyleSpan(Typeface.BOLD), 14, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置粗体
        message.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 0)), 45, 59, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置字体前景色
        message.setSpan(new StyleSpan(Typeface.BOLD), 45, 59, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        info.setText(message);

        builder.setView(view);

        AlertDialog alertDialog = builder.create();


        // The neutralButton gets the DialogDismissListener and the positiveButton the
        // AlertDismissListener, so the two choices go to different handlers, each given the
        // dialog.
        negativeButton.setOnClickListener(new DialogDismissListener(this, alertDialog));

        positiveButton.setOnClickListener(new AlertDismissListener(this, alertDialog));

        alertDialog.show();

        // The subscription is kept in a static field on BroadcastHelper, and each intent with
        // action "registerSuccess" from this observable is passed to a LoginCloseReceiver built
        // around this activity.
        BroadcastHelper.uplineSubscription = BroadcastObservable.observe(this, new IntentFilter("registerSuccess"))
                .subscribe(new LoginCloseReceiver(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        String wxToken = SpUtils.get("wxToken", new StringBuilder(), "");
        // An empty result, including the "" fallback passed above, returns before any request is
        // made.
        if (StringUtil.isEmpty(wxToken)) return;
        // The request runs on the io scheduler, and its result is delivered on the main thread to
        // WxLoginObserver, which also gets the token and the "wx-token" type used for the call.
        NetworkMgr.getRequest().doLogin("wx-token", wxToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new WxLoginObserver(this, wxToken,"wx-token")));
        // The key is removed right after subscribing, not when the response arrives; the token has
        // already been passed to the request, and removing it keeps later resumes from sending it
        // again.
        SpUtils.remove("wxToken");
    }

    @OnClick
    public void phoneLogin() {
        trackEvent("click_phoneLogin","phoneLogin");
        // If the agreement is not checked, the policy area is tinted cyan_300, a toast asks the
        // user to agree, and nothing is opened.
        if(agreeCheck.isChecked()){
            // Request code 123 is the value onActivityResult checks before going on to the main
            // screen.
            Router.getInstance()
                    .build("/ezdx/PhoneLoginAct")
                    .navigateForResult(this, 123);
        } else {
            policyView.setBackground(getResources().getDrawable(R.color.cyan_300));
            ToastUtil.showToast(this, "您还未同意并勾选下方协议");
        }
    }

    @OnClick
    public void toPrivacyWeb(){
        trackEvent("click_Privacy","Privacy");
        String url;
        String ChannelName = CommonUtils.getChannelName(this);
        // Only the channel name "MNA30002" selects the alternate policy page; every other channel
        // gets the default URL.
        if (ChannelName.equals("MNA30002")){
            url = "https://docs.example/privacy-360.html";
        } else {
            url = "https://docs.example/privacy.html";
        }
        // The web screen receives a title, the URL and isHandleSelf set to true through the
        // route's extras, filled before navigate() is called.
        RouteBuilder route = Router.getInstance().build("/ezdx/WebViewAct");
        route.extras.putString("title", "隐私政策");
        route.extras.putString("url", url);
        route.extras.putBoolean("isHandleSelf", true);
        route.navigate();
    }

    @OnClick
    public void toServiceWeb(){
        trackEvent("click_service","service");
        RouteBuilder route = Router.getInstance().build("/ezdx/WebViewAct");
        route.extras.putString("title", "服务协议");
        route.extras.putString("url", "https://docs.example/service.html");
        route.extras.putBoolean("isHandleSelf", true);
        route.navigate();
    }

    @OnClick
    public void wxLogin() {
        trackEvent("click_wxLogin","wxLogin");
        if(agreeCheck.isChecked()){
            // The app id comes from a string resource and is registered with the WeChat API before
            // the check that the WeChat app is installed.
            String APP_ID = getResources().getString(R.string.wx_login_key_rl);
            IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, true);
            api.registerApp(APP_ID);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信APP", Toast.LENGTH_SHORT).show();
            } else {
                // The auth request asks for the snsapi_userinfo scope and carries a fixed state
                // string; sendReq hands it to WeChat, and this method does not wait for any reply.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "rxzdx_wx";
                api.sendReq(req);
            }

        } else {
            // This is the same gate as in phoneLogin: an unchecked box tints the policy area and
            // shows a toast instead of starting WeChat auth.
            policyView.setBackground(getResources().getDrawable(R.color.cyan_300));
            ToastUtil.showToast(this, "您还未同意并勾选下方协议");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the 123 request from phoneLogin opens the main screen; any
        // other result leaves this screen in place.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            Router.getInstance().build("/ezdx/MainActivity").navigate();
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
