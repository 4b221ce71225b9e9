// Stands for the support-library class that the served material-dialogs (com.afollestad.material-dialogs:core) links to: its androidx twin, as Jetifier would map it.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
