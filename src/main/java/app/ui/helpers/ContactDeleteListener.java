/*
 * Confirm-button handler for deleting a contact. It asks MessagePresenter to delete the messages
 * for the contact at the captured position, ignoring the result, then removes that contact from
 * the adapter.
 */
package app.ui.helpers;

import android.content.DialogInterface;

import callback.DeleteCallback;

import cn.renrarel.net.response.EzdxResp;

import app.presenter.MessagePresenter;

public class ContactDeleteListener
   implements DialogInterface.OnClickListener {
   public final ContactAdapter adapter;
   public final int position;

   public ContactDeleteListener(ContactAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      (new MessagePresenter(new DeleteCallback() {
         @Override
         public void onDeleteResult(EzdxResp resp) {
         }
      })).deleteMsg2(adapter.contacts.get(position).getContactListBean().getContactUid());
      // The argument is evaluated before removeContact runs, so it reads the same contact as the
      // delete request above.
      adapter.removeContact(adapter.contacts.get(position).getContactListBean().getContactUid());
      adapter.notifyDataSetChanged();
   }
}
