/*
 * Maps MatchedFile objects to rows of MATCHED_FILE and back for greenDAO. The column order is
 * fixed by the Properties ordinals. Writes bind the columns as statement parameters 1 to 6, and
 * reads take them from cursor offset plus 0 to 5. Both orders must match the CREATE TABLE order.
 * The id is the AUTOINCREMENT primary key and is filled into the entity after insert; size and
 * checked are primitives stored as NOT NULL columns.
 */
package com.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvania.picmanager.bean.MatchedFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MATCHED_FILE", in the form greenDAO 3.3.0 generates.
 */
public class MatchedFileDao extends AbstractDao<MatchedFile, Long> {

    public static final String TABLENAME = "MATCHED_FILE";

    /**
     * Properties of entity MatchedFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key column _id; each Property's ordinal is its position in
         * the row that readEntity reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MFilePath = new Property(1, String.class, "mFilePath", false, "M_FILE_PATH");
        public final static Property MFileName = new Property(2, String.class, "mFileName", false, "M_FILE_NAME");
        public final static Property MFileSize = new Property(3, long.class, "mFileSize", false, "M_FILE_SIZE");
        public final static Property MType = new Property(4, String.class, "mType", false, "M_TYPE");
        /**
         * The boolean is stored as INTEGER 0 or 1.
         */
        public final static Property MIsChecked = new Property(5, boolean.class, "mIsChecked", false, "M_IS_CHECKED");
    }

    public MatchedFileDao(DaoConfig config) {
        super(config);
    }

    public MatchedFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating over an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATCHED_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_FILE_PATH\" TEXT," + // 1: mFilePath
                "\"M_FILE_NAME\" TEXT," + // 2: mFileName
                "\"M_FILE_SIZE\" INTEGER NOT NULL ," + // 3: mFileSize
                "\"M_TYPE\" TEXT," + // 4: mType
                "\"M_IS_CHECKED\" INTEGER NOT NULL );"); // 5: mIsChecked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATCHED_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MatchedFile entity) {
        // Clearing first matters because the statement is reused. A null field skips its bind, so
        // the cleared slot writes NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mFilePath = entity.getMFilePath();
        if (mFilePath != null) {
            stmt.bindString(2, mFilePath);
        }
        String mFileName = entity.getMFileName();
        if (mFileName != null) {
            stmt.bindString(3, mFileName);
        }
        stmt.bindLong(4, entity.getMFileSize());
        String mType = entity.getMType();
        if (mType != null) {
            stmt.bindString(5, mType);
        }
        // Example: checked true binds 1, false binds 0.
        stmt.bindLong(6, entity.getMIsChecked() ? 1L : 0L);
    }

    /**
     * Uses the same binding as the DatabaseStatement form, for the framework SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MatchedFile entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mFilePath = entity.getMFilePath();
        if (mFilePath != null) {
            stmt.bindString(2, mFilePath);
        }
        String mFileName = entity.getMFileName();
        if (mFileName != null) {
            stmt.bindString(3, mFileName);
        }
        stmt.bindLong(4, entity.getMFileSize());
        String mType = entity.getMType();
        if (mType != null) {
            stmt.bindString(5, mType);
        }
        stmt.bindLong(6, entity.getMIsChecked() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a cursor in which this entity's columns start after
        // other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MatchedFile readEntity(Cursor cursor, int offset) {
        // Any nonzero value in M_IS_CHECKED reads as true. Size and checked are read without a
        // null test because their columns are NOT NULL.
        return new MatchedFile(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mFilePath
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mFileName
                cursor.getLong(offset + 3), // mFileSize
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mType
                cursor.getShort(offset + 5) != 0 // mIsChecked
        );
    }

    @Override
    public void readEntity(Cursor cursor, MatchedFile entity, int offset) {
        // Overwrites every field of the given object, setting null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMFileSize(cursor.getLong(offset + 3));
        entity.setMType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMIsChecked(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MatchedFile entity, long rowId) {
        // Copies the generated row id into the entity, so hasKey is true for it afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MatchedFile entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MatchedFile entity) {
        // Unlike getKey, this throws for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update and refresh be used on MatchedFile.
        return true;
    }
}
