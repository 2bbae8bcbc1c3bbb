package com.telnonor.dvir.dao;

import a.a.a.a.d;
import a.a.a.b.a_2;
import a.a.a.c_2;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Holds one DAO per entity, all working on the database passed in.
 */
public class DaoSession extends c_2 {

    private final a_2 vehicleInfoConfig;
    private final a_2 userConfig;
    private final a_2 picturesConfig;
    private final a_2 dvirConfig;

    private final VehicleInfoDao vehicleInfoDao;
    private final UserDao userDao;
    private final PicturesDao picturesDao;
    private final DVIRDao dvirDao;

    public DaoSession(SQLiteDatabase db, d type, Map<Class<? extends a.a.a.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for each of the four DAO classes. A missing entry throws
        // NullPointerException here.
        vehicleInfoConfig = daoConfigMap.get(VehicleInfoDao.class).a();
        vehicleInfoConfig.a(type);

        userConfig = daoConfigMap.get(UserDao.class).a();
        userConfig.a(type);

        picturesConfig = daoConfigMap.get(PicturesDao.class).a();
        picturesConfig.a(type);

        dvirConfig = daoConfigMap.get(DVIRDao.class).a();
        dvirConfig.a(type);

        // Configs are prepared first because each DAO takes its config. The DAOs receive this
        // session before its constructor has finished.
        vehicleInfoDao = new VehicleInfoDao(vehicleInfoConfig, this);
        userDao = new UserDao(userConfig, this);
        picturesDao = new PicturesDao(picturesConfig, this);
        dvirDao = new DVIRDao(dvirConfig, this);

        a(VehicleInfo.class, vehicleInfoDao);
        a(User.class, userDao);
        a(Pictures.class, picturesDao);
        a(DVIR.class, dvirDao);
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
