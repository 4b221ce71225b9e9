/*
 * Starts a WeChat payment for a product id. The order request runs on the io scheduler, and its
 * answer is routed back on the main thread through RespObserver, ForwardingObserverM and a
 * ProductCallback built on the presenter. The presenter's ResponseCallback saves the order number
 * and fills a PayReq from the server's WxPayBean before handing it to the SDK. A non-zero code, an
 * empty body or a failure ends the flow with nothing shown.
 */
package membership.pay;

import android.app.Activity;

import app.callbacks.ForwardingObserverM;
import app.callbacks.NoopTarget;
import app.contract.OrderModel;
import app.contract.ResponseCallback;
import app.core.SpUtils;
import app.core.StringUtil;
import app.presenter.OrderPresenter;
import app.presenter.ProductCallback;

import base.FragmentHost;

import cn.renrarel.R;
import cn.renrarel.bean.WxPayBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Pays a product with WeChat Pay: the server creates the order, the WeChat SDK hands it to the
 * WeChat app. Where WeChat is missing the SDK refuses the request and the order stays unpaid.
 */
public class WxPayLauncher {

    public static void startWxPayOrder(FragmentHost host, String id) {
        // The host is cast to Activity, so the caller must pass a host that is one; it supplies
        // the resources and the SDK's context.
        final Activity activity = (Activity) host;
        OrderPresenter presenter = new OrderPresenter(new ResponseCallback() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
                // Stops before any SDK call, so no payment screen opens.
                if (ezdxResp.getCode() != 0 || ezdxResp.getData() == null) {
                    return;
                }
                WxPayBean wxPayInfo = (WxPayBean) ezdxResp.getData();
                // Kept like the Alipay order number, for the order's later handling.
                if (!StringUtil.isEmpty(wxPayInfo.getOrderNo())) {
                    SpUtils.put("orderNo", wxPayInfo.getOrderNo());
                }
                // The app id comes from a string resource and is used both to register with the
                // SDK and inside the request.
                String appId = activity.getResources().getString(R.string.wx_login_key_rl);
                IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
                api.registerApp(appId);
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = wxPayInfo.getPartnerId();
                req.prepayId = wxPayInfo.getPrepayId();
                // The package field is a fixed string; the partner, prepay, nonce, timestamp and
                // sign fields are copied unchanged from the server's order.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = wxPayInfo.getNonceStr();
                req.timeStamp = wxPayInfo.getTimeStamp();
                req.sign = wxPayInfo.getSign();
                // sendReq only hands the request over; the payment's outcome is not seen here.
                api.sendReq(req);
            }

            @Override
            public void onError(Throwable t) {

            }
        });
        OrderModel model = presenter.orderModel;
        ProductCallback productCallback = new ProductCallback(presenter);
        // The presenter's model must be a NoopTarget, or this cast throws ClassCastException
        // before any request is sent.
        NoopTarget orderModel = (NoopTarget) model;
        // Network work runs on the io scheduler, and the answer arrives on the main thread, where
        // the activity's resources and the SDK are used.
        NetworkMgr.getRequest().getProductWxOrder(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardingObserverM(orderModel, productCallback)));
    }
}
