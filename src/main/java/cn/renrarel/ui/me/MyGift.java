/*
 * Lists the gifts the signed-in user has received. onCreate binds the views, sets up the adapter
 * with a divider, and requests the received gifts for the stored userId on an IO thread, observing
 * the result on the main thread. onGiftsLoaded hands the gift records to the adapter and asks the
 * adapter's presenter for the senders' profiles. The adapter shows nothing until those profiles
 * have arrived and been joined with the gifts.
 */
package cn.renrarel.ui.me;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import contract.GiftListCallback;
import contract.GiftModel;

import cn.renrarel.R;
import cn.renrarel.bean.ReceivedGiftBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.google.android.material.appbar.MaterialToolbar;

import app.callbacks.ForwardResultObserver;
import app.callbacks.ForwardHost;

import presenter.GiftPresenter;
import presenter.GiftResultCallback;

import app.core.SpUtils;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyGift extends BaseActivity implements GiftListCallback {
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    public MyGiftAdapter adapter;
    public GiftPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_gift_act);
        ButterKnife.bind(this, getWindow().getDecorView());
        log("MyGift", "onCreate");

        presenter = new GiftPresenter(this);

        setupToolbar(toolbar, true);
        adapter = new MyGiftAdapter(this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(divider);

        // The stored value is turned into text and then parsed, so a missing or non-numeric userId
        // throws NumberFormatException here.
        int  userId = Integer.parseInt("" + SpUtils.get("userId"));
        // load the gifts this user received; the result goes back through the presenter
        GiftModel model = presenter.model;
        GiftResultCallback callback = new GiftResultCallback(presenter);
        // The presenter's model is cast to ForwardHost, so the model must implement that type or
        // the cast throws.
        ForwardHost dataSource = (ForwardHost) model;
        NetworkMgr.getRequest().getReceivedGift(userId, "received").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardResultObserver(dataSource, callback)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onGiftUpdated(EzdxResp resp) {

    }



    @Override
    public void onGiftsLoaded(EzdxResp resp) {
        // A non-zero code or missing data leaves the adapter's current list unchanged.
        if (resp.getCode() == 0) {
            if (resp.getData() != null) {
                List<ReceivedGiftBean> receivedGiftBeanList = (List<ReceivedGiftBean>) resp.getData();
                adapter.receivedGiftBeans = receivedGiftBeanList;
                // Sender ids are collected in gift order with duplicates kept: gifts from senders
                // 7, 7 and 9 give [7, 7, 9].
                ArrayList<Integer> uidList = new ArrayList<>();
                for (int i = 0; i < receivedGiftBeanList.size(); i++) {
                    uidList.add(receivedGiftBeanList.get(i).getSender());
                }
                // This presenter was created with the adapter as its callback, so the profile
                // answer goes to the adapter, not to this activity.
                adapter.presenter.loadUserListInfo(uidList);


            }
        }
    }
}
