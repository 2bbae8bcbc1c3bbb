/*
 * Holds one vehicle record as a plain set of fields with getters and setters, and no database
 * logic of its own. DVIR.setVehicleInfo copies getId into DVIR's vehicleId, so a VehicleInfo
 * passed there must already have a non-null id.
 */
package com.telnonor.dvir.dao;

import java.util.Date;

public class VehicleInfo {

    /**
     * Null until assigned; DVIR.getVehicleInfo loads instances by this key through VehicleInfoDao.
     */
    private Long id;
    private String name;
    private String number;
    private String code;
    private String type;
    private Date date;
    /**
     * Set only through the constructor.
     */
    private int odometer;
    /**
     * status and kind are bytes, so they hold values from -128 to 127.
     */
    private byte status;
    private byte kind;
    private int capacity;

    public VehicleInfo() {
    }

    public VehicleInfo(Long id, String name, String number, String code, String type, Date date, int odometer, byte status, byte kind, int capacity) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.code = code;
        this.type = type;
        this.date = date;
        this.odometer = odometer;
        this.status = status;
        this.kind = kind;
        this.capacity = capacity;
    }

    public Long getId() {
        return id;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public int getOdometer() {
        return odometer;
    }

    public byte getStatus() {
        return status;
    }

    public byte getKind() {
        return kind;
    }

    public int getCapacity() {
        return capacity;
    }

}
