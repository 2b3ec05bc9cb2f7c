/*
 * Maps a doctor's summary profile from a JSON object; all keys are optional, so the constructor
 * never throws for an absent key.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONObject;

public class DoctorSummary {
    public String doctorId;  // 医生ID
    public String doctorName; // 姓名
    public String doctorAcademicTitle; // 学术职务
    public String doctorTechnicalTitle; // 技术职务
    public String doctorPhoto;  // 医生照片
    public String feature; // 擅长领域
    public String hospitalId; // 医院Id
    public String hospitalName; // 医院名称
    public String departmentId; // 科室Id
    public String departmentName; // 科室名称
    public int patientCount;  // 服务量
    public int online; // 在线情况
    public String sex; // 性别
    public int consultNow; // 是否可以立即咨询
    public int consultReservation; // 是否可以预约咨询
    public double rate; // 评价

    public DoctorSummary(JSONObject json) {
        doctorId = json.optString("doctorId", "");
        doctorName = json.optString("doctorName", "");
        doctorAcademicTitle = json.optString("doctorAcademicTitle", "");
        doctorTechnicalTitle = json.optString("doctorTechnicalTitle", "");
        doctorPhoto = json.optString("doctorPhoto", "");
        feature = json.optString("feature", "");
        hospitalId = json.optString("hospitalId", "");
        hospitalName = json.optString("hospitalName", "");
        departmentId = json.optString("departmentId", "");
        departmentName = json.optString("departmentName", "");
        patientCount = json.optInt("patientCount", 0);
        // online defaults to 1 here but to 2 in DoctorDetail, so the same missing key gives
        // different values depending on which class parses it.
        online = json.optInt("online", 1);
        sex = json.optString("sex", "");
        consultNow = json.optInt("consultNow", 2);
        consultReservation = json.optInt("consultReservation", 2);
        // optDouble yields 0 when rate is absent or not numeric; a string such as "4.5" is
        // converted to 4.5.
        rate = json.optDouble("rate", 0);
    }
}
