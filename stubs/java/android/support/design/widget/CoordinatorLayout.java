// Stand-in for the support-library class that the served SmartRefreshLayout (a support-library build) names; it is the androidx/material class.
package android.support.design.widget;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(android.content.Context context) {
        super(context);
    }
}
