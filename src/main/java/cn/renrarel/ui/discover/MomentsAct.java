/*
 * Moments feed screen: a DynaAdapter loads entries for the logged-in user's uid into the recycler
 * view. A subscription to "deleteDyn" broadcasts passes each such intent to a DeleteDynReceiver
 * for this activity. The post button opens the compose screen by route, and onDestroy disposes the
 * subscription held in the static BroadcastHelper.matchSubscription.
 */
package cn.renrarel.ui.discover;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;

import moment.DynaAdapter;

import broadcast.BroadcastObservable;

import app.core.BroadcastHelper;
import app.core.CommonUtils;
import app.core.DeleteDynReceiver;

import router.Router;

// 朋友圈页面
public class MomentsAct extends BaseActivity implements BroadcastHelper.MomentsTarget {
    public DynaAdapter feedAdapter;

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;

    // 动态列表
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments_act);
        ButterKnife.bind(this, getWindow().getDecorView());
        setupToolbar(toolbar, true);
        feedAdapter = new DynaAdapter(this, true);
        recyclerView.setAdapter(feedAdapter);
        // BaseApplication.userInfo must be set before this screen opens, because its uid is read
        // here.
        feedAdapter.load(0, BaseApplication.userInfo.getUid(), 0);

        // The subscription is stored in the static BroadcastHelper.matchSubscription, which
        // onDestroy disposes; a later MomentsAct overwrites it.
        BroadcastHelper.matchSubscription = BroadcastObservable.observe(this, new IntentFilter("deleteDyn")).subscribe(new DeleteDynReceiver(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Returns true after onBackPressed, so the superclass's up navigation does not run as
        // well.
        return true;
    }

    @OnClick(R.id.post_btn)
    public void postBtnClick() {
        // A second tap in quick succession is dropped, so the compose screen opens once.
        if (CommonUtils.isFastClick()) {
            return;
        }

        Router.navigate("/ezdx/MomentPostAct");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (BroadcastHelper.matchSubscription != null) {
            BroadcastHelper.matchSubscription.dispose();
        }
    }
}
