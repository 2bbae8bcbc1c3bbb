/*
 * Creates, drops and registers the four DAOs of schema version 1000, and opens sessions over one
 * SQLiteDatabase. OpenHelper creates every table when Android's SQLiteOpenHelper opens a newly
 * created database. Subclasses must supply onUpgrade; DevOpenHelper does so by dropping and
 * recreating all four tables, which discards every stored row. The DaoMaster constructor registers
 * each DAO class so that newSession can give every session its own copies of their configurations.
 */
package com.telnonor.dvir.dao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/** 
 * Master of DAO (schema version 1000): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes the next open of an older database call
     * onUpgrade with the old and new numbers.
     */
    public static final int SCHEMA_VERSION = 1000;

    /** Creates underlying database table using DAOs. */
    private static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        VehicleInfoDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        PicturesDao.createTable(db, ifNotExists);
        DVIRDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    private static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        VehicleInfoDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        PicturesDao.dropTable(db, ifExists);
        DVIRDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false suffices because onCreate runs on a newly created database and, in
            // DevOpenHelper, right after every table has been dropped, so none of these tables
            // exists yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VehicleInfoDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(PicturesDao.class);
        registerDaoClass(DVIRDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope makes loads of the same key within one session return the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
