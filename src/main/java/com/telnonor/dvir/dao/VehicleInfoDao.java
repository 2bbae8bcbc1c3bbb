/*
 * Moves VehicleInfo objects to and from rows of a SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues fills an insert or update statement from
 * an entity, and readEntity and readKey rebuild an entity or its key from a cursor row. The
 * Properties ordinals, the statement bind positions and the cursor columns share one order, so
 * adding or moving a column means changing all three together. After an insert, the base class
 * hands the new row id to updateKeyAfterInsert, which writes it into the entity.
 */
package com.telnonor.dvir.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * Maps VehicleInfo to VEHICLE_INFO. The bind index is the Properties ordinal + 1, and readEntity
 * reads offset + ordinal, in the order of VehicleInfo's constructor.
 */
public class VehicleInfoDao extends AbstractDao<VehicleInfo, Long> {

    public static final String TABLENAME = "VEHICLE_INFO";

    /**
     * Properties of entity VehicleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, entity property name, whether it is the
         * primary key, and its column; query builders name columns through these, and readEntity
         * reads offset plus the same ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * The property name is number, matching getNumber, while the column is LICENSE_PLATE.
         */
        public final static Property License_plate = new Property(2, String.class, "number", false, "LICENSE_PLATE");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Date = new Property(5, Date.class, "date", false, "DATE");
        public final static Property Odometer = new Property(6, int.class, "odometer", false, "ODOMETER");
        public final static Property Status = new Property(7, byte.class, "status", false, "STATUS");
        public final static Property Kind = new Property(8, byte.class, "kind", false, "KIND");
        public final static Property Capacity = new Property(9, int.class, "capacity", false, "CAPACITY");
    }

    public VehicleInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'VEHICLE_INFO' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'LICENSE_PLATE' TEXT," + // 2: number
                "'CODE' TEXT," + // 3: code
                "'TYPE' TEXT," + // 4: type
                "'DATE' INTEGER," + // 5: date
                "'ODOMETER' INTEGER NOT NULL ," + // 6: odometer
                "'STATUS' INTEGER NOT NULL ," + // 7: status
                "'KIND' INTEGER NOT NULL ," + // 8: kind
                "'CAPACITY' INTEGER NOT NULL );"); // 9: capacity
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VEHICLE_INFO'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, VehicleInfo entity) {
        // Clears values left by the previous entity bound to this reused statement; without it a
        // null field would keep that entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so SQLite stores NULL in the INTEGER PRIMARY
            // KEY and assigns a fresh row id.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(3, number);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
        Date date = entity.getDate();
        if (date != null) {
            // Dates are stored as milliseconds since the epoch; a null date leaves the column
            // NULL.
            stmt.bindLong(6, date.getTime());
        }
        // The four primitive fields are bound on every call, which their NOT NULL columns at bind
        // positions 7 to 10 require.
        stmt.bindLong(7, entity.getOdometer());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getKind());
        stmt.bindLong(10, entity.getCapacity());
    }

    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the key column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public VehicleInfo readEntity(Cursor cursor, int offset) {
        return new VehicleInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // number
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // date
                cursor.getInt(offset + 6), // odometer
                (byte) cursor.getShort(offset + 7), // status
                (byte) cursor.getShort(offset + 8), // kind
                cursor.getInt(offset + 9) // capacity
        );
    }

    @Override
    protected void readEntity(Cursor cursor, VehicleInfo entity, int offset) {
        // Only AbstractDao.refresh reads into an existing entity, and the app never refreshes a
        // vehicle; VehicleInfo has no setter for its odometer.
        throw new UnsupportedOperationException("VehicleInfo rows are read as new entities");
    }

    protected Long updateKeyAfterInsert(VehicleInfo entity, long rowId) {
        // Writes the id SQLite chose back into the entity, so a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(VehicleInfo entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
