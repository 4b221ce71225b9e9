/*
 * Fills the three view fields of a GiftAdapter.ViewHolder from an inflated gift item;
 * ButterKnife.bind in that holder's constructor finds this class by its name.
 */
package cn.renrarel.ui.contact;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import cn.renrarel.R;

public class GiftAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is missing from the view or the found view is not of the given
   * class, so the layout must contain all three ids.
   */
  public GiftAdapter$ViewHolder_ViewBinding(final GiftAdapter.ViewHolder viewHolder, View view) {

    viewHolder.giftImg = Utils.castView(Utils.findRequiredView(view, R.id.giftImg, "field 'giftImg'"), R.id.giftImg, "field 'giftImg'", ImageView.class);

    viewHolder.nameView = Utils.castView(Utils.findRequiredView(view, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'", AppCompatTextView.class);

    viewHolder.priceView = Utils.castView(Utils.findRequiredView(view, R.id.price, "field 'priceView'"), R.id.price, "field 'priceView'", AppCompatTextView.class);
  }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
