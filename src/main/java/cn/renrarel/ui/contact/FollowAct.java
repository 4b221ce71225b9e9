/*
 * Shows two grids of people, one for each toggle button, with pull-to-refresh and load-more on a
 * shared refresh layout. onCreate binds the views and sets up the toolbar without a title. It
 * creates one adapter per grid and hands this activity to helper listeners for the toggle group,
 * the refresh layout and each grid's item clicks. The integer passed alongside the activity tells
 * the helper instances apart. On back or toolbar up, result code 456 is set if resultChanged is
 * true, and then the activity finishes.
 */
package cn.renrarel.ui.contact;

import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import base.BaseActivity;

import app.ui.helpers.FollowRefreshCallback;
import app.ui.helpers.FollowToggleListener;
import app.ui.helpers.ItemClickListener2;

public class FollowAct extends BaseActivity {
  @BindView(R.id.toolbar)
  public MaterialToolbar toolbar;

  @BindView(R.id.followGridView)
  public GridView myLoveGridView;

  @BindView(R.id.followMeGridView)
  public GridView loveMeGridView;

  @BindView(R.id.toggleButton)
  public MaterialButtonToggleGroup toggleGroup;

  @BindView(R.id.followBtn)
  public Button followBtn;

  @BindView(R.id.followMeBtn)
  public Button followMeBtn;

  @BindView(R.id.refreshLayout)
  public SmartRefreshLayout refreshLayout;

  public MyLoveAdapter myLoveAdapter;

  public LoveMeAdapter loveMeAdapter;

  public boolean followSelected = true;

  public boolean resultChanged = false;

  public static final int DEFAULT_RESULT = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.follow_act);
    // Binding searches the decor view, so it must follow setContentView or the ids are not found.
    ButterKnife.bind(this, getWindow().getDecorView());
    setupToolbar(toolbar, true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    myLoveAdapter = new MyLoveAdapter(this);
    myLoveGridView.setAdapter(myLoveAdapter);
    loveMeAdapter = new LoveMeAdapter(this);
    loveMeGridView.setAdapter(loveMeAdapter);
    toggleGroup.addOnButtonCheckedListener(new FollowToggleListener(this));
    // The same callback class serves both gestures: 0 is passed for refresh and 1 for load more.
    refreshLayout.setOnRefreshListener(new FollowRefreshCallback(this,0));
    refreshLayout.setOnLoadMoreListener(new FollowRefreshCallback(this,1));
    loveMeGridView.setOnItemClickListener(new ItemClickListener2(this,0));
    myLoveGridView.setOnItemClickListener(new ItemClickListener2(this,1));
  }

  @Override
  public void onBackPressed() {
    if (resultChanged) {
      // Only set when resultChanged is true; otherwise this method sets no result code.
      setResult(456);
    }
    finish();
    super.onBackPressed();
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Toolbar up goes through the same result logic as the back button.
    onBackPressed();
    return true;
  }
}
