/*
 * Fills the four views of a MyGiftAdapter.GiftViewHolder (time, gift image, gift name and avatar)
 * by looking each one up by id in the row view and casting it to its type. A missing id or a view
 * of another type makes the lookup throw, naming the field.
 */
package cn.renrarel.ui.me;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.renrarel.R;

public class MyGiftAdapter$GiftViewHolder_ViewBinding implements Unbinder {
  public MyGiftAdapter$GiftViewHolder_ViewBinding(MyGiftAdapter.GiftViewHolder target, View source) {
    target.time = Utils.castView(Utils.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'", TextView.class);
    target.gift = Utils.castView(Utils.findRequiredView(source, R.id.gift, "field 'gift'"), R.id.gift, "field 'gift'", ImageView.class);
    target.giftName = Utils.castView(Utils.findRequiredView(source, R.id.giftName, "field 'giftName'"), R.id.giftName, "field 'giftName'", TextView.class);
    target.avatar = Utils.castView(Utils.findRequiredView(source, R.id.avatar, "field 'avatar'"), R.id.avatar, "field 'avatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    
  }
}
