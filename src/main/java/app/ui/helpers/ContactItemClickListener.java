package app.ui.helpers;

import android.view.View;

import app.core.CommonUtils;

import cn.renrarel.bean.ContactInfoBean;

import route.RouteBuilder;
import router.Router;

/**
 * A contact row: opens the chat with that contact (the contact-row kind of ItemClickListener).
 */
public final class ContactItemClickListener implements View.OnClickListener {
   public final ContactAdapter adapter;
   /**
    * Index captured when the listener was built. It stays valid only until the list changes and
    * rows are rebound.
    */
   public final int position;

   public ContactItemClickListener(ContactAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if (!CommonUtils.isFastClick()) {
         ContactInfoBean.ContactListBean bean = adapter.contacts.get(position).contactListBean;
         RouteBuilder builder = Router.getInstance().build("/ezdx/ChatAct");
         // The uid, avatar, name and lockType extras all come from the same bean.
         builder.extras.putInt("uid", bean.getContactUid());
         builder.extras.putString("avatar", bean.getAvatar());
         builder.extras.putString("name", bean.getNick());
         builder.extras.putInt("lockType", bean.getLockType());
         // Request code 10 identifies this result in the activity's onActivityResult.
         builder.navigateForResult(adapter.activity, 10);
      }
   }
}
