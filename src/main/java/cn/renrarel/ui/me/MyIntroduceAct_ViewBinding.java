/*
 * Binds MyIntroduceAct's toolbar, save button and text field. A debounced click on the button
 * calls onSaveBtnClick, and a text watcher on the field calls onEditChanged. A missing or wrongly
 * typed view makes the constructor fail with the field's name.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class MyIntroduceAct_ViewBinding implements Unbinder
{
  public MyIntroduceAct_ViewBinding(final MyIntroduceAct target, View source)
  {
    // Looked up first, before the views that carry handlers; the order has no effect on the
    // result.
    target.toolbar = Utils.castView(
      Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
      R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);

    View view;
    // One lookup serves both the field and the click handler, so saveBtn is the same view that
    // triggers the save.
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onSaveBtnClick'");
    target.saveBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onSaveBtnClick();
      }
    });
    
    view = Utils.findRequiredView(source, R.id.introduce, "field 'introduceView' and method 'onEditChanged'");
    target.introduceView = Utils.castView(view, R.id.introduce, "field 'introduceView'", EditText.class);
    TextWatcher watcher;
    // Only onTextChanged is forwarded, since onEditChanged reads the whole text again. Binding
    // runs before onCreate's setText, so that call also fires the watcher and sets the button's
    // starting state.
    watcher = new TextWatcher()
    {
      public void afterTextChanged(Editable p0)
      {
      }
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
        target.onEditChanged();
      }
    };
    ((TextView)view).addTextChangedListener(watcher);
  }

  /**
   * Nothing is detached; the watcher and click listener stay on their views.
   */
  public void unbind()
  {
  }
}
