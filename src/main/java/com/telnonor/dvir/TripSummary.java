package com.telnonor.dvir;

import com.telnonor.dvir.dao.DVIR;

import java.util.Date;

/**
 * Copies a DVIR for list display.
 */
public class TripSummary {
	public String location;
	public String carrier;
	public String remarks;
	public String trailer;
	public Date date;
	public int status;
	public int odometer;
	public String unit;
	public long id;
	
	public TripSummary(DVIR log){
		this.id = log.getId();
		// log must have vehicle info, and its distance unit must be 0 or 1 to index distanceUnits.
		this.unit = AppConstants.distanceUnits[log.getVehicleInfo().getStatus()];
		this.date = log.getCreated();
		this.carrier = log.getCarrier();
		this.location = log.getLocation();
		this.status = log.getConditions_satisfactory() ? 1 : 0;
		this.odometer = log.getEnd_odometer();
		this.trailer = log.getTrailer_no();
		this.remarks = log.getRemarks();
	}
}
