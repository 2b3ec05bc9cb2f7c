/*
 * One schedule day: its date, weekday and short date labels, plus the TimeSlot list parsed from
 * the "items" array.
 */
package com.talvetor.internet_hospital.dochome;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talvetor.internet_hospital.base.AppMarker;

public class ScheduleDay implements AppMarker{
	
	public String date;
	public String week;
	public String simpleDate;
	public ArrayList<TimeSlot> items;

	@Override
	public AppMarker parse(JSONObject json) throws JSONException {
		// Missing text fields become empty strings, and an absent or null "items" gives an empty
		// list. The list built here is stored both on this instance and on the returned day.
		ScheduleDay day = new ScheduleDay();
		day.date = json.optString("date","");
		day.simpleDate = json.optString("simpleDate","");
		day.week = json.optString("week","");
		items = new ArrayList<TimeSlot>();
		if(json.isNull("items") == false){
			JSONArray ar = json.optJSONArray("items");
			for(int i=0;i<ar.length();i++){
				TimeSlot t = new TimeSlot();
				items.add((TimeSlot) t.parse(ar.getJSONObject(i)));
			}
		}
		day.items = items;
		return day;
	}

}
