// Stands for the support-library class that the served material-dialogs (com.afollestad.material-dialogs:core) links to: its androidx twin, as Jetifier would map it.
package android.support.v7.widget;

import android.content.Context;

/** Only its type is asked for (whether a list's manager is a grid); no list here makes one. */
public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context) {
        super(context);
    }
}
