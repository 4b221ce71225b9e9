/*
 * Connects ClubFragment to its layout. The constructor finds the required toolbar and recyclerView
 * and casts them into the fragment's fields. It then attaches to each of eight clickable views a
 * DebouncingOnClickListener that calls the matching handler; search_bar and search_desc both call
 * search. unbind clears the two view fields and the target, and a second call throws
 * IllegalStateException.
 */
package cn.renrarel.ui.club;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class ClubFragment_ViewBinding implements Unbinder {
    private ClubFragment target;

    /**
     * findRequiredView throws when an id is missing from the root, naming the field or method in
     * its message, so a layout lacking any of these ids fails here instead of at click time.
     */
    public ClubFragment_ViewBinding(ClubFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.castView(Utils
                .findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
                R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.recyclerView = Utils.castView(Utils
                .findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"),
                R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread
        // after the first has run, so a quick double tap calls the handler once.
        Utils.findRequiredView(source, R.id.search_bar, "method 'search'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.search();
            }
        });
        Utils.findRequiredView(source, R.id.search_desc, "method 'search'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.search();
            }
        });
        Utils.findRequiredView(source, R.id.refer2, "method 'refer2Click'")
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.refer2Click();
            }
        });
        Utils.findRequiredView(source, R.id.refer, "method 'referClick'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.referClick();
                    }
        });
        Utils.findRequiredView(source, R.id.msg, "method 'msgClick'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.msgClick();
                    }
        });
        Utils.findRequiredView(source, R.id.follow, "method 'followClick'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.followClick();
                    }
        });
        Utils.findRequiredView(source, R.id.gift, "method 'giftClick'").setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.giftClick();
                    }
        });
        Utils.findRequiredView(source, R.id.gold, "method 'gold'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.gold();
                    }
        });
    }

    @Override
    public void unbind() {
        // The target is nulled before the fields are cleared, so a repeated call hits the check
        // above; the click listeners stay on their views.
        ClubFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.recyclerView = null;
    }
}
