/*
 * Shows a scrolling feed of moments with pull-to-refresh and load-more, a tip for a newly posted
 * moment, and buttons to scroll back to the top and to post. onCreateView binds the views, hands
 * the status-bar height to a UiActionRunnable posted on statusBar, and wires a DynaAdapter, a
 * ScrollListener and two RefreshCallback objects that all receive this fragment. The new moment's
 * id travels through the "commonDynId" preference: onResume copies it into dynId and shows
 * newDynTv, and tapping the tip clears it and loads that moment.
 */
package cn.renrarel.ui.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.bean.DiscoverBean;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.core.SpUtils;

import router.Router;
import app.ui.helpers.UiActionRunnable;

import moment.DynaAdapter;
import moment.RefreshCallback;
import moment.ScrollListener;
import moment.ToDynDetailCallback;

import app.presenter.DynamicListPresenter;

import app.core.CommonUtils;

public class DiscoverFragment extends Fragment {

    /**
     * Passed as the second and third arguments of both adapter.load calls in this class.
     */
    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @BindView(R.id.newDynTv)
    public AppCompatTextView newDynTv;

    @BindView(R.id.back_to_top_btn)
    public View backToTopBtn;

    @BindView(R.id.statusBar)
    public View statusBar;

    public DynaAdapter adapter;

    public Activity activity;

    /**
     * Zero means no new moment is pending; showNewDynTip sets it from the "commonDynId" preference
     * and toDynDetail only loads when it is non-zero.
     */
    public int dynId = DEFAULT_VALUE;

    public DiscoverBean.DynasBean dynaBean;

    @OnClick(R.id.back_to_top_btn)
    public void backToTop() {
        recyclerView.scrollToPosition(0);
        if (adapter != null) {
            // Reloads with first argument 0, the same call onCreateView makes for the first page.
            adapter.load(0, DEFAULT_VALUE, DEFAULT_VALUE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View viewRoot = LayoutInflater.from(activity).inflate(R.layout.discover_freagment, container, false);
        ButterKnife.bind(this, viewRoot);
        int height = CommonUtils.getStatusBarHeight(getActivity());
        // Posting defers applying the height until the view's message queue runs the runnable.
        statusBar.post(new UiActionRunnable(this, height));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        // The cast relies on the layout giving the RecyclerView a LinearLayoutManager; the
        // ScrollListener gets it together with this fragment.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new ScrollListener(this, layoutManager));

        adapter = new DynaAdapter(activity, false);
        recyclerView.setAdapter(adapter);
        adapter.load(0, DEFAULT_VALUE, DEFAULT_VALUE);
        // One callback class serves both gestures: 0 is passed for refresh and 1 for load-more.
        refreshLayout.setOnRefreshListener(new RefreshCallback(this, 0));
        refreshLayout.setOnLoadMoreListener(new RefreshCallback(this, 1));
        return viewRoot;
    }

    @OnClick(R.id.newDynTv)
    public void toDynDetail() {
        // Clearing the preference first stops a later onResume from showing the tip again for the
        // same moment.
        SpUtils.remove("commonDynId");
        newDynTv.setVisibility(View.GONE);
        // With dynId at 0 the tap only hides the tip and the badge.
        if (dynId != 0) {
            DynamicListPresenter presenter = new DynamicListPresenter(new ToDynDetailCallback(this));
            presenter.loadDynById(this.dynId);
        }
        // The host's tab badge (MainActivity.discoverBadgeItem), when the host has the tab bar.
        BottomNavigationView naviView = getActivity().findViewById(R.id.nav_view);
        // getBadge returns null when no badge was created, so both missing cases are skipped.
        BadgeDrawable badge = naviView == null ? null : naviView.getBadge(R.id.navi_discover);
        if (badge != null) badge.setVisible(false, false);
    }

    public void showNewDynTip() {
        if (SpUtils.get("commonDynId") != null) {
            // The stored value is turned into text and parsed, so a stored 42 gives "42" and then
            // dynId 42; a value that is not an integer string throws NumberFormatException.
            dynId = Integer.valueOf("" + SpUtils.get("commonDynId"));
            // A stored 0 leaves the tip hidden.
            if (dynId != 0) {
                newDynTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so a preference written while another screen was
        // shown is picked up here.
        showNewDynTip();
    }

    @OnClick(R.id.post_btn)
    public void postBtnClick() {
        // Taps that CommonUtils.isFastClick flags are dropped.
        if (CommonUtils.isFastClick()) return;
        Router.navigate("/ezdx/MomentPostAct");
    }
}
