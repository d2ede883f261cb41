/*
 * Maps CoursesBen objects to rows of the COURSES_BEN table through greenDAO. Properties fixes each
 * field's column position, and createTable builds the matching schema. bindValues writes an entity
 * into a statement in that column order, and readEntity reads it back from a cursor at the same
 * offsets. The key is optional on insert; after an insert the row id is written back into the
 * entity so that later updates and deletes find the row. The CREATE column order, the Properties
 * ordinals, the bind indices (ordinal + 1) and the cursor offsets must stay in step, or values
 * land in the wrong fields.
 */
package com.app.greendaoben;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.app.model.protocol.bean.CoursesBen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "COURSES_BEN": the courses, books and drafts kept on the device per user, with the
 * play position reached (the play history).
 */
public class CoursesBenDao extends AbstractDao<CoursesBen, Long> {

    /**
     * createTable and dropTable spell this name out as their own literal, so a rename has to
     * change all three.
     */
    public static final String TABLENAME = "COURSES_BEN";

    /**
     * The columns of the table; the ordinal is the column's position in every statement.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, which is held in column "_id" rather than a column
         * named after the field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CourseWaresId = new Property(2, String.class, "courseWaresId", false, "COURSE_WARES_ID");
        public final static Property PlayAudioID = new Property(3, String.class, "playAudioID", false, "PLAY_AUDIO_ID");
        /**
         * Progress is a primitive long, so its column is NOT NULL and it is bound and read without
         * a null check.
         */
        public final static Property Progress = new Property(4, long.class, "progress", false, "PROGRESS");
        public final static Property Uid = new Property(5, String.class, "uid", false, "UID");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
        public final static Property Rid = new Property(8, String.class, "rid", false, "RID");
    }

    public CoursesBenDao(DaoConfig config) {
        super(config);
    }

    public CoursesBenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists set, running this on an existing table does nothing instead of failing;
     * DaoOpenHelper passes false because it only runs on a new file.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COURSES_BEN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"COURSE_WARES_ID\" TEXT," +
                "\"PLAY_AUDIO_ID\" TEXT," +
                "\"PROGRESS\" INTEGER NOT NULL ," +
                "\"UID\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"FILE_PATH\" TEXT," +
                "\"RID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSES_BEN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CoursesBen entity) {
        // The statement is reused across entities and bindText skips nulls, so without this clear
        // a null field would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so the AUTOINCREMENT key receives NULL and SQLite assigns the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getName());
        bindText(stmt, 3, entity.getCourseWaresId());
        bindText(stmt, 4, entity.getPlayAudioID());
        stmt.bindLong(5, entity.getProgress());
        bindText(stmt, 6, entity.getUid());
        bindText(stmt, 7, entity.getType());
        bindText(stmt, 8, entity.getFilePath());
        bindText(stmt, 9, entity.getRid());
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
    protected final void bindValues(SQLiteStatement stmt, CoursesBen entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getName());
        bindText(stmt, 3, entity.getCourseWaresId());
        bindText(stmt, 4, entity.getPlayAudioID());
        stmt.bindLong(5, entity.getProgress());
        bindText(stmt, 6, entity.getUid());
        bindText(stmt, 7, entity.getType());
        bindText(stmt, 8, entity.getFilePath());
        bindText(stmt, 9, entity.getRid());
    }

    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, at offset; a NULL key comes back as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CoursesBen readEntity(Cursor cursor, int offset) {
        CoursesBen entity = new CoursesBen();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CoursesBen entity, int offset) {
        // Every column is read relative to offset, so rows inside a wider result still map; for
        // example, with offset 3 the name is read at 4 and rid at 11.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(readText(cursor, offset + 1));
        entity.setCourseWaresId(readText(cursor, offset + 2));
        entity.setPlayAudioID(readText(cursor, offset + 3));
        // No null check is needed here because PROGRESS is NOT NULL.
        entity.setProgress(cursor.getLong(offset + 4));
        entity.setUid(readText(cursor, offset + 5));
        entity.setType(readText(cursor, offset + 6));
        entity.setFilePath(readText(cursor, offset + 7));
        entity.setRid(readText(cursor, offset + 8));
    }

    private static String readText(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(CoursesBen entity, long rowId) {
        // Stores SQLite's new row id in the entity, so hasKey turns true; for example, an insert
        // that gets row 7 leaves getId() at 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CoursesBen entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CoursesBen entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() write changed entities back to their rows.
        return true;
    }
}
