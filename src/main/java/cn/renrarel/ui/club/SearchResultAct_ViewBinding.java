/*
 * Looks up the toolbar, the RecyclerView and the SmartRefreshLayout in the source view and stores
 * each one, cast to its class, in the matching SearchResultAct field. A missing id or a wrong
 * class makes the lookup throw.
 */
package cn.renrarel.ui.club;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SearchResultAct_ViewBinding implements Unbinder {
    public SearchResultAct_ViewBinding(SearchResultAct target, View source) {
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
    }
}
