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
	
	public TripSummary(DVIR dvir){
		this.id = dvir.getId();
		// dvir must have vehicle info, and its distance unit must be 0 or 1 to index distanceUnits.
		this.unit = AppConstants.distanceUnits[dvir.getVehicleInfo().getStatus()];
		this.date = dvir.getCreated();
		this.carrier = dvir.getCarrier();
		this.location = dvir.getLocation();
		this.status = dvir.getConditions_satisfactory() ? 1 : 0;
		this.odometer = dvir.getEnd_odometer();
		this.trailer = dvir.getTrailer_no();
		this.remarks = dvir.getRemarks();
	}
}
