/*
 * Stores phone-number records through DaoManager's phone DAO, with create-or-update, delete,
 * sorted listing and an existence check by phone number; SQL errors are logged and swallowed.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.UserPhoneB;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class UserNameDao {
    private static UserNameDao instance;
    private Dao<UserPhoneB, Integer> userPhoneBDao = null;

    public UserNameDao() {
        userPhoneBDao = DaoManager.Instance().getUserPhoneBDao();
    }

    public static UserNameDao getInstance() {
        if (instance == null) {
            instance = new UserNameDao();
        }
        return instance;
    }


    public void delete(UserPhoneB userPhoneB) {
        try {
            userPhoneBDao.delete(userPhoneB);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, not an empty list, comes back when the query fails.
     */
    public List<UserPhoneB> findAll() {
        List<UserPhoneB> list = null;
        try {
            list = userPhoneBDao.queryForAll();
            Collections.sort(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public DatabaseHelper getHelper() {
        return DaoManager.Instance().getHelper();
    }


    public void insert(UserPhoneB music) {
        try {
            userPhoneBDao.createOrUpdate(music);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the userphone column for the argument's phone number through a DAO fetched from the
     * helper; true when at least one row matches, false when none does or the query fails.
     */
    public boolean query(UserPhoneB music) {
        try {
            List<UserPhoneB> list = getHelper()
                    .getDao(UserPhoneB.class).queryBuilder()
                    .where().eq("userphone", music.getUser_phone())
                    .query();
            return (list.size() > 0 ? Boolean.TRUE : Boolean.FALSE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
