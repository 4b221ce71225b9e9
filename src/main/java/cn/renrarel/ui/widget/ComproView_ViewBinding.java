/*
 * Binds ComproView. It assigns the list view, title and list layout from the inflated view, each
 * lookup required and cast to its field's type. It also attaches click handlers to the toguide and
 * logOut views that call toGuide and logOut. Those two views get no field, only a listener.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import cn.renrarel.R;

public class ComproView_ViewBinding implements Unbinder {
    public ComproView_ViewBinding(ComproView comproView, View view) {
        comproView.listView = Utils.castView(Utils.findRequiredView(view, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'", ListView.class);
        comproView.tvTitle = Utils.castView(Utils.findRequiredView(view, R.id.tvTitle, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'", TextView.class);
        comproView.listLayout = Utils.castView(Utils.findRequiredView(view, R.id.listLayout, "field 'listLayout'"), R.id.listLayout, "field 'listLayout'", LinearLayout.class);

        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a double tap does not open two screens or two dialogs.
        Utils.findRequiredView(view, R.id.toguide, "method 'toGuide'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                comproView.toGuide();
            }
        });

        Utils.findRequiredView(view, R.id.logOut, "method 'logOut'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                comproView.logOut();
            }
        });
    }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
