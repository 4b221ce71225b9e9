/*
 * Connects a DiscoverFragment to its inflated layout: each annotated field is looked up by id
 * under source and cast to its declared type, and the three clickable views get listeners that
 * call the fragment's handlers. The lookups are required, so a missing id or a wrong view type
 * throws instead of leaving a null field.
 */
package cn.renrarel.ui.discover;


import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DiscoverFragment_ViewBinding implements Unbinder {

    public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
        // The quoted text names the field in the error raised when the view is absent or of the
        // wrong type.
        target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);

        View view = Utils.findRequiredView(source, R.id.newDynTv, "field 'newDynTv' and method 'toDynDetail'");
        target.newDynTv = Utils.castView(view, R.id.newDynTv, "field 'newDynTv'", AppCompatTextView.class);
        // ButterKnife's debouncing listener lets one click through at a time, so a quick double
        // tap doesn't call toDynDetail twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toDynDetail();
            }
        });

        view = Utils.findRequiredView(source, R.id.back_to_top_btn, "field 'backToTopBtn' and method 'backToTop'");
        // The back-to-top view is kept as a plain View, so it needs no cast.
        target.backToTopBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backToTop();
            }
        });

        target.statusBar = Utils.findRequiredView(source, R.id.statusBar, "field 'statusBar'");

        // post_btn has no field; it is looked up only to attach postBtnClick.
        view = Utils.findRequiredView(source, R.id.post_btn, "method 'postBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.postBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
