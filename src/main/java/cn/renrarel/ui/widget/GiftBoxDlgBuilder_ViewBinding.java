/*
 * Binds the gift box dialog's single image field. The giftbox view is required in the source and
 * cast to AppCompatImageView; otherwise construction fails with a message naming giftboxView.
 */
package cn.renrarel.ui.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import cn.renrarel.R;

public class GiftBoxDlgBuilder_ViewBinding implements Unbinder {
    public GiftBoxDlgBuilder_ViewBinding(GiftBoxDlgBuilder target, View source) {
        target.giftboxView = Utils.castView(Utils.findRequiredView(source, R.id.giftbox, "field 'giftboxView'"), R.id.giftbox, "field 'giftboxView'", AppCompatImageView.class);
    }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
