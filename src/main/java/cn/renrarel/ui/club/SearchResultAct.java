/*
 * Shows search results for the city, age and height filters in a pull-to-refresh list. onCreate
 * binds the views, builds the presenter and the adapter, issues the first search, and then
 * attaches the refresh and load-more listeners. search turns the filter fields into a request map
 * and sends it on an IO thread. The response is observed on the main thread and passed to an
 * observer that wraps the presenter and its model.
 */
package cn.renrarel.ui.club;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.contract.SearchResultView;
import app.presenter.SearchPresenter;
import app.callbacks.FragmentCallbackObserver;
import app.callbacks.NoopSink;

import app.ui.listeners.SearchResultRefreshListener;

import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.request.EzdxReq;
import cn.renrarel.net.response.RespObserver;

import com.google.android.material.appbar.MaterialToolbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import base.BaseActivity;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class SearchResultAct extends BaseActivity implements SearchResultView {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;

    /**
     * These filter values are filled from intent extras by the ARouter injector in this package;
     * search sees the empty and zero defaults when no extra was given.
     */
    public String age = "";

    public String height = "";

    public int city = 0;
    public SearchResultAdapter adapter = null;
    public SearchPresenter presenter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_act);
        // Binding must come before setupToolbar and the RecyclerView setup, because both read the
        // bound fields.
        ButterKnife.bind(this, getWindow().getDecorView());
        this.presenter = new SearchPresenter(this);
        setupToolbar(this.toolbar, true);
        // 1 is the vertical orientation, so a divider is drawn between each pair of rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.contact_list_divider));
        this.recyclerView.addItemDecoration(itemDecoration);
        this.adapter = new SearchResultAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        // The first search starts before the listeners are attached. Each listener is built with
        // this activity and a different int.
        search("search-head", 0);
        this.refreshLayout.setOnRefreshListener(new SearchResultRefreshListener(this, 0));
        this.refreshLayout.setOnLoadMoreListener(new SearchResultRefreshListener(this, 1));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public final void search(String mode, int searchId) {
        SearchPresenter searchPresenter = this.presenter;
        String ageFilter = this.age;
        String heightFilter = this.height;
        // An int converted to text is never empty, so loc and searchId are always sent; for
        // example, city 0 becomes loc "0".
        String loc = this.city + "";
        String searchIdText = "" + searchId;
        // The model is read from the presenter and handed, together with the presenter, to the
        // observer that receives the response.
        NoopSink model = searchPresenter.model;
        EzdxReq request = NetworkMgr.getRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", mode);
        // Empty filters are left out of the request
        if (!TextUtils.isEmpty(ageFilter)) {
            params.put("age", ageFilter);
        }
        if (!TextUtils.isEmpty(heightFilter)) {
            params.put("height", heightFilter);
        }
        if (!TextUtils.isEmpty(loc)) {
            params.put("loc", loc);
        }
        if (!TextUtils.isEmpty(searchIdText)) {
            params.put("searchId", searchIdText);
        }
        request.getSearchData(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new FragmentCallbackObserver(model, searchPresenter)));
    }
}
