package app.ui.helpers;

import android.view.View;

import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.contact.FollowAct;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.callbacks.EmptyObserverB;
import app.callbacks.ObserverHostE;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** FollowAct 内部 MaterialButtonToggleGroup 选中回调（关注切换 + 清除新的喜欢我提醒）。 */
public final class FollowToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final FollowAct activity;

    public FollowToggleListener(FollowAct activity) { this.activity = activity; }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (checkedId == R.id.followBtn) {
            // The group also reports buttons being unchecked. Those events are ignored, so each
            // switch acts once, for the newly checked button.
            if (isChecked) {
                // 我关注的
                activity.followSelected = true;
                activity.loveMeGridView.setVisibility(View.GONE);
                activity.myLoveGridView.setVisibility(View.VISIBLE);
            }
        } else if (checkedId == R.id.followMeBtn) {
            if (isChecked) {
                // 喜欢我的
                activity.followSelected = false;
                activity.myLoveGridView.setVisibility(View.GONE);
                activity.loveMeGridView.setVisibility(View.VISIBLE);
                activity.resultChanged = true;
                // 清除新的喜欢我提醒
                ObserverHostE presenter = (ObserverHostE) activity.loveMeAdapter.presenter.view;
                NetworkMgr.getRequest().clearNewLoveMe().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RespObserver(new EmptyObserverB(presenter)));
            }
        }
    }
}
