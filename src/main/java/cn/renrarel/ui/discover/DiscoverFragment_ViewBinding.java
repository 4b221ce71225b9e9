package cn.renrarel.ui.discover;

import a1.b_2;
import a1.d_2;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DiscoverFragment_ViewBinding implements Unbinder {

    public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
        target.recyclerView = d_2.a(d_2.b(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = d_2.a(d_2.b(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);

        // newDynTv is both stored in a field and clickable. A tap goes to toDynDetail.
        View view = d_2.b(source, R.id.newDynTv, "field 'newDynTv' and method 'toDynDetail'");
        target.newDynTv = d_2.a(view, R.id.newDynTv, "field 'newDynTv'", AppCompatTextView.class);
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.toDynDetail();
            }
        });

        view = d_2.b(source, R.id.back_to_top_btn, "field 'backToTopBtn' and method 'backToTop'");
        target.backToTopBtn = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.backToTop();
            }
        });

        // statusBar is kept as a plain View, with no cast to a narrower type.
        target.statusBar = d_2.b(source, R.id.statusBar, "field 'statusBar'");

        // post_btn has no field. Only its click is routed, to postBtnClick.
        view = d_2.b(source, R.id.post_btn, "method 'postBtnClick'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.postBtnClick();
            }
        });
    }

}
