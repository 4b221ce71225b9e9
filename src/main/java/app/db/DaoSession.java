/*
 * Builds a session's single MsgBeanDao from the master's config map and registers it for MsgBean
 * entities, so session-level calls on a MsgBean find this DAO.
 */
package app.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.renrarel.bean.MsgBean;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig msgBeanDaoConfig;

    public final MsgBeanDao msgBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope, set to type, stays apart
        // from other sessions; clear empties only that scope.
        msgBeanDaoConfig = daoConfigMap.get(MsgBeanDao.class).clone();
        msgBeanDaoConfig.initIdentityScope(type);

        msgBeanDao = new MsgBeanDao(msgBeanDaoConfig, this);

        registerDao(MsgBean.class, msgBeanDao);
    }

    public void clear() {
        msgBeanDaoConfig.clearIdentityScope();
    }

    public MsgBeanDao getMsgBeanDao() {
        return msgBeanDao;
    }
}
