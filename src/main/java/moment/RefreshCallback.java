/*
 * Connects the refresh layout to the feed adapter. A pull down reloads page 0, and a pull up asks
 * the adapter for the page after the last one it requested.
 */
package moment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import cn.renrarel.ui.discover.DiscoverFragment;

/** The feed's pull gestures: kind 0 reloads the first page, kind 1 adds the next page. */
public class RefreshCallback implements OnRefreshListener, OnLoadMoreListener {
    public final DiscoverFragment fragment;
    public final int kind;

    public RefreshCallback(DiscoverFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Page 0 makes the adapter replace its list, and both filters are set to
        // DiscoverFragment.DEFAULT_VALUE.
        fragment.adapter.load(0, DiscoverFragment.DEFAULT_VALUE, DiscoverFragment.DEFAULT_VALUE);
        // The indicator stops after a fixed 1000 ms delay, not when the answer arrives.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fragment.adapter.loadMore();
        refreshLayout.finishLoadMore(1000);
    }
}
