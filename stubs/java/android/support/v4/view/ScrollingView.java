// Stand-in for the support-library class that the served SmartRefreshLayout (a support-library build) names; it is the androidx class.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
