/*
 * Wraps one greenDAO-backed SQLite database behind static methods for vehicles, inspection reports
 * (DVIR) and pictures. init must run before anything else: it opens the database once and sets
 * daoMaster, which getSession uses to hand each call a new session under the shared lock. Lookups
 * return null, 0 or an empty string when no row matches, instead of throwing. resetDatabase swaps
 * the database file for a backup copy under the same lock and reopens it through init.
 */
package com.telnonor.dvir;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.dvir.dao.DVIRDao;
import com.telnonor.dvir.dao.DaoMaster;
import com.telnonor.dvir.dao.DaoSession;
import com.telnonor.dvir.dao.Pictures;
import com.telnonor.dvir.dao.PicturesDao;
import com.telnonor.dvir.dao.VehicleInfo;
import com.telnonor.dvir.dao.VehicleInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DvirDatabase {
    /**
     * Stays null until init runs, and resetDatabase sets it back to null so that the following
     * init reopens it.
     */
    private static SQLiteDatabase database = null;
    private static DaoMaster daoMaster;
    /**
     * Guards opening, closing and session creation, so no session is made while the database is
     * being replaced.
     */
    private static final Object lock = new Object();
    private static String databasePath;
    private static String databaseName = "dvir-db";

    //generic insert
    public static long insertVehicle(VehicleInfo vehicle){
        return getSession().getVehicleInfoDao().insertOrReplace(vehicle);
    }
    public static long insertDvir(DVIR trip){
        return getSession().getDvirDao().insertOrReplace(trip);
    }
    public static long insertPicture(Pictures picture){
        return getSession().getPicturesDao().insertOrReplace(picture);
    }

    public static void deleteVehicle(long id){
        getSession().getVehicleInfoDao().deleteByKey(id);
    }
    /**
     * Removes the report's pictures first, in one transaction, and then the report row itself. A
     * report with no pictures only has the report row deleted.
     */
    public static void deleteDvir(long id){
        PicturesDao picturesDao = getSession().getPicturesDao();
        List<Pictures> pictures = picturesDao.queryBuilder()
                .where(PicturesDao.Properties.DvirId.eq(id))
                .list();
        picturesDao.deleteInTx(pictures);
        DVIRDao dvirDao = getSession().getDvirDao();
        dvirDao.deleteByKey(id);
    }

    /**
     * Each call creates a new session from daoMaster, which is null until init has run.
     */
    public static DaoSession getSession() {
        DaoSession result = null;
        synchronized (lock) {
            result = daoMaster.newSession();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T findById(Class<T> type, long id) {
        Object result = null;
        if (type == VehicleInfo.class) {
            VehicleInfoDao dao = DvirDatabase.getSession().getVehicleInfoDao();
            if (dao != null) {
                List<VehicleInfo> entities = dao.queryBuilder()
                        .where(VehicleInfoDao.Properties.Id.eq(id))
                        .list();
                if(entities != null && !entities.isEmpty()){
                    result = entities.get(0);
                }
            }
        } else if (type == Pictures.class) {
            PicturesDao dao = DvirDatabase.getSession().getPicturesDao();
            if (dao != null) {
                List<Pictures> entities = dao.queryBuilder()
                        .where(PicturesDao.Properties.Id.eq(id))
                        .list();
                if(entities != null && !entities.isEmpty()){
                    result = entities.get(0);
                }
            }
        } else if (type == DVIR.class) {
            DVIRDao dao = DvirDatabase.getSession().getDvirDao();
            if (dao != null) {
                List<DVIR> entities = dao.queryBuilder()
                        .where(DVIRDao.Properties.Id.eq(id))
                        .list();
                if(entities != null && !entities.isEmpty()){
                    result = entities.get(0);
                }
            }
        }
        return (T) result;
    }

    /**
     * Reads the whole vehicle row, changes it and writes it back; an unknown id does nothing. The
     * int is narrowed to a byte, so 300 would be stored as 44.
     */
    public static void updateVehicleStatus(long id, final int status) {
        VehicleInfo vehicleInfo = DvirDatabase.findById(VehicleInfo.class, id);
        if (vehicleInfo != null) {
            vehicleInfo.setStatus((byte) status);
            DvirDatabase.insertVehicle(vehicleInfo);
        }
    }

    /**
     * Latest means the highest Id for the vehicle, not the newest Created date; returns null when
     * the vehicle has no reports.
     */
    public static DVIR getLatestDvir(long vehicleId) {
        DVIR result = null;
        DVIRDao dao = DvirDatabase.getSession().getDvirDao();
        if (dao != null) {
            List<DVIR> entities = dao.queryBuilder()
                    .where(DVIRDao.Properties.VehicleId.eq(vehicleId))
                    .orderDesc(DVIRDao.Properties.Id)
                    .limit(1)
                    .list();
            if(entities != null && !entities.isEmpty()){
                result = entities.get(0);
            }
        }
        return result;
    }

    /**
     * Returns at most limit rows, highest Id first.
     */
    public static List<DVIR> getRecentDvirs(long vehicleId, int limit) {
        List<DVIR> result = null;
        DVIRDao dao = DvirDatabase.getSession().getDvirDao();
        if (dao != null) {
            result = dao.queryBuilder()
                    .where(DVIRDao.Properties.VehicleId.eq(vehicleId))
                    .orderDesc(DVIRDao.Properties.Id)
                    .limit(limit)
                    .list();
        }
        return result;
    }

    /**
     * Both where conditions must hold, and between includes start and end. Returns null rather
     * than an empty list when nothing matches, so callers must check for null. Each summary is
     * built from its DVIR's vehicle info.
     */
    public static List<TripSummary> findTripSummaries(long vehicleId, Date start, Date end, int limit) {
        List<TripSummary> summaries = null;
        DVIRDao dao = DvirDatabase.getSession().getDvirDao();
        if(dao != null){
            List<DVIR> entities = dao.queryBuilder()
                    .where(DVIRDao.Properties.VehicleId.eq(vehicleId))
                    .where(DVIRDao.Properties.Created.between(start, end))
                    .orderDesc(DVIRDao.Properties.Id)
                    .limit(limit)
                    .list();
            if(entities != null && !entities.isEmpty()){
                summaries = new ArrayList<>(entities.size());
                for(DVIR dvir: entities){
                    summaries.add(new TripSummary(dvir));
                }
            }
        }
        return summaries;
    }

    /**
     * Returns a mutable copy of all rows of the given type. Pictures are sorted by Id descending
     * and the other types come in query order; an unknown type yields null.
     */
    public static <T> ArrayList<T> loadAll(Class<T> type) {
        ArrayList<T> entities = null;
        DaoSession session = DvirDatabase.getSession();
        if (type == DVIR.class) {
            DVIRDao dao = session.getDvirDao();
            if (dao != null) {
                // greenDAO hands back an immutable empty list for no rows, so the rows are copied.
                entities = (ArrayList<T>) new ArrayList<DVIR>(dao.queryBuilder()
                        .list());
            } else
                throw new IllegalArgumentException("GreenDAO EXCEPTION (DVIRDao)");
        } else if (type == VehicleInfo.class) {
            VehicleInfoDao dao = session.getVehicleInfoDao();
            if (dao != null) {
                entities = (ArrayList<T>) new ArrayList<VehicleInfo>(dao.queryBuilder()
                        .list());
            } else
                throw new IllegalArgumentException("GreenDAO EXCEPTION (VehicleInfoDao)");
        }
        else if (type == Pictures.class) {
            PicturesDao dao = session.getPicturesDao();
            if (dao != null) {
                entities = (ArrayList<T>) new ArrayList<Pictures>(dao.queryBuilder()
                        .orderDesc(PicturesDao.Properties.Id)
                        .list());
            } else
                throw new IllegalArgumentException("GreenDAO EXCEPTION (PicturesDao)");
        }
        return entities;
    }

    /**
     * Returns -1 for an unsupported type, which keeps it apart from a real count of 0.
     */
    public static <T> long count(Class<T> type) {
        long result = 0;
        if (type == DVIR.class) {
            DVIRDao dao = getSession().getDvirDao();
            if (dao != null) {
                result = dao.count();
            }
        } else if (type == VehicleInfo.class) {
            VehicleInfoDao dao = getSession().getVehicleInfoDao();
            if (dao != null) {
                result = dao.count();
            }
        }
        else if (type == Pictures.class) {
            PicturesDao dao = getSession().getPicturesDao();
            if (dao != null) {
                result = dao.count();
            }
        } else {
            result = -1;
        }

        return result;
    }

    public static String getVehicleDescription(long id) {
        VehicleInfo vehicleInfo = findById(VehicleInfo.class, id);
        return describeVehicle(vehicleInfo);
    }

    /**
     * Returns 0 when no vehicle has this id.
     */
    public static int getVehicleOdometer(long id) {
        int odometer = 0;
        VehicleInfoDao dao = getSession().getVehicleInfoDao();
        if(dao != null){
            List<VehicleInfo> entities = dao.queryBuilder()
                    .where(VehicleInfoDao.Properties.Id.eq(id))
                    .list();
            if(entities != null && !entities.isEmpty()){
                odometer = entities.get(0).getOdometer();
            }
        }
        return odometer;
    }

    /**
     * Returns 0 when no vehicle has this id. The stored byte is widened to int with its sign, so
     * -1 stays -1.
     */
    public static int getVehicleStatusCode(long id) {
        byte status = 0;
        VehicleInfoDao dao = getSession().getVehicleInfoDao();
        if(dao != null){
            List<VehicleInfo> entities = dao.queryBuilder()
                    .where(VehicleInfoDao.Properties.Id.eq(id))
                    .list();
            if(entities != null && !entities.isEmpty()){
                status = entities.get(0).getStatus();
            }
        }
        return status;
    }

    /**
     * Formats as name, code, a dash, then number: name "Rig", code "A1" and number 7 give "Rig A1
     * - 7". A null vehicle gives an empty string, while a null field prints as "null".
     */
    public static String describeVehicle(VehicleInfo vehicleInfo) {
        return vehicleInfo != null ? String.format("%s %s - %s", vehicleInfo.getName(), vehicleInfo.getCode(), vehicleInfo.getNumber() ) : "";
    }

    /**
     * Only the first call, or the first call after resetDatabase, does any work; later calls find
     * a non-null database and return. The directory path comes from the application info on
     * JELLY_BEAN_MR1 and newer, and is built from the package name on older releases.
     */
    public static void init(Context context){
        synchronized(lock) {
            if (database == null) {
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, databaseName, null);
                if (helper != null) {
                    database = helper.getWritableDatabase();
                    daoMaster = new DaoMaster(database);
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    databasePath = context.getApplicationInfo().dataDir + "/databases/";
                } else {
                    databasePath = "/data/data/" + context.getPackageName() + "/databases/";
                }
            }
        }
    }

    public static boolean resetDatabase(Context context, String backupFileName) {
        // With no backup file to copy, the open database is kept.
        if (!new File(backupFileName).isFile()) {
            return false;
        }
        boolean success = false;
        synchronized(lock) {
            // The open database is closed and dropped before its file is deleted and overwritten.
            database.close();
            database = null;
            // The non-short-circuit &= makes the copy run even when the delete fails. success is
            // true only if both succeed, and init runs either way.
            success = SQLiteDatabase.deleteDatabase(new File(getDatabaseFilePath()));
            success &= DvirUtils.copyFile(backupFileName, getDatabaseFilePath());
            // init locks the same object again while this method already holds it. Java monitors
            // are reentrant, so this does not deadlock.
            DvirDatabase.init(context);
        }
        return success;
    }

    // Cursor over every column of the given DAO's table
    public static Cursor queryAll(de.greenrobot.dao.AbstractDao<?, ?> dao) {
        // Queries the open database directly rather than through a session. The caller owns the
        // returned Cursor and should close it.
        return database.query(dao.getTablename(), dao.getAllColumns(),
                null, null, null, null, null);
    }

	/**
	 * A null or empty plate returns false without a query; otherwise any vehicle whose
	 * License_plate equals the text counts.
	 */
	public static boolean isLicensePlateRegistered(String licensePlate) {
        boolean result = false;
        if (licensePlate != null && !licensePlate.isEmpty()) {
            long count = DvirDatabase.getSession().getVehicleInfoDao().queryBuilder()
                    .where(VehicleInfoDao.Properties.License_plate.eq(licensePlate))
                    .count();
            result = count > 0;
        }
        return result;
	}

    /**
     * Valid only after init has set databasePath; resetDatabase reads it for both the delete and
     * the copy.
     */
    public static String getDatabaseFilePath(){
        return databasePath + databaseName;
    }
}
