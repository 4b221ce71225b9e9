package cn.renrarel.db;

/** The contact store under the name the day screens and the fragments use: MailContact. */
public class ContactDao extends MailContact {
}
