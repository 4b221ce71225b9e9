/*
 * Connects the refresh layout's pull-down and load-more gestures to the fragment's presenter,
 * passing "head" or "more" to loadMatchData. After 1000 ms it posts an ActivityRunnable for the
 * fragment on the current thread's looper.
 */
package listeners;

import android.os.Handler;

import cn.renrarel.ui.match.Rl_MatchFragment;

import tasks.ActivityRunnable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 加载更多与下拉刷新
 */
public final class FragmentRefreshListener implements OnRefreshListener, OnLoadMoreListener {

    private final Rl_MatchFragment  fragment;

    /**
     * The type argument is not stored, and both gestures share this one instance.
     */
    public FragmentRefreshListener(Rl_MatchFragment fragment,int type) {
        this.fragment = fragment;
    }

    // 加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        fragment.presenter.loadMatchData("more");
        new Handler().postDelayed(new ActivityRunnable(this.fragment), 1000);
    }

    // 清空列表后重新加载
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The list and the uid collection are both emptied before reloading from "head", so the
        // refreshed data does not stack on old entries.
        fragment.matchList.clear();
        fragment.matchUids.clear();
        fragment.presenter.loadMatchData("head");
        new Handler().postDelayed(new ActivityRunnable(this.fragment), 1000);
    }
}
