/*
 * Holds one DAO per entity for a single session, all sharing the DaoMaster's database. The
 * constructor clones each DAO configuration before giving it the requested identity scope, so
 * every session keeps its own entity cache and sessions do not share objects. Registering each DAO
 * under its entity class lets AbstractDaoSession route generic calls for that class to the right
 * DAO. DVIR's relation getters reach the VehicleInfo and Pictures DAOs through the getters below.
 */
package com.telnonor.dvir.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig vehicleInfoConfig;
    private final DaoConfig userConfig;
    private final DaoConfig picturesConfig;
    private final DaoConfig dvirConfig;

    private final VehicleInfoDao vehicleInfoDao;
    private final UserDao userDao;
    private final PicturesDao picturesDao;
    private final DVIRDao dvirDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a class DaoMaster did not register, and clone would then throw
        // NullPointerException.
        vehicleInfoConfig = daoConfigMap.get(VehicleInfoDao.class).clone();
        vehicleInfoConfig.initIdentityScope(type);

        userConfig = daoConfigMap.get(UserDao.class).clone();
        userConfig.initIdentityScope(type);

        picturesConfig = daoConfigMap.get(PicturesDao.class).clone();
        picturesConfig.initIdentityScope(type);

        dvirConfig = daoConfigMap.get(DVIRDao.class).clone();
        dvirConfig.initIdentityScope(type);

        vehicleInfoDao = new VehicleInfoDao(vehicleInfoConfig, this);
        userDao = new UserDao(userConfig, this);
        picturesDao = new PicturesDao(picturesConfig, this);
        dvirDao = new DVIRDao(dvirConfig, this);

        registerDao(VehicleInfo.class, vehicleInfoDao);
        registerDao(User.class, userDao);
        registerDao(Pictures.class, picturesDao);
        registerDao(DVIR.class, dvirDao);
    }
    
    public VehicleInfoDao getVehicleInfoDao() {
        return vehicleInfoDao;
    }

    public PicturesDao getPicturesDao() {
        return picturesDao;
    }

    public DVIRDao getDvirDao() {
        return dvirDao;
    }
}
