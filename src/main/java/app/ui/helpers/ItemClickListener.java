package app.ui.helpers;

import android.view.View;

import cn.renrarel.bean.ContactInfoBean;
import cn.renrarel.ui.discover.MomentItemView;
import cn.renrarel.ui.me.MyGiftAdapter;
import cn.renrarel.ui.widget.ActionCallbacks;

import app.core.CommonUtils;

import listener.AdapterCallback;

import java.util.Objects;

import router.Router;

import routing.RouteBuilder;

/**
 * Kind 1 is a moment photo and kind 2 a received gift (contact rows have ContactItemClickListener).
 * The constructor used sets the kind.
 */
public final class ItemClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;
   /**
    * Index captured when the listener was built. It stays valid only until the list changes and
    * rows are rebound.
    */
   public final int position;

   @Override
   public void onClick(View view) {
      int value;
      switch (this.kind) {
         case 1:
            MomentItemView itemView = (MomentItemView) target;
            value = position;
            int initial = MomentItemView.initialCode;
            // Opens the photo with no fast-click guard.
            itemView.openPhoto(value);
            break;
         default:
            MyGiftAdapter giftAdapter = (MyGiftAdapter) target;
            value = position;
            Objects.requireNonNull(giftAdapter);
            // Gifts without gift info are skipped.
            if (!CommonUtils.isFastClick() && giftAdapter.receivedGifts.get(value).getGiftInfo() != null) {
               ActionCallbacks.loadSvga(giftAdapter.context, giftAdapter.receivedGifts.get(value).getGiftInfo().getSvgaUrl(), new AdapterCallback(giftAdapter));
            }
            break;
      }

   }

   public ItemClickListener(MomentItemView itemView, int position) {
      this.kind = 1;
      this.target = itemView;
      this.position = position;
   }

   public ItemClickListener(MyGiftAdapter giftAdapter, int position) {
      this.kind = 2;
      this.target = giftAdapter;
      this.position = position;
   }
}
