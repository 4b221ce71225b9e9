/*
 * Sends order requests: cancelling an order and loading product information, each for a user open
 * id. orderModel is always created as a NoopTarget, and both methods cast it back and hand it to
 * an observer wrapped in RespObserver. Requests run on the io scheduler and report on the main
 * thread. The constructor used decides whether productView, orderView or neither is set.
 */
package app.presenter;

import app.callbacks.CancelOrderLogObserver;
import app.callbacks.NestedErrorObserverC;
import app.callbacks.NoopTarget;

import app.contract.CancelOrderCallback;
import app.contract.NestedCallbackA;
import app.contract.OrderModel;
import app.contract.ProductListCallback;
import app.contract.ResponseCallback;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;

public class OrderPresenter {
    public ProductListCallback orderView;
    public ResponseCallback productView;
    /**
     * Both request methods cast this to NoopTarget, so assigning another OrderModel makes them
     * throw ClassCastException.
     */
    public OrderModel orderModel = new NoopTarget();

    public void cancelOrder2(String userOpenId) {
        OrderModel orderModel1 = orderModel;
        // The cancel callback is an empty anonymous CancelOrderCallback, and no view of this
        // presenter is passed along with it.
        CancelOrderCallback cancelOrderCallback = new CancelOrderCallback() {};
        NoopTarget ref = (NoopTarget) orderModel1;
        NetworkMgr.getRequest()
                .cancelOrder(userOpenId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new CancelOrderLogObserver(ref,cancelOrderCallback)));
    }

    public void loadProductInfo(String userOpenId) {
        OrderModel orderModel1 = orderModel;
        // NestedHolderC gets this presenter and decides which view receives the product
        // information.
        NestedCallbackA nestedCallbackA = new NestedHolderC(this);
        NoopTarget ref = (NoopTarget) orderModel1;
        NetworkMgr.getRequest()
                .getProductInfo(userOpenId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new NestedErrorObserverC(ref,nestedCallbackA)));
    }

    /**
     * Leaves both views null, so only calls that report to no view of this presenter fit it.
     */
    public OrderPresenter() {
    }

    public OrderPresenter(ResponseCallback productView) {
        this.productView = productView;
    }

    public OrderPresenter(ProductListCallback orderView) {
        this.orderView = orderView;
    }

}
