/*
 * Holds one medical record entry read from a JSON object; missing keys become empty strings.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONObject;

public class MedicalRecord {
    public String medicalRecordId; // 病历ID
    public String expertId; // 医生ID
    public String expertName; // 医生姓名
    public String diagnosisTime; // 就诊时间
    public String diseaseName;  // 发病疾病
    public String departmentName; // 就诊科室
    /**
     * Not read from JSON: it starts false for every new record, and only code outside the
     * constructor changes it.
     */
    public boolean selected;

    public MedicalRecord(JSONObject json) {
        medicalRecordId = json.optString("medicalRecordId", "");
        expertId = json.optString("expertId", "");
        expertName = json.optString("expertName", "");
        diagnosisTime = json.optString("diagnosisTime", "");
        diseaseName = json.optString("diseaseName", "");
        departmentName = json.optString("departmentName", "");
    }
}
