/*
 * Requests an AliPay order for a product over the network and, when the order comes back, saves
 * its order number in SpUtils and runs a MultiTaskRunnable with the returned request data on a new
 * thread. The static handler turns result maps posted to it into entries in
 * BaseApplication.payResults. The static activity field is set only in the order's success path,
 * just before that thread starts. The handler reads activity to reach the application and send the
 * success broadcast, so it depends on that earlier step.
 */
package membership.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.callbacks.ForwardingObserverM;
import app.callbacks.NoopTarget;
import app.core.BroadcastHelper;
import app.core.StringUtil;
import app.login.ui.MultiTaskRunnable;
import app.presenter.OrderPresenter;
import app.presenter.ProductCallback;

import app.core.SpUtils;

import app.contract.OrderModel;
import app.contract.ResponseCallback;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.AliPayBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.alipay.sdk.app.PayTask;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class AliPayLauncher {

    /**
     * One static handler is shared by every call. It acts only on messages whose what is 1000 and
     * whose obj is non-null, and it reads obj as a string map keyed by "resultStatus".
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                Object obj = msg.obj;
                if (obj == null) {
                    return;
                }
                Map<String, String> map = (Map<String, String>) obj;
                // Status "9000" records aliPaySuccess, refreshes the user info and broadcasts
                // "paySuccess". Status "6001" records aliPayCancel. Any other status records
                // aliPayFail followed by the status, so status 42 gives "aliPayFail42".
                if (map.get("resultStatus").equals("9000")) {
                    Map<String, String> resultStatus = new HashMap<>();
                    resultStatus.put("aliPay", "aliPaySuccess");
                    BaseApplication.payResults.add(resultStatus);
                    BaseApplication app = (BaseApplication) activity.getApplicationContext();
                    app.refreshUserInfo();
                    BroadcastHelper.sendLocalBroadcast(activity, "paySuccess", "success");
                } else if (map.get("resultStatus").equals("6001")) {
                    // On cancel, the order number saved by startAliPayOrder is read back and, if
                    // present, that order is cancelled. The key is then removed, so a later cancel
                    // finds nothing to cancel again.
                    String orderNo = SpUtils.get("orderNo", new StringBuilder(), "");
                    if (!StringUtil.isEmpty(orderNo)) {
                        OrderPresenter orderPresenter = new OrderPresenter();
                        orderPresenter.cancelOrder2(orderNo);
                        SpUtils.remove("orderNo");
                    }
                    Map<String, String> resultStatus = new HashMap<>();
                    resultStatus.put("aliPay", "aliPayCancel");
                    BaseApplication.payResults.add(resultStatus);
                } else {
                    Map<String, String> resultStatus = new HashMap<>();
                    resultStatus.put("aliPay", "aliPayFail" + map.get("resultStatus"));
                    BaseApplication.payResults.add(resultStatus);
                }
            }
        }
    };
    /**
     * Written in the order callback before the pay thread starts; read by the handler for the
     * application context and the broadcast.
     */
    public static Activity activity;

    /**
     * Requests an AliPay order for product id. The response is delivered on the main thread to the
     * callback below, which then runs MultiTaskRunnable on a new thread.
     */
    public static void startAliPayOrder(Activity activity, String id) {
        OrderPresenter presenter = new OrderPresenter(new ResponseCallback() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
                // Only code 0 with a non-null AliPayBean goes on. Any other code, and any error,
                // is dropped without feedback.
                if (ezdxResp.getCode() == 0) {
                    if (ezdxResp.getData() == null) {
                        return;
                    }
                    AliPayBean aliPayInfo = (AliPayBean) ezdxResp.getData();
                    if (aliPayInfo == null) {
                        return;
                    }
                    // The order number is stored under "orderNo" so that the handler's cancel
                    // branch can find and cancel this order.
                    if(!StringUtil.isEmpty(aliPayInfo.getOrderNo())) {
                        String orderNo = aliPayInfo.getOrderNo();
                        SpUtils.put("orderNo", orderNo);
                    }
                    String reqdata = aliPayInfo.getReqdata();
                    // Set before the thread starts, so it is already in place when a result
                    // reaches the handler.
                    AliPayLauncher.activity = activity;
                    Runnable authRunnable = new MultiTaskRunnable(activity, reqdata);
                    Thread authThread = new Thread(authRunnable);
                    authThread.start();
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
        // presenter.orderModel must be a NoopTarget, or this cast throws ClassCastException.
        OrderModel model = presenter.orderModel;
        ProductCallback productCallback = new ProductCallback(presenter);
        NoopTarget orderModel = (NoopTarget) model;
        // The request is subscribed on the io scheduler and observed on the main thread.
        // RespObserver wraps a ForwardingObserverM that pairs the cast model with a
        // ProductCallback around this presenter.
        NetworkMgr.getRequest().getProductAliOrder(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardingObserverM(orderModel, productCallback)));
    }
}
