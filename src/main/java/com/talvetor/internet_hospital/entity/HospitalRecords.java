/*
 * Groups the medical records of one hospital, parsed from a JSON object into the hospital's id,
 * its name and a list of MedicalRecord entries.
 */
package com.talvetor.internet_hospital.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalRecords {
    public List<MedicalRecord> diagnosisItems; // 病历信息列表
    public String hospitalId; // 医院ID
    public String hospitalName; // 医院名称

    public HospitalRecords(JSONObject json) throws JSONException {
        hospitalId = json.optString("hospitalId", "");
        hospitalName = json.optString("hospitalName", "");
        diagnosisItems = new ArrayList<MedicalRecord>();
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves the list empty; any other non-array value makes getJSONArray throw.
        if (!json.isNull("diagnosisItems")) {
            JSONArray jsonArray = json.getJSONArray("diagnosisItems");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                MedicalRecord medicalRecord = new MedicalRecord(object);
                diagnosisItems.add(medicalRecord);
            }
        }
    }
}
