package cn.renrarel.ui.club;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import binding.ClickListener;
import binding.ViewBinder;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class ClubFragment_ViewBinding implements Unbinder {
    public ClubFragment_ViewBinding(ClubFragment target, View source) {
        target.toolbar = ViewBinder.castView(ViewBinder
                .findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
                R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.recyclerView = ViewBinder.castView(ViewBinder
                .findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"),
                R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        ViewBinder.findRequiredView(source, R.id.search_bar, "method 'search'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view) {
                target.search();
            }
        });
        ViewBinder.findRequiredView(source, R.id.search_desc, "method 'search'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view) {
                target.search();
            }
        });
        ViewBinder.findRequiredView(source, R.id.refer2, "method 'refer2Click'")
                .setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view) {
                target.refer2Click();
            }
        });
        ViewBinder.findRequiredView(source, R.id.refer, "method 'referClick'")
                .setOnClickListener(new ClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.referClick();
                    }
        });
        ViewBinder.findRequiredView(source, R.id.msg, "method 'msgClick'")
                .setOnClickListener(new ClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.msgClick();
                    }
        });
        ViewBinder.findRequiredView(source, R.id.follow, "method 'followClick'")
                .setOnClickListener(new ClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.followClick();
                    }
        });
        ViewBinder.findRequiredView(source, R.id.gift, "method 'giftClick'").setOnClickListener(new ClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.giftClick();
                    }
        });
        ViewBinder.findRequiredView(source, R.id.gold, "method 'gold'")
                .setOnClickListener(new ClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.gold();
                    }
        });
    }
}
