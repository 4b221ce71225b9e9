package cn.renrarel.db;

/** Told when the stored mail changes (the mail store's listener under the fragments' name). */
public interface MessageListener extends MailDao.MailChangeListener {
}
