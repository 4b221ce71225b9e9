/*
 * Handles pull-to-refresh and load-more for FollowAct. followSelected picks which adapter loads,
 * either the my-love adapter or the love-me adapter. Both callbacks then post an ActivityRunnable
 * for the activity 1500 ms later on a new Handler.
 */
package app.ui.helpers;

import android.os.Handler;

import cn.renrarel.ui.contact.FollowAct;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import tasks.ActivityRunnable;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/** FollowAct 内部 SmartRefreshLayout 回调（加载更多 + 刷新）：按 followSelected 分发到对应 adapter。 */
public final class FollowRefreshCallback implements OnRefreshListener, OnLoadMoreListener {

    /**
     * onLoadMore loads the next page from nextIndex and onRefresh reloads from 0. followSelected picks the
     * my-love or love-me adapter.
     */
    public final FollowAct activity;

    /**
     * The int argument is not kept; only the activity is stored.
     */
    public FollowRefreshCallback(FollowAct activity, int unused) { this.activity = activity; }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (activity.followSelected) {
            // Load-more continues from the adapter's own nextIndex, while refresh restarts that
            // same adapter at index 0.
            activity.myLoveAdapter.loadMyLove(activity.myLoveAdapter.nextIndex);
        } else {
            activity.loveMeAdapter.loadLoveMe(activity.loveMeAdapter.nextIndex);
        }
        (new Handler()).postDelayed(new ActivityRunnable(activity), 1500);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (activity.followSelected) {
            activity.myLoveAdapter.loadMyLove(0);
        } else {
            activity.loveMeAdapter.loadLoveMe(0);
        }
        (new Handler()).postDelayed(new ActivityRunnable(activity), 1500);
    }
}
