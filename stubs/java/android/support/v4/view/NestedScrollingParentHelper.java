// Stands for the support-library class that the served SmartRefreshLayout kernel (io.github.scwang90 refresh-layout-kernel, built against android.support) links to: its androidx twin, as Jetifier would map it.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
