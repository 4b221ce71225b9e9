/*
 * Fills all eight view fields of ContactActionDlgBuilder from the dialog's inflated layout. Every
 * lookup is required and cast to the field's declared type. An absent id, or a view of another
 * class, fails construction with a message naming the field. ButterKnife.bind in the builder's
 * constructor runs this, so the setters can use the fields afterwards.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.imageview.ShapeableImageView;

public class ContactActionDlgBuilder_ViewBinding implements Unbinder
{
    public ContactActionDlgBuilder_ViewBinding(ContactActionDlgBuilder target, View source) {
        target.avatarView = Utils.castView(Utils.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'", ShapeableImageView.class);
        target.nameView = Utils.castView(Utils.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'", AppCompatTextView.class);
        target.ageView = Utils.castView(Utils.findRequiredView(source, R.id.age_label, "field 'ageView'"), R.id.age_label, "field 'ageView'", AppCompatTextView.class);
        target.locationView = Utils.castView(Utils.findRequiredView(source, R.id.location, "field 'locationView'"), R.id.location, "field 'locationView'", AppCompatTextView.class);
        // The content container must be a FrameLayout in the layout, not just any view group.
        target.contentContainer = Utils.castView(Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'"), R.id.content_container, "field 'contentContainer'", FrameLayout.class);
        target.msgView = Utils.castView(Utils.findRequiredView(source, R.id.msg, "field 'msgView'"), R.id.msg, "field 'msgView'", AppCompatTextView.class);
        // Both buttons are bound as text views; the builder sets their text and click listeners
        // itself.
        target.negBtn = Utils.castView(Utils.findRequiredView(source, R.id.neg_btn, "field 'negBtn'"), R.id.neg_btn, "field 'negBtn'", AppCompatTextView.class);
        target.posBtn = Utils.castView(Utils.findRequiredView(source, R.id.pos_btn, "field 'posBtn'"), R.id.pos_btn, "field 'posBtn'", AppCompatTextView.class);
    }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
