// Stands for the support-library class that the served SmartRefreshLayout kernel (io.github.scwang90 refresh-layout-kernel, built against android.support) links to: its androidx twin, as Jetifier would map it.
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
