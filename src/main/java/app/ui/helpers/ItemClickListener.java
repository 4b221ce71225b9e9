/*
 * One click listener for three kinds of target, with each constructor setting the kind and the
 * target type. Kind 0 opens the chat screen for a contact row, kind 1 opens the photo at the
 * position in a moment item, and kind 2 plays the gift's animation. Kinds 0 and 2 ignore clicks
 * that CommonUtils.isFastClick reports as too quick, but kind 1 has no such guard.
 */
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

import route.RouteBuilder;

public final class ItemClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;
   public final int position;

   @Override
   public void onClick(View view) {
      int value;
      switch (this.kind) {
         case 0:
            ContactAdapter adapter = (ContactAdapter) target;
            value = position;
            Objects.requireNonNull(adapter);
            if (!CommonUtils.isFastClick()) {
               ContactInfoBean.ContactListBean bean = adapter.contacts.get(value).contactListBean;
               RouteBuilder builder = Router.getInstance()
                  .build("/ezdx/ChatAct");
               // value is reused from here on: it holds the position above, then the contact uid,
               // then its lock type, and each is copied into the route extras.
               value = bean.getContactUid();
               builder.extras.putInt("uid", value);
               String text = bean.getAvatar();
               builder.extras.putString("avatar", text);
               text = bean.getNick();
               builder.extras.putString("name", text);
               value = bean.getLockType();
               builder.extras.putInt("lockType", value);
               // The chat screen is started for a result with request code 10, from the adapter's
               // activity.
               builder.navigateForResult(adapter.activity, 10);
            }
            break;
         case 1:
            MomentItemView itemView = (MomentItemView) target;
            value = position;
            int initial = MomentItemView.DEFAULT_VALUE;
            itemView.openPhoto(value);
            break;
         default:
            MyGiftAdapter giftAdapter = (MyGiftAdapter) target;
            value = position;
            Objects.requireNonNull(giftAdapter);
            // Gifts without gift info are skipped, since the animation URL comes from that info.
            if (!CommonUtils.isFastClick() && giftAdapter.receivedGifts.get(value).getGiftInfo() != null) {
               ActionCallbacks.play(giftAdapter.context, giftAdapter.receivedGifts.get(value).getGiftInfo().getSvgaUrl(), new AdapterCallback(giftAdapter));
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

   public ItemClickListener(ContactAdapter adapter, int position) {
      this.kind = 0;
      this.target = adapter;
      this.position = position;
   }
}
