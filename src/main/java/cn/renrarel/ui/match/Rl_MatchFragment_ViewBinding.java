/*
 * Binds the match fragment's grid, status bar spacer and refresh layout from the inflated layout.
 * ButterKnife.bind(this, view) in Rl_MatchFragment reaches this constructor through the
 * _ViewBinding naming rule. A missing id, or a view of the wrong type, fails with an exception
 * naming the field.
 */
package cn.renrarel.ui.match;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * cn.renrarel.ui.match
 * 生成对Fragment引用和配套的View引用
 */
public class Rl_MatchFragment_ViewBinding implements Unbinder {
    public Rl_MatchFragment_ViewBinding(final Rl_MatchFragment target, View source) {
        target.matchGrid = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.matchGrid,"field 'matchGrid'"),
                        R.id.matchGrid, "field 'matchGrid'", GridView.class);

        // The spacer is kept as a plain View, so no cast is needed.
        target.statusBar = Utils.findRequiredView(source, R.id.statusBar,"field 'statusBar'");
        target.refreshLayout = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.refreshLayout,"field 'refreshLayout'"),
                        R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
    }
}
