// Stands for the support-library class that the served SmartRefreshLayout kernel (io.github.scwang90 refresh-layout-kernel, built against android.support) links to: its androidx twin, as Jetifier would map it.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
