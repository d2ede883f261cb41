package com.app.greendaoben;

import com.app.model.protocol.bean.NewsBen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One working session on the local store; hands out the DAO of each table.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig newsBenDaoConfig;

    private final NewsBenDao newsBenDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        newsBenDaoConfig = daoConfigMap.get(NewsBenDao.class).clone();
        newsBenDaoConfig.initIdentityScope(type);

        newsBenDao = new NewsBenDao(newsBenDaoConfig, this);

        registerDao(NewsBen.class, newsBenDao);
    }

    public NewsBenDao getNewsBenDao() {
        return newsBenDao;
    }
}
