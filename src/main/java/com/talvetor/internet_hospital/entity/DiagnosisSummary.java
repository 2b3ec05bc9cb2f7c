/*
 * Parses a compact diagnosis record from a JSON object into public fields in a single constructor
 * pass. Most keys are optional, with empty-string or numeric defaults. diagnosisStatus,
 * drugPayStatus, rateStatus, diagnosisId and consultId are required and throw JSONException when
 * absent.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisSummary {
    public String diagnosisDay;// 就诊日期
    public String diagnosisShift;// 就诊时段
    public String name;// 医生/患者姓名
    public String doctorName;// 医生姓名
    public String doctorUuid;// 医生Id
    public int doctorOnline;// 医生在线状态
    public String doctorPhoto;// 医生头像
    public int diagnosisStatus;// 就诊状态
    public int drugPayStatus;// 药方支付状态
    public int rateStatus;// 是否评价
    public String rpWay;// 取药方式
    public String rpStats;// 取药状态
    public String diagnosisFee;// 就诊费
    public String medicineFee;// 药品总价
    public String expressFee;// 运费
    public String diagnosisId;// 诊单Id
    public long consultId;// 问诊Id
    public String drugOrderNo;// 药方订单Id
    public String diagnosisOrderNo;// 问诊费订单Id
    public String expressNo;// 快递单号
    public String expressCode;// 快递公司代码
    public int diagnosisCancel;// 诊单取消状态

    public DiagnosisSummary(JSONObject json) throws JSONException {
        diagnosisDay = json.optString("diagnosisDay", "");
        diagnosisShift = json.optString("diagnosisShift", "");
        name = json.optString("name", "");
        doctorName = json.optString("doctorName", "");
        doctorUuid = json.optString("doctorUuid", "");
        // An absent doctorOnline reads as 1, the same as an explicit 1.
        doctorOnline = json.optInt("doctorOnline", 1);
        doctorPhoto = json.optString("doctorPhoto", "");
        diagnosisStatus = json.getInt("diagnosisStatus");
        drugPayStatus = json.getInt("drugPayStatus");
        rateStatus = json.getInt("rateStatus");
        rpWay = json.optString("rpWay", "");
        rpStats = json.optString("rpStats", "");
        diagnosisFee = json.optString("diagnosisFee", "");
        medicineFee = json.optString("medicineFee", "");
        expressFee = json.optString("expressFee", "");
        diagnosisId = json.getString("diagnosisId");
        // consultId is read as a long here, whereas DiagnosisOrder keeps it as a string; getLong
        // throws if the value cannot be read as a number.
        consultId = json.getLong("consultId");
        drugOrderNo = json.optString("drugOrderNo", "");
        diagnosisOrderNo = json.optString("diagnosisOrderNo", "");
        expressNo = json.optString("expressNo", "");
        expressCode = json.optString("expressCode", "");
        // diagnosisCancel likewise defaults to 1 when the key is absent.
        diagnosisCancel = json.optInt("diagnosisCancel", 1);
    }
}
