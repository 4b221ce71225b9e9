/*
 * Binds the header's title and value views and, unlike the other bindings in this package, clears
 * them again on unbind.
 */
package cn.renrarel.ui.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrarel.R;

public class SettingItemHeader_ViewBinding implements Unbinder {
  private SettingItemHeader target;

  public SettingItemHeader_ViewBinding(SettingItemHeader target, View source) {
    this.target = target;
    target.titleView = Utils.castView(Utils.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'", AppCompatTextView.class);
    target.valueView = Utils.castView(Utils.findRequiredView(source, R.id.value, "field 'valueView'"), R.id.value, "field 'valueView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    SettingItemHeader target = this.target;
    // The target is cleared first, so a second unbind throws rather than running twice; after
    // unbind the header's view fields are null and its setters would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.titleView = null;
    target.valueView = null;
  }
}
