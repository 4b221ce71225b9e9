/*
 * Binds MyNicknameAct's toolbar, nickname field and save button. A text watcher on the field calls
 * onNicknameChanged, and a debounced click on the button calls onSaveBtnClick. A missing or
 * wrongly typed view makes the constructor fail with the field's name.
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

public class MyNicknameAct_ViewBinding implements Unbinder
{
  public MyNicknameAct_ViewBinding(final MyNicknameAct target, View source)
  {
    target.toolbar = Utils.castView(
      Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
      R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);

    View view;
    view = Utils.findRequiredView(source, R.id.nickText, "field 'editText' and method 'onNicknameChanged'");
    // The view found once is cast to EditText for the field and reused below to attach the
    // watcher.
    target.editText = Utils.castView(view, R.id.nickText, "field 'editText'", EditText.class);
    TextWatcher watcher;
    // Only onTextChanged is forwarded. Because binding runs before onCreate's setText, that call
    // triggers onNicknameChanged and sets the button's starting state.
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
        target.onNicknameChanged();
      }
    };
    ((TextView)view).addTextChangedListener(watcher);
    
    // saveBtn is the same view whose click runs the save.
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
  }

  /**
   * Nothing is detached; the watcher and click listener stay on their views.
   */
  public void unbind()
  {
  }
}
