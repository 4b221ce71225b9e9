package cn.renrarel.ui.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import cn.renrarel.R;

public class SettingItemHeader_ViewBinding implements Unbinder {
  /**
   * Sets the title and value fields from the header's own inflated layout, by id.
   */
  public SettingItemHeader_ViewBinding(SettingItemHeader target, View source) {
    target.titleView = a1.d_2.a(a1.d_2.b(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'", AppCompatTextView.class);
    target.valueView = a1.d_2.a(a1.d_2.b(source, R.id.value, "field 'valueView'"), R.id.value, "field 'valueView'", AppCompatTextView.class);
  }
}
