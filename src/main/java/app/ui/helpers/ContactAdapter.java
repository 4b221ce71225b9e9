/*
 * RecyclerView adapter for the contact list, seeded from the cached "contactList" preference when
 * one is present. Each bound row shows its Contact, and a tap goes through ItemClickListener to
 * the chat screen. A long press opens a confirmation dialog whose confirm button runs
 * ContactDeleteListener. That listener calls removeContact, which drops the contact both from this
 * adapter's list and from the presenter's own contactList, then refreshes every row.
 */
package app.ui.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.renrarel.bean.Contact;
import cn.renrarel.ui.contact.ContactItemView;

import app.core.SpUtils;
import app.core.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

import app.presenter.ContactListPresenter;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public Activity activity;
   public ArrayList<Contact> contacts = new ArrayList<>();
   public ContactListPresenter store;

   public ContactAdapter(Activity activity) {
      this.activity = activity;
      if (!StringUtil.isEmpty(SpUtils.get("contactList"))) {
         // The cached value must be an ArrayList of Contact, because this cast and the element
         // reads in onBindViewHolder depend on it.
         this.contacts = (ArrayList)SpUtils.get("contactList");
      }

      this.store = new ContactListPresenter(activity);
   }

   @Override
   public int getItemCount() {
      return this.contacts.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ContactAdapter.ContactViewHolder viewHolder = (ContactAdapter.ContactViewHolder)holder;
      Contact contact = this.contacts.get(position);
      // The position is captured at bind time. removeContact calls notifyDataSetChanged, so rows
      // are rebound and the captured positions stay current.
      ItemClickListener clickListener = new ItemClickListener(this, position);
      viewHolder.contactView.setData(contact);
      viewHolder.contactView.setOnClickListener(clickListener);
      viewHolder.contactView.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View view) {
            ContactAdapter adapter = ContactAdapter.this;
            int index = position;
            Objects.requireNonNull(adapter);

            (new AlertDialog.Builder(adapter.activity)).setTitle("\u5220\u9664\u8054\u7cfb\u4eba").setMessage("\u786e\u5b9a\u8981\u5220\u9664\u6b64\u8054\u7cfb\u4eba\u53ca\u6240\u6709\u804a\u5929\u6d88\u606f\u5417?").setNegativeButton("\u53d6\u6d88", new CancelListener(adapter)).setPositiveButton("\u786e\u5b9a", new ContactDeleteListener(adapter, index)).show();
            return true;
         }
      });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      ContactItemView itemView = new ContactItemView(this.activity);
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row takes the full width and the
      // height of its content.
      itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
      return new ContactAdapter.ContactViewHolder(itemView);
   }

   public void removeContact(int contactUid) {
      ContactListPresenter listStore = this.store;
      int index = 0;

      // This loop checks each entry of the presenter's list and removes matches, while the loop
      // below stops at the first match in this adapter's list.
      for (int storeIndex = 0; storeIndex < listStore.contactList.size(); ++storeIndex) {
         if (contactUid == listStore.contactList.get(storeIndex).getContactUid()) {
            listStore.contactList.remove(storeIndex);
         }
      }

      for (; index < this.contacts.size(); ++index) {
         if (contactUid == this.contacts.get(index).getContactListBean().getContactUid()) {
            this.contacts.remove(index);
            break;
         }
      }

      notifyDataSetChanged();
   }

   public static class ContactViewHolder extends RecyclerView.ViewHolder {
      public ContactItemView contactView;

      public ContactViewHolder(View view) {
         super(view);
         this.contactView = (ContactItemView)view;
      }
   }
}
