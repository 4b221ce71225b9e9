package moment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.presenter.DynamicListPresenter;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.discover.MomentItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A list of moments, one MomentItemView each, loaded a page at a time (GET dyns), with an optional
 * header view above them.
 */
public class DynaAdapter extends RecyclerView.Adapter<DynaAdapter.Holder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DYNA = 1;

    public final Context context;
    /** True on one's own moments list. */
    public final boolean self;
    public final List<DiscoverBean.DynasBean> dynas = new ArrayList<>();
    /** Sends the likes of every card. */
    public final DynamicListPresenter likePresenter;
    /** Shown above the moments when set before the adapter is attached. */
    public View headerView;

    /** The last page asked for and its filters, so a refresh or a next page asks the same way. */
    public int page;
    public int dynaOwner;
    public int comOwner;

    public DynaAdapter(Context context, boolean self) {
        this.context = context;
        this.self = self;
        this.likePresenter = new DynamicListPresenter();
    }

    /**
     * Loads one page of moments: page 0 replaces the list, a later page is added below it.
     * dynaOwner and comOwner (0 for any) narrow the list to one author or one commenter.
     */
    public void load(final int page, final int dynaOwner, final int comOwner) {
        this.page = page;
        this.dynaOwner = dynaOwner;
        this.comOwner = comOwner;
        NetworkMgr.getRequest().getDyn(page, dynaOwner, comOwner)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new RespObserver.onResult() {
                    @Override
                    public void onSuccess(EzdxResp resp) {
                        if (resp.getCode() != 0 || resp.getData() == null) return;
                        List<DiscoverBean.DynasBean> found = ((DiscoverBean) resp.getData()).getDynas();
                        if (page == 0) dynas.clear();
                        if (found != null) dynas.addAll(found);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /** The page after the last one asked for, with the same filters. */
    public void loadMore() {
        load(page + 1, dynaOwner, comOwner);
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_DYNA;
    }

    @Override
    public int getItemCount() {
        return headerCount() + dynas.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_HEADER ? headerView : new MomentItemView(context, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;
        DiscoverBean.DynasBean bean = dynas.get(position - headerCount());
        // One's own moments are never linked to a person space, in any list.
        boolean mine = self || (BaseApplication.userInfo != null && bean.getDynaOwner() == BaseApplication.userInfo.getUid());
        ((MomentItemView) holder.itemView).bindData(bean, likePresenter, mine, false);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
