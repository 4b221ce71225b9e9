package listeners;

import android.os.Handler;

import cn.renrarel.ui.match.Rl_MatchFragment;

import task.ActivityRunnable;

import m6.i_2;

import s6.b_2;
import s6.c_2;

/**
 * 加载更多与下拉刷新
 */
public final class FragmentRefreshListener implements c_2, b_2 {

    private final Rl_MatchFragment  fragment;

    public FragmentRefreshListener(Rl_MatchFragment fragment,int type) {
        this.fragment = fragment;
    }

    // 加载更多
    @Override
    public void a(i_2 refreshlayout) {
        fragment.presenter.loadData("more");
        // ActivityRunnable runs after 1000 ms, whether or not loading has finished.
        new Handler().postDelayed(new ActivityRunnable(this.fragment), 1000);
    }

    // 清空列表后重新加载
    @Override
    public void b(i_2 refreshLayout) {
        // The list and matchUids are cleared together so they stay in step before the head reload.
        fragment.matchList.clear();
        fragment.matchUids.clear();
        fragment.presenter.loadData("head");
        new Handler().postDelayed(new ActivityRunnable(this.fragment), 1000);
    }
}
