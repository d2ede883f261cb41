/*
 * Maps NewsBen push messages to rows of the NEWS_BEN table through greenDAO. Properties gives each
 * field its column position, and createTable builds the matching schema. bindValues writes an
 * entity into a statement in that order, and readEntity reads it back at the same offsets. The
 * read flag is stored as an integer, 0 or 1. After an insert the row id is written into the
 * entity. The CREATE column order, the ordinals, the bind indices (ordinal + 1) and the cursor
 * offsets must stay in step.
 */
package com.app.greendaoben;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.app.model.protocol.bean.NewsBen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "NEWS_BEN": the push messages of each user and whether they were read.
 */
public class NewsBenDao extends AbstractDao<NewsBen, Long> {

    /**
     * createTable and dropTable repeat this name as their own literal, so a rename has to change
     * all three.
     */
    public static final String TABLENAME = "NEWS_BEN";

    /**
     * The columns of the table; the ordinal is the column's position in every statement.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        /**
         * The field behind this property is new_id, reached through getNew_id and setNew_id, while
         * its column is NEWS_ID.
         */
        public final static Property NewsId = new Property(2, String.class, "new_id", false, "NEWS_ID");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property Agreement = new Property(4, String.class, "agreement", false, "AGREEMENT");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        /**
         * The read flag is a primitive boolean, so its column is NOT NULL and it is always bound.
         */
        public final static Property IsRead = new Property(8, boolean.class, "isRead", false, "IS_READ");
    }

    public NewsBenDao(DaoConfig config) {
        super(config);
    }

    public NewsBenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists set, running this on an existing table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_BEN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"UID\" TEXT," +
                "\"NEWS_ID\" TEXT," +
                "\"TIME\" TEXT," +
                "\"AGREEMENT\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"IMAGE_URL\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"IS_READ\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_BEN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsBen entity) {
        // Because the statement is reused and bindText skips nulls, clearing is what turns a null
        // field into NULL rather than the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getUid());
        bindText(stmt, 3, entity.getNew_id());
        bindText(stmt, 4, entity.getTime());
        bindText(stmt, 5, entity.getAgreement());
        bindText(stmt, 6, entity.getContent());
        bindText(stmt, 7, entity.getImageUrl());
        bindText(stmt, 8, entity.getTitle());
        // The boolean is stored as 1 for read and 0 for unread.
        stmt.bindLong(9, entity.getIsRead() ? 1L : 0L);
    }

    /**
     * A null value leaves the parameter unbound, which after clearBindings is written as SQL NULL.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Same binding for a platform SQLiteStatement; both bindValues methods must be changed
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsBen entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getUid());
        bindText(stmt, 3, entity.getNew_id());
        bindText(stmt, 4, entity.getTime());
        bindText(stmt, 5, entity.getAgreement());
        bindText(stmt, 6, entity.getContent());
        bindText(stmt, 7, entity.getImageUrl());
        bindText(stmt, 8, entity.getTitle());
        stmt.bindLong(9, entity.getIsRead() ? 1L : 0L);
    }

    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset; a NULL key comes back as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public NewsBen readEntity(Cursor cursor, int offset) {
        NewsBen entity = new NewsBen();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NewsBen entity, int offset) {
        // All columns are read relative to offset, so the entity also maps from rows inside a
        // wider result.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUid(readText(cursor, offset + 1));
        entity.setNew_id(readText(cursor, offset + 2));
        entity.setTime(readText(cursor, offset + 3));
        entity.setAgreement(readText(cursor, offset + 4));
        entity.setContent(readText(cursor, offset + 5));
        entity.setImageUrl(readText(cursor, offset + 6));
        entity.setTitle(readText(cursor, offset + 7));
        // Any non-zero value reads back as true, so 0 is the only value that means unread.
        entity.setIsRead(cursor.getShort(offset + 8) != 0);
    }

    private static String readText(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(NewsBen entity, long rowId) {
        // Stores SQLite's new row id in the entity so that later updates and deletes address this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NewsBen entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NewsBen entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() write changed entities back to their rows.
        return true;
    }
}
