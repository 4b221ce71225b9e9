package cn.renrarel.discover;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import cn.renrarel.R;
import cn.renrarel.ui.discover.DiscoverFragment;

/**
 * A test host for the discover tab: the fragment above a tab bar with the discover tab's badge.
 * Like an application would, it gives every SmartRefreshLayout a plain header and footer (the
 * served kernel has none), so pulls run.
 */
public class DiscoverHost extends AppCompatActivity {
    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new Edge(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new Edge(context));
    }

    /** A blank pull header and footer. */
    static class Edge extends SimpleComponent implements RefreshHeader, RefreshFooter {
        Edge(Context context) {
            super(context, null, 0);
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            return false;
        }
    }

    public DiscoverFragment fragment;
    public BottomNavigationView naviView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout page = new FrameLayout(this);
        page.setId(android.R.id.custom);
        root.addView(page, new LinearLayout.LayoutParams(-1, 0, 1));
        naviView = new BottomNavigationView(this);
        naviView.setId(R.id.nav_view);
        naviView.getMenu().add(0, R.id.navi_discover, 0, "动态");
        root.addView(naviView, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        fragment = new DiscoverFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
    }
}
