/*
 * Maps a doctor's full profile from a JSON object. Every key is read with optString or optInt, so
 * the constructor never throws for a missing key. Strings default to empty, and the int fields
 * default to 0 or 2.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONObject;

public class DoctorDetail {
    public String doctorId;// 医生Id
    public String doctorName;// 姓名
    public String doctorTechnicalTitle;// 技术职务
    public String doctorAcademicTitle;// 学术职务
    public String hospitalId;// 医院Id
    public String hospitalName; // 医院名称
    public String departmentId;// 科室Id
    public String departmentName;// 科室名称
    public String doctorPhoto;// 医生照片
    public String feature;// 擅长领域
    public String introduction;// 简介
    public int online;// 是否在线
    public int relation;// 是否关注
    public int shiftCaseing;// 是否可以排班
    public int fee;// 问诊费用
    public int patientNum;// 问诊量
    /**
     * rate is kept as text here, whereas DoctorSummary reads it as a double.
     */
    public String rate;// 点评数
    public String sex;// 性别
    public int consultNow;// 是否可以立即问诊
    public String shifcaseId;// 排班id
    public int consultReservation;// 是否可以预约问诊

    public DoctorDetail(JSONObject json) {
        doctorId = json.optString("doctorId", "");
        doctorName = json.optString("doctorName", "");
        doctorTechnicalTitle = json.optString("doctorTechnicalTitle", "");
        doctorAcademicTitle = json.optString("doctorAcademicTitle", "");
        hospitalId = json.optString("hospitalId", "");
        hospitalName = json.optString("hospitalName", "");
        departmentId = json.optString("departmentId", "");
        departmentName = json.optString("departmentName", "");
        doctorPhoto = json.optString("doctorPhoto", "");
        feature = json.optString("feature", "");
        introduction = json.optString("introduction", "");
        // online, shiftCaseing, consultNow and consultReservation default to 2 when missing, while
        // relation, fee and patientNum default to 0.
        online = json.optInt("online", 2);
        relation = json.optInt("relation", 0);
        // The JSON key is the lowercase "shiftcaseing"; org.json keys are case-sensitive, so a
        // payload that sends "shiftCaseing" leaves this at 2.
        shiftCaseing = json.optInt("shiftcaseing", 2);
        fee = json.optInt("fee", 0);
        patientNum = json.optInt("patientNum", 0);
        rate = json.optString("rate", "");
        sex = json.optString("sex", "");
        consultNow = json.optInt("consultNow", 2);
        shifcaseId = json.optString("shifcaseId", "");
        consultReservation = json.optInt("consultReservation", 2);
    }
}
