/*
 * Holds one inspection report row together with two lazily resolved relations: a single
 * VehicleInfo chosen by vehicleId, and the list of Pictures whose dvirId equals this id. DVIRDao
 * builds instances through the full constructor when reading rows, writes them back through the
 * getters, and hands each attached instance the DaoSession through setDaoSession. Both relation
 * getters need that session and throw DaoException while it is null. Each relation is loaded
 * outside the object lock, and the result is then stored inside synchronized (this), so concurrent
 * callers may both load but always see the related fields change together.
 */
package com.telnonor.dvir.dao;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

public class DVIR {

    /**
     * Null until the row is inserted; DVIRDao.updateKeyAfterInsert then sets it to the SQLite row
     * id.
     */
    private Long id;
    /** Not-null value. */
    private String userName;
    /**
     * Nullable; DVIRDao leaves USER_ID NULL when this is null.
     */
    private Long userId;
    /** Not-null value. */
    private String carrier;
    /** Not-null value. */
    private String location;
    /**
     * Both odometer readings are primitives, so a DVIR never holds a missing reading; one that was
     * never set is 0.
     */
    private int start_odometer;
    private int end_odometer;
    /** Not-null value. */
    private Date created;
    private boolean conditions_satisfactory;
    private boolean defects_corrected;
    private boolean defects_need_not_corrected;
    private String trailer_no;
    private String remarks;
    private Date closed;
    /** Тут хранится json файла dvir-а */
    private String json;
    private long vehicleId;
    /**
     * dateSync and syncWay are nullable, and DVIRDao binds them only when set, so a null here
     * reaches the table as NULL.
     */
    private Date dateSync;
    private Byte syncWay;

    /**
     * Transient, so Java serialization drops the session; a deserialized DVIR stays detached until
     * setDaoSession runs again, and both relation getters throw until then.
     */
    private transient DaoSession daoSession;
    private transient DVIRDao dvirDao;
    /**
     * Null means not yet loaded; getPictures fills it once and then keeps returning the same list,
     * so pictures inserted later are not seen through this instance.
     */
    private List<Pictures> pictures;
    /**
     * May hold null after a load when no VehicleInfo row has the key.
     */
    private VehicleInfo vehicleInfo;
    /** Vehicle id for which vehicleInfo was last resolved. */
    private Long resolvedVehicleId;

    public DVIR() {
    }

    /**
     * DVIRDao.readEntity calls this with arguments in column order; it sets no relation, so
     * vehicleInfo and pictures start unresolved.
     */
    public DVIR(Long id, String userName, Long userId, String carrier, String location, int start_odometer, int end_odometer, Date created, boolean conditions_satisfactory, boolean defects_corrected, boolean defects_need_not_corrected, String trailer_no, String remarks, Date closed, String json, long vehicleId, Date dateSync, Byte syncWay) {
        this.id = id;
        this.userName = userName;
        this.userId = userId;
        this.carrier = carrier;
        this.location = location;
        this.start_odometer = start_odometer;
        this.end_odometer = end_odometer;
        this.created = created;
        this.conditions_satisfactory = conditions_satisfactory;
        this.defects_corrected = defects_corrected;
        this.defects_need_not_corrected = defects_need_not_corrected;
        this.trailer_no = trailer_no;
        this.remarks = remarks;
        this.closed = closed;
        this.json = json;
        this.vehicleId = vehicleId;
        this.dateSync = dateSync;
        this.syncWay = syncWay;
    }

    public Long getId() {
        return id;
    }

    public void setStart_odometer(int start_odometer) {
        this.start_odometer = start_odometer;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: both fields become null, and the relation getters then
        // throw DaoException.
        this.daoSession = daoSession;
        dvirDao = daoSession != null ? daoSession.getDvirDao() : null;
    }

    /**
     * Rejects null because VEHICLE_ID is NOT NULL. The VehicleInfo must already have an id,
     * because getId returns a Long that is unboxed into the primitive vehicleId and throws
     * NullPointerException when it is null.
     */
    public void setVehicleInfo(VehicleInfo vehicleInfo) {
        if (vehicleInfo == null) {
            throw new DaoException("To-one property 'vehicleId' has not-null constraint; cannot set to-one to null");
        }
        // Setting resolvedVehicleId to the same key marks the relation as resolved, so the next
        // getVehicleInfo returns this object without a database load. For example, a vehicle with
        // id 9 sets both vehicleId and resolvedVehicleId to 9.
        synchronized (this) {
            this.vehicleInfo = vehicleInfo;
            vehicleId = vehicleInfo.getId();
            resolvedVehicleId = vehicleId;
        }
    }


    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** Not-null value. */
    public void setCreated(Date created) {
        this.created = created;
    }

    public void setConditions_satisfactory(boolean conditions_satisfactory) {
        this.conditions_satisfactory = conditions_satisfactory;
    }

    /** Not-null value. */
    public String getUserName() {
        return userName;
    }

    public void setEnd_odometer(int end_odometer) {
        this.end_odometer = end_odometer;
    }

    /** Not-null value. */
    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDefects_corrected(boolean defects_corrected) {
        this.defects_corrected = defects_corrected;
    }

    public Long getUserId() {
        return userId;
    }

    /** Not-null value. */
    public void setLocation(String location) {
        this.location = location;
    }

    public void setDefects_need_not_corrected(boolean defects_need_not_corrected) {
        this.defects_need_not_corrected = defects_need_not_corrected;
    }

    /** Not-null value. */
    public String getCarrier() {
        return carrier;
    }

    public void setTrailer_no(String trailer_no) {
        this.trailer_no = trailer_no;
    }

    /** Not-null value. */
    public String getLocation() {
        return location;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStart_odometer() {
        return start_odometer;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getEnd_odometer() {
        return end_odometer;
    }

    /** Not-null value. */
    public Date getCreated() {
        return created;
    }

    public boolean getConditions_satisfactory() {
        return conditions_satisfactory;
    }

    public boolean getDefects_corrected() {
        return defects_corrected;
    }

    public boolean getDefects_need_not_corrected() {
        return defects_need_not_corrected;
    }

    public String getTrailer_no() {
        return trailer_no;
    }

    public String getRemarks() {
        return remarks;
    }

    public Date getClosed() {
        return closed;
    }

    public String getJson() {
        return json;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public Date getDateSync() {
        return dateSync;
    }

    public Byte getSyncWay() {
        return syncWay;
    }

    /**
     * To-one relationship, loaded lazily and loaded again when the vehicle id
     * has changed since the last load.
     */
    public VehicleInfo getVehicleInfo() {
        // The cache is valid only while resolvedVehicleId equals vehicleId. Example: a row read
        // with VEHICLE_ID 5 has resolvedVehicleId null, so the first call loads key 5 and records
        // 5; later calls skip the load until vehicleId differs from 5.
        long __key = this.vehicleId;
        if (resolvedVehicleId == null || !resolvedVehicleId.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VehicleInfoDao targetDao = daoSession.getVehicleInfoDao();
            // load can return null when no VehicleInfo has this key; that null is cached like any
            // other result, so later calls return null without querying until the key changes.
            VehicleInfo vehicleInfoNew = targetDao.load(__key);
            // Both fields change together under the lock, so setVehicleInfo cannot interleave and
            // leave a vehicle paired with a different key.
            synchronized (this) {
                vehicleInfo = vehicleInfoNew;
                resolvedVehicleId = __key;
            }
        }
        return vehicleInfo;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Pictures> getPictures() {
        if (pictures == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // id is unboxed into the long parameter, so calling this before the DVIR has an id
            // throws NullPointerException.
            List<Pictures> picturesNew = daoSession.getPicturesDao()._queryDVIR_Pictures(id);
            synchronized (this) {
                // Rechecked under the lock: if another thread stored a list while this one was
                // querying, the first list is kept and this result is dropped, so every caller
                // gets the same list instance.
                if(pictures == null) {
                    pictures = picturesNew;
                }
            }
        }
        return pictures;
    }

}
