/*
 * Holds one DAO per table, built from the master's configurations. Each configuration is cloned
 * and given its own identity scope, so the caches of different sessions never mix. Callers get the
 * DAOs through the two getters.
 */
package com.app.greendaoben;

import com.app.model.protocol.bean.CoursesBen;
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
    private final DaoConfig coursesBenDaoConfig;

    private final NewsBenDao newsBenDao;
    private final CoursesBenDao coursesBenDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope off the master's shared configuration, which
        // every session starts from.
        newsBenDaoConfig = daoConfigMap.get(NewsBenDao.class).clone();
        newsBenDaoConfig.initIdentityScope(type);

        coursesBenDaoConfig = daoConfigMap.get(CoursesBenDao.class).clone();
        coursesBenDaoConfig.initIdentityScope(type);

        newsBenDao = new NewsBenDao(newsBenDaoConfig, this);
        coursesBenDao = new CoursesBenDao(coursesBenDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the right DAO.
        registerDao(NewsBen.class, newsBenDao);
        registerDao(CoursesBen.class, coursesBenDao);
    }

    public NewsBenDao getNewsBenDao() {
        return newsBenDao;
    }

    public CoursesBenDao getCoursesBenDao() {
        return coursesBenDao;
    }
}
