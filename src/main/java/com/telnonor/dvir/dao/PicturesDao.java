/*
 * Maps Pictures objects to the PICTURES table, using the five-column order shared by Properties,
 * createTable, bindValues and readEntity. It also answers DVIR.getPictures by listing all pictures
 * with a given DVIR_ID. That query is built once per DAO on first use, then copied for each
 * calling thread before its parameter is set, so threads never share a parameter value. Reading
 * into an existing entity reuses the constructor-based reader and copies every field across.
 */
package com.telnonor.dvir.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

public class PicturesDao extends AbstractDao<Pictures, Long> {

    public static final String TABLENAME = "PICTURES";

    /**
     * Properties of entity Pictures.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Byte.class, "type", false, "TYPE");
        public final static Property PictureURI = new Property(2, String.class, "pictureURI", false, "PICTURE_URI");
        public final static Property Date = new Property(3, Date.class, "date", false, "DATE");
        public final static Property DvirId = new Property(4, long.class, "dvirId", false, "DVIR_ID");
    }

    /**
     * Built lazily by _queryDVIR_Pictures under the DAO's lock; null until the first call.
     */
    private Query<Pictures> pictureQuery;

    public PicturesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE and DVIR_ID are NOT NULL, matching the two values that bindValues binds without a
        // null check; DATE holds epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'PICTURES' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' INTEGER," + // 1: type
                "'PICTURE_URI' TEXT," + // 2: pictureURI
                "'DATE' INTEGER NOT NULL ," + // 3: date
                "'DVIR_ID' INTEGER NOT NULL );"); // 4: dvirId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PICTURES'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Pictures entity) {
        // Clears the reused statement so that nullable values skipped below are bound as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }

        String pictureURI = entity.getPictureURI();
        if (pictureURI != null) {
            stmt.bindString(3, pictureURI);
        }
        // getDate must be non-null, or getTime throws NullPointerException.
        stmt.bindLong(4, entity.getDate().getTime());
        stmt.bindLong(5, entity.getDvirId());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the index of the _id column in the cursor; TYPE is read as a short and cast to
     * byte.
     */
    public Pictures readEntity(Cursor cursor, int offset) {
        Pictures entity = new Pictures(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : (byte) cursor.getShort(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pictureURI
                new java.util.Date(cursor.getLong(offset + 3)), // date
                cursor.getLong(offset + 4) // dvirId
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Pictures entity, int offset) {
        // Reading a full new entity and then copying it keeps this path identical to the
        // constructor-based reader, at the cost of one temporary object.
        Pictures read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setType(read.getType());
        entity.setPictureURI(read.getPictureURI());
        entity.setDate(read.getDate());
        entity.setDvirId(read.getDvirId());
    }

    protected Long updateKeyAfterInsert(Pictures entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(Pictures entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Internal query to resolve the "pictures" to-many relationship of DVIR. */
    public List<Pictures> _queryDVIR_Pictures(long dvirId) {
        synchronized (this) {
            if (pictureQuery == null) {
                QueryBuilder<Pictures> queryBuilder = queryBuilder();
                // The eq(null) value is only a placeholder for parameter 0, which setParameter
                // replaces on each call.
                queryBuilder.where(Properties.DvirId.eq(null), new WhereCondition[0]);
                pictureQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query owned by this thread, so setting parameter 0 here does
        // not change the value another thread is using. Example: dvirId 42 lists every row whose
        // DVIR_ID is 42, or gives an empty list when none match.
        Query<Pictures> query = pictureQuery.forCurrentThread();
        query.setParameter(0, dvirId);
        return query.list();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
