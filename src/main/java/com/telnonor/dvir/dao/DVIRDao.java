/*
 * Maps DVIR objects to the DVIR SQLite table for greenDAO's AbstractDao. Properties, createTable,
 * bindValues and readEntity all use the same 18-column order, where Property ordinal n is cursor
 * column offset + n and statement parameter n + 1. Writes go through bindValues, and an insert
 * ends in updateKeyAfterInsert, which copies the new row id into the entity. Reads go through
 * readEntity and then attachEntity, which hands the entity the session its relation getters need.
 * Adding or moving a column means changing all four in step.
 */
package com.telnonor.dvir.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public class DVIRDao extends AbstractDao<DVIR, Long> {

    public static final String TABLENAME = "DVIR";

    /**
     * Kept so that attachEntity can pass the session to each DVIR.
     */
    private DaoSession session;

    /**
     * Properties of entity DVIR.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that readEntity adds to its offset; the last is the
         * SQL column name that QueryBuilder conditions use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Carrier = new Property(3, String.class, "carrier", false, "CARRIER");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property Start_odometer = new Property(5, int.class, "start_odometer", false, "START_ODOMETER");
        public final static Property End_odometer = new Property(6, int.class, "end_odometer", false, "END_ODOMETER");
        public final static Property Created = new Property(7, Date.class, "created", false, "CREATED");
        public final static Property Conditions_satisfactory = new Property(8, boolean.class, "conditions_satisfactory", false, "CONDITIONS_SATISFACTORY");
        public final static Property Defects_corrected = new Property(9, boolean.class, "defects_corrected", false, "DEFECTS_CORRECTED");
        public final static Property Defects_need_not_corrected = new Property(10, boolean.class, "defects_need_not_corrected", false, "DEFECTS_NEED_NOT_CORRECTED");
        public final static Property Trailer_no = new Property(11, String.class, "trailer_no", false, "TRAILER_NO");
        public final static Property Remarks = new Property(12, String.class, "remarks", false, "REMARKS");
        public final static Property Closed = new Property(13, Date.class, "closed", false, "CLOSED");
        public final static Property Json = new Property(14, String.class, "json", false, "JSON");
        public final static Property VehicleId = new Property(15, long.class, "vehicleId", false, "VEHICLE_ID");
        public final static Property DateSync = new Property(16, Date.class, "dateSync", false, "DATE_SYNC");
        public final static Property SyncWay = new Property(17, Byte.class, "syncWay", false, "SYNC_WAY");
    }

    public DVIRDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index use IF NOT EXISTS, so running this
        // on an existing database changes nothing; with false, an existing table makes execSQL
        // throw SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly the fields that bindValues binds without a null check;
        // dates are stored as INTEGER epoch milliseconds and booleans as INTEGER 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "'DVIR' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_NAME' TEXT NOT NULL ," + // 1: userName
                "'USER_ID' INTEGER," + // 2: userId
                "'CARRIER' TEXT NOT NULL ," + // 3: carrier
                "'LOCATION' TEXT NOT NULL ," + // 4: location
                "'START_ODOMETER' INTEGER NOT NULL ," + // 5: start_odometer
                "'END_ODOMETER' INTEGER NOT NULL ," + // 6: end_odometer
                "'CREATED' INTEGER NOT NULL ," + // 7: created
                "'CONDITIONS_SATISFACTORY' INTEGER NOT NULL ," + // 8: conditions_satisfactory
                "'DEFECTS_CORRECTED' INTEGER NOT NULL ," + // 9: defects_corrected
                "'DEFECTS_NEED_NOT_CORRECTED' INTEGER NOT NULL ," + // 10: defects_need_not_corrected
                "'TRAILER_NO' TEXT," + // 11: trailer_no
                "'REMARKS' TEXT," + // 12: remarks
                "'CLOSED' INTEGER," + // 13: closed
                "'JSON' TEXT," + // 14: json
                "'VEHICLE_ID' INTEGER NOT NULL ," + // 15: vehicleId
                "'DATE_SYNC' INTEGER," + // 16: dateSync
                "'SYNC_WAY' INTEGER);"); // 17: syncWay
        // Index on the "created" column
        db.execSQL("CREATE INDEX " + constraint + "IDX_DVIR_CREATED ON DVIR (CREATED);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DVIR'";
        db.execSQL(sql);
    }

    /**
     * AbstractDao calls this hook when it attaches a DVIR after a load or insert; setDaoSession
     * then gives the entity the session that getVehicleInfo and getPictures need.
     */
    protected void attachEntity(DVIR entity) {
        super.attachEntity(entity);
        entity.setDaoSession(session);
    }

    protected void bindValues(SQLiteStatement stmt, DVIR entity) {
        // The compiled statement is reused across rows, so clearing it first makes every parameter
        // skipped below NULL instead of the previous row's value.
        stmt.clearBindings();

        // A null id leaves _id NULL, so SQLite picks a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userName, carrier and location are bound without a null check, and Android's bindString
        // throws IllegalArgumentException on null, so these three fields must be set before an
        // insert or update.
        stmt.bindString(2, entity.getUserName());

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
        stmt.bindString(4, entity.getCarrier());
        stmt.bindString(5, entity.getLocation());
        stmt.bindLong(6, entity.getStart_odometer());
        stmt.bindLong(7, entity.getEnd_odometer());
        // created must be non-null; getTime stores it as epoch milliseconds, and readEntity turns
        // the long back into a Date.
        stmt.bindLong(8, entity.getCreated().getTime());
        // Booleans become 1 or 0; readEntity treats any non-zero value as true.
        stmt.bindLong(9, entity.getConditions_satisfactory() ? 1L: 0L);
        stmt.bindLong(10, entity.getDefects_corrected() ? 1L: 0L);
        stmt.bindLong(11, entity.getDefects_need_not_corrected() ? 1L: 0L);

        String trailer_no = entity.getTrailer_no();
        if (trailer_no != null) {
            stmt.bindString(12, trailer_no);
        }

        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(13, remarks);
        }

        Date closed = entity.getClosed();
        if (closed != null) {
            stmt.bindLong(14, closed.getTime());
        }

        String json = entity.getJson();
        if(json != null) {
            stmt.bindString(15, json);
        }
        stmt.bindLong(16, entity.getVehicleId());

        Date dateSync = entity.getDateSync();
        if(dateSync != null) {
            stmt.bindLong(17, dateSync.getTime());
        }

        // The Byte is widened to long, so a value such as -1 is stored as -1.
        Byte syncWay = entity.getSyncWay();
        if(syncWay != null) {
            stmt.bindLong(18, syncWay);
        }
    }

    /**
     * The key is column offset + 0; a NULL _id gives a null key.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the cursor index of this entity's first column, so the same code reads rows whose
     * columns start later in a wider result. NOT NULL columns are read without isNull checks.
     * SYNC_WAY is read as a short and cast to byte, so a stored 200 would come back as -56, while
     * values written from this entity always stay in byte range.
     */
    public DVIR readEntity(Cursor cursor, int offset) {
        DVIR entity = new DVIR(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // userName
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
                cursor.getString(offset + 3), // carrier
                cursor.getString(offset + 4), // location
                cursor.getInt(offset + 5), // start_odometer
                cursor.getInt(offset + 6), // end_odometer
                new java.util.Date(cursor.getLong(offset + 7)), // created
                cursor.getShort(offset + 8) != 0, // conditions_satisfactory
                cursor.getShort(offset + 9) != 0, // defects_corrected
                cursor.getShort(offset + 10) != 0, // defects_need_not_corrected
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // trailer_no
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // remarks
                cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // closed
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // json
                cursor.getLong(offset + 15), // vehicleId
                cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // dateSync
                cursor.isNull(offset + 17) ? null : (byte) cursor.getShort(offset + 17)// syncWay
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DVIR entity, int offset) {
        // Only AbstractDao.refresh reads into an existing entity, and the app never refreshes a
        // DVIR; DVIR has no setter for several of its columns.
        throw new UnsupportedOperationException("DVIR rows are read as new entities");
    }

    /**
     * Called after an insert with SQLite's new row id; setting it on the entity lets later updates
     * and getPictures use that id.
     */
    protected Long updateKeyAfterInsert(DVIR entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    public Long getKey(DVIR entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
