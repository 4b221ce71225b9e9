package app.ui.helpers;

import android.os.Handler;

import cn.renrarel.ui.contact.FollowAct;

import tasks.ActivityRunnable;

/** FollowAct 内部 SmartRefreshLayout 回调（加载更多 + 刷新）：按 followSelected 分发到对应 adapter。 */
public final class FollowRefreshCallback implements s6.c_2, s6.b_2 {

    /**
     * a() loads the next page from nextIndex and b() reloads from 0. followSelected picks the
     * my-love or love-me adapter.
     */
    public final FollowAct activity;

    /**
     * The int argument is ignored.
     */
    public FollowRefreshCallback(FollowAct activity, int unused) { this.activity = activity; }

    @Override
    public void a(m6.i_2 refreshLayout) {
        if (activity.followSelected) {
            activity.myLoveAdapter.loadMyLove(activity.myLoveAdapter.nextIndex);
        } else {
            activity.loveMeAdapter.loadLoveMe(activity.loveMeAdapter.nextIndex);
        }
        (new Handler()).postDelayed(new ActivityRunnable(activity), 1500);
    }

    @Override
    public void b(m6.i_2 refreshLayout) {
        if (activity.followSelected) {
            activity.myLoveAdapter.loadMyLove(0);
        } else {
            activity.loveMeAdapter.loadLoveMe(0);
        }
        (new Handler()).postDelayed(new ActivityRunnable(activity), 1500);
    }
}
