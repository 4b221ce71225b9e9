package app.presenter;

import app.callbacks.NoopSink;

import cn.renrarel.bean.MatchBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.club.SearchResultAct;

import java.util.List;

/**
 * The search results screen's presenter: its model is the search request's host, and each page
 * of results is appended to the screen's list.
 */
public class SearchPresenter {

    public final SearchResultAct view;
    public final NoopSink model = new NoopSink();

    public SearchPresenter(SearchResultAct view) {
        this.view = view;
    }

    public void onError(Throwable e) {
        view.logEvent("SearchResultAct", "searchFail" + e);
    }

    /** Code 0 with a list appends it; a page with no rows leaves the list as it is. */
    public void onSuccess(EzdxResp resp) {
        if (resp.getCode() != 0 || resp.getData() == null) {
            view.logEvent("SearchResultAct", "searchFail" + resp.getCode());
            return;
        }
        List<MatchBean> page = (List<MatchBean>) resp.getData();
        view.adapter.items.addAll(page);
        view.adapter.notifyDataSetChanged();
    }
}
