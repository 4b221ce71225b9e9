package app.core;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import app.db.DaoMaster;
import app.db.MsgBeanDao;

import cn.renrarel.bean.MsgBean;

/**
 * The local message store (greenDAO, table MSG_BEAN): one open database for the app, and the
 * queries the screens share. Every query is limited to the signed-in user's copies (OWNER_UID).
 */
public class UnreadManager {

    private static UnreadManager instance;

    private final Context appContext;
    private final DaoMaster.OpenHelper helper;
    private Database db;

    private UnreadManager(Context context) {
        appContext = context.getApplicationContext();
        helper = new DaoMaster.DevOpenHelper(appContext, "ezdx-msg.db");
    }

    public static synchronized UnreadManager getInstance(Context context) {
        // One store per application (a new application, as in a restarted process, opens its own).
        if (instance == null || instance.appContext != context.getApplicationContext()) instance = new UnreadManager(context);
        return instance;
    }

    public synchronized Database getDatabase() {
        if (db == null) db = helper.getWritableDb();
        return db;
    }

    public Database getReadableDb() {
        return getDatabase();
    }

    public Database getWritableDb() {
        return getDatabase();
    }

    private MsgBeanDao dao() {
        return new DaoMaster(getDatabase()).newSession().msgBeanDao;
    }

    private String owner() {
        return SpUtils.getString("userId");
    }

    /** All stored messages of the signed-in user. */
    public List<MsgBean> getMessages() {
        return dao().queryBuilder().where(MsgBeanDao.Properties.OwnerUid.eq(owner())).list();
    }

    /** The conversation with uid, oldest first. */
    public List<MsgBean> getMsgs(int uid) {
        QueryBuilder<MsgBean> builder = dao().queryBuilder();
        builder.where(MsgBeanDao.Properties.OwnerUid.eq(owner()))
                .whereOr(MsgBeanDao.Properties.FromUid.eq(uid), MsgBeanDao.Properties.ToUid.eq(uid))
                .orderAsc(MsgBeanDao.Properties.SendTime, MsgBeanDao.Properties.MsgId);
        return builder.list();
    }

    /** Messages from others not yet read (msgSt 3 is read), newest first. */
    public List<MsgBean> getUnreadMsgs() {
        return unread().orderDesc(MsgBeanDao.Properties.SendTime).list();
    }

    /** Unread messages from uid. */
    public int getUnreadCount(int uid) {
        return (int) unread().where(MsgBeanDao.Properties.FromUid.eq(uid)).count();
    }

    public int getUnreadNum(int uid) {
        return getUnreadCount(uid);
    }

    /** Unread messages from everyone. */
    public int getUnreadCount() {
        return (int) unread().count();
    }

    private QueryBuilder<MsgBean> unread() {
        String owner = owner();
        return dao().queryBuilder().where(MsgBeanDao.Properties.OwnerUid.eq(owner),
                MsgBeanDao.Properties.ToUid.eq(owner), MsgBeanDao.Properties.MsgSt.notEq(3));
    }

    /** A VIP's own messages to uid are no longer locked. */
    public void clearLock(int uid) {
        MsgBeanDao dao = dao();
        List<MsgBean> locked = dao.queryBuilder().where(MsgBeanDao.Properties.OwnerUid.eq(owner()),
                MsgBeanDao.Properties.ToUid.eq(uid), MsgBeanDao.Properties.LockSt.notEq(0)).list();
        for (MsgBean msg : locked) msg.setLockSt(0);
        dao.updateInTx(locked);
    }
}
