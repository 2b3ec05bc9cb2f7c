/*
 * One bookable time slot parsed from JSON; parse builds and returns a new instance and leaves the
 * receiver untouched.
 */
package com.talvetor.internet_hospital.dochome;

import org.json.JSONObject;

import com.talvetor.internet_hospital.base.AppMarker;

public class TimeSlot implements AppMarker {
	
	public String shiftCaseId;
	
	public int price;
	
	public String startTime;
	
	public String endTime;
	
	public int patientCount;
	
	public int count;
	
	
	//1预约2约满 3已预约
	public int status;

	@Override
	public AppMarker parse(JSONObject obj) {
		TimeSlot timeSlot = new TimeSlot();
		timeSlot.shiftCaseId = obj.optString("shiftCaseId","");
		timeSlot.price = obj.optInt("price",0);
		timeSlot.startTime = obj.optString("startTime","");
		timeSlot.endTime = obj.optString("endTime","");
		timeSlot.patientCount = obj.optInt("paitentconut",0);
		timeSlot.count = obj.optInt("count",0);
		// A missing status defaults to 2, so such a slot is drawn as full; missing ints default to
		// 0 and missing strings to empty.
		timeSlot.status = obj.optInt("status",2);
		return timeSlot;
	}
}
