/*
 * Ties the two local tables, NEWS_BEN and COURSES_BEN, to one schema version. DaoOpenHelper
 * creates both tables when the database file is first made, and each newSession call gives a
 * DaoSession built from the DAO configurations registered in the constructor.
 */
package com.app.greendaoben;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the local store: knows the tables and their version and opens sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * The same version goes to the master and to the open helper, which uses it to decide whether
     * the file needs creating.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Adding a table means adding its createTable call here and its registerDaoClass call in the
     * constructor.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        NewsBenDao.createTable(db, ifNotExists);
        CoursesBenDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NewsBenDao.class);
        registerDaoClass(CoursesBenDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session identity scope makes repeated loads of the same row in one session return
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables the first time the database file is opened.
     */
    public static class DaoOpenHelper extends DatabaseOpenHelper {

        public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // False is enough here because the file is new, so neither table exists yet.
            createAllTables(db, false);
        }
    }
}
