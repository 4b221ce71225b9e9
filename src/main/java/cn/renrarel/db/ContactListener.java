package cn.renrarel.db;

/** Told when the stored contacts change (the contact store's listener under the fragments' name). */
public interface ContactListener extends Contact.ContactChangeListener {
}
