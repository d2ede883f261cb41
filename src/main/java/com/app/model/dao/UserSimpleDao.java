/*
 * Reads and writes simple user records by asking DaoManager for the user DAO on every call instead
 * of keeping its own copy, so it always uses whatever DAO the manager currently holds. Single
 * records are saved with create-or-update, and lists are saved inside one ORMLite batch task.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.UserSimpleB;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class UserSimpleDao {
    private static UserSimpleDao userSimpleDao;

    private UserSimpleDao() {

    }

    public static UserSimpleDao instance() {
        if (userSimpleDao == null) {
            userSimpleDao = new UserSimpleDao();
        }
        return userSimpleDao;
    }

    public void delete(UserSimpleB simpleUser) {
        try {
            DaoManager.Instance().getSimpleUserDao().delete(simpleUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<UserSimpleB> findAll() {
        List<UserSimpleB> list = null;
        try {
            list = DaoManager.Instance().getSimpleUserDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Looks up by primary key; returns null when no row has this id or the query fails.
     */
    public UserSimpleB findById(int id) {
        UserSimpleB simpleUser = null;
        try {
            simpleUser = DaoManager.Instance().getSimpleUserDao()
                    .queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return simpleUser;
    }

    public void save(UserSimpleB user) {
        try {
            DaoManager.Instance().getSimpleUserDao().createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored; an empty one still opens a batch that saves nothing.
     */
    public void saveList(final List<UserSimpleB> list) {
        if (list == null) {
            return;
        }
        try {
            DaoManager.Instance().getSimpleUserDao().callBatchTasks(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    // Each save gets its own catch, so one failing user does not stop the rest of
                    // the batch; save already logs SQL errors itself.
                    for (int i = 0; i < list.size(); i++) {
                        UserSimpleB user = list.get(i);
                        try {
                            save(user);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
