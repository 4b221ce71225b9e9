package listener;

import android.view.View;
import android.widget.ImageView;

import app.presenter.FollowPresenter;

import cn.renrarel.bean.MatchBean;
import cn.renrarel.ui.match.Rl_MatchAdapter;

import listeners.MatchCallback;
import listeners.MatchErrorCallback;

/**
 * A match card's follow button: follows or unfollows the card's user (the match-card kind of
 * listeners.SelectorClickListener).
 */
public final class FollowButtonClickListener implements View.OnClickListener {

    public final Rl_MatchAdapter adapter;
    public final Rl_MatchAdapter.MatchViewHolder holder;
    public final MatchBean matchBean;

    public FollowButtonClickListener(Rl_MatchAdapter adapter, Rl_MatchAdapter.MatchViewHolder holder, MatchBean matchBean) {
        this.adapter = adapter;
        this.holder = holder;
        this.matchBean = matchBean;
    }

    @Override
    public void onClick(View v) {
        ImageView followBtn = holder.followBtn;
        // The button flips at once, before the request, and is never reverted, since both
        // result callbacks do nothing.
        followBtn.setSelected(!followBtn.isSelected());
        int uid = matchBean.getUid();
        if (matchBean.isMyLove()) {
            new FollowPresenter(new MatchErrorCallback(adapter)).unfollow(uid);
        } else {
            new FollowPresenter(new MatchCallback(adapter)).follow(uid);
        }
        // the card remembers it, so the next tap does the other
        matchBean.setMyLove(!matchBean.isMyLove());
    }
}
