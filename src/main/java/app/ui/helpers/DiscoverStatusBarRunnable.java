package app.ui.helpers;

import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.renrarel.ui.discover.DiscoverFragment;

/** DiscoverFragment 状态栏高度 (moved here from UiActionRunnable kind 1). */
public final class DiscoverStatusBarRunnable implements Runnable {
    public final DiscoverFragment target;
    /** The status bar height given to the layout params. */
    public final int value;

    public DiscoverStatusBarRunnable(final DiscoverFragment f, final int height) { this.target = f; this.value = height; }

    @Override
    public final void run() {
        final DiscoverFragment f = target;
        final int height = value;
        // The status bar's params must be LinearLayoutCompat.LayoutParams here, or the cast
        // throws.
        final ViewGroup.MarginLayoutParams lp = (LinearLayoutCompat.LayoutParams) f.statusBar.getLayoutParams();
        lp.height = height;
        // Setting the params again makes the view lay out with the new height. Changing lp
        // alone does not request a layout.
        f.statusBar.setLayoutParams(lp);
    }
}
