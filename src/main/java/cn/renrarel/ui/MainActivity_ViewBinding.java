/*
 * Finds the required nav_view and msgTicker views in the given root, casts them to their types and
 * assigns them to MainActivity's fields. findRequiredView throws when an id is missing, and unbind
 * leaves the fields as they are.
 */
package cn.renrarel.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity target, View source) {
        target.naviView = Utils.castView(Utils.findRequiredView(source, R.id.nav_view, "field 'naviView'"),
                R.id.nav_view, "field 'naviView'", BottomNavigationView.class);
        target.msgTicker = Utils.castView(Utils.findRequiredView(source, R.id.msgTicker, "field 'msgTicker'"),
                R.id.msgTicker, "field 'msgTicker'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
