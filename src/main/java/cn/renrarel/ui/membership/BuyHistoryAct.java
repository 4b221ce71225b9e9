/*
 * Shows the user's purchase history in a list. On creation it inflates the layout, binds the
 * toolbar and list, and attaches an adapter. It then marks the history screen as opened on the
 * application and sends one network request for the history. The response goes through
 * RespObserver and DelegatingResultObserver to the order model and to a CartCallback wrapping the
 * presenter. The request runs on the io scheduler, and its result is observed on the Android main
 * thread.
 */
package cn.renrarel.ui.membership;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callbacks.DelegatingResultObserver;
import app.callbacks.NoopTarget;
import app.presenter.CartCallback;
import app.presenter.OrderPresenter;
import base.BaseActivity;

import app.contract.OrderModel;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;

import com.google.android.material.appbar.MaterialToolbar;

import membership.pay.BuyHistoryCallback;

public class BuyHistoryAct extends BaseActivity {



    @BindView(R.id.toolbar) public MaterialToolbar toolbar;
    @BindView(R.id.listView) public ListView listView;
    public BuyHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_history);
        ButterKnife.bind(this, this.getWindow().getDecorView());
        setupToolbar(toolbar,true);
        adapter = new BuyHistoryAdapter(this);
        // Sets an application-wide static flag before the request is sent; nothing in this
        // activity clears it again.
        BaseApplication.buyHistoryOpened = true;
        listView.setAdapter(adapter);
        // The presenter reports through a BuyHistoryCallback bound to this activity. Its model is
        // cast to NoopTarget below, so any other OrderModel makes the cast throw.
        OrderPresenter orderPresenter = new OrderPresenter(new BuyHistoryCallback(this));
        OrderModel orderModel = orderPresenter.orderModel;
        CartCallback productListCallback = new CartCallback(orderPresenter);
        NoopTarget orderModelImpl = (NoopTarget) orderModel;
        // Request the purchase history off the main thread and deliver the result on it
        NetworkMgr.getRequest().getBuyHistory().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new DelegatingResultObserver(orderModelImpl, productListCallback)));

    }

    /**
     * The toolbar's up arrow behaves like the back key, and returning true reports the navigation
     * as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
