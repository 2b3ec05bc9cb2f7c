/*
 * Parses one diagnosis order from a JSON object into public fields and two child lists. The
 * constructor reads the scalar fields first, using getString and getInt for the keys it treats as
 * required, so a missing required key aborts construction with JSONException. It then builds
 * drugItems and buyItems from optional arrays and gives each DrugItem or BuyItem a reference to
 * this order. Both lists are created whatever the input, so callers get an empty list rather than
 * null when an array is absent.
 */
package com.talvetor.internet_hospital.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisOrder {
    public String diagnosisId;// 诊单Id
    public String consultId;// 问诊Id
    public String doctorName;// 医生姓名
    public String doctorId;// 医生Id
    public String doctorHeadPhoto;// 医生头像
    public String patientName;// 患者姓名
    public String patientSex;// 性别
    public String picListString;// 图片字符串
    public String submitDay;// 提交问诊日期
    public String diagnosisDay;// 就诊日期
    public String diagnosisTime;//就诊时间段
    public int diagnosisStatus;// 就诊状态
    public int paymentStatus;// 就诊费支付状态
    public String paymentTime;// 就诊费支付时间
    public String diagnosisFee;// 就诊费
    public String medicineFee;// 药品费
    public String expressFee;// 快递费
    public int qyWay;// 取药方式
    public String payWay;// 付款方式
    public String expressNo;// 快递单号
    public String expressName;// 快递公司名称
    public int deliveryStatus;// 配送状态
    public String qyStatus;// 取药状态
    public String disease;// 疾病
    public String patientComplain;// 病患主诉
    public String doctorComplain;// 医生不通过原因
    public String doctorDiagnosis;// 诊断
    public String doctorSuggestion;
    public String consigneeName;// 收件人姓名
    public String shippingAddress;// 详细地址
    public String consigneeMobile;// 收件人联系方式
    public String drugstoreName;// 药店名称
    public String drugstoreAddress;// 药店地址
    public String drugstoreId;// 药店Id
    public int rateStatus;// 是否评价
    public String rateScore;// 评价分数
    public String rateContent;// 评价内容
    public int drugPayStatus;// 药方支付状态
    public String drugOrderNo;// 药方订单Id
    public String diagnosisOrderNo;// 问诊费订单Id
    public List<DrugItem> drugItems;
    public List<BuyItem> buyItems;

    public DiagnosisOrder(JSONObject json) throws JSONException {
        // diagnosisId, consultId and doctorId are read with getString, so if any of them is
        // missing the constructor throws and no order exists.
        diagnosisId = json.getString("diagnosisId");
        consultId = json.getString("consultId");
        doctorName = json.optString("doctorName", "");
        doctorId = json.getString("doctorId");
        doctorHeadPhoto = json.optString("doctorHeadPhoto", "");
        patientName = json.optString("patientName", "");
        patientSex = json.optString("patientSex", "");
        picListString = json.optString("picListString", "");
        submitDay = json.optString("submitDay", "");
        diagnosisDay = json.optString("diagnosisDay", "");
        diagnosisTime = json.optString("diagnosisTime", "");
        // diagnosisStatus, deliveryStatus, rateStatus and drugPayStatus are read with getInt and
        // must be present; a value getInt cannot turn into a number also throws JSONException.
        diagnosisStatus = json.getInt("diagnosisStatus");
        // An absent paymentStatus becomes 1 rather than the int default 0, so a missing key cannot
        // be told apart from an explicit 1.
        paymentStatus = json.optInt("paymentStatus", 1);
        paymentTime = json.optString("paymentTime", "");
        diagnosisFee = json.optString("diagnosisFee", "");
        medicineFee = json.optString("medicineFee", "");
        expressFee = json.optString("expressFee", "");
        // An absent qyWay becomes 2, so it looks the same as an explicit 2.
        qyWay = json.optInt("qyWay", 2);
        payWay = json.optString("payWay", "");
        expressNo = json.optString("expressNo", "");
        expressName = json.optString("expressName", "");
        deliveryStatus = json.getInt("deliveryStatus");
        qyStatus = json.optString("qyStatus", "");
        disease = json.optString("disease", "");
        patientComplain = json.optString("patientComplain", "");
        doctorComplain = json.optString("doctorComplain", "");
        doctorDiagnosis = json.optString("doctorDiagnosis", "");
        doctorSuggestion = json.optString("doctorSuggestion", "");
        consigneeName = json.optString("consigneeName", "");
        shippingAddress = json.optString("shippingAddress", "");
        consigneeMobile = json.optString("consigneeMobile", "");
        drugstoreName = json.optString("drugstoreName", "");
        drugstoreAddress = json.optString("drugstoreAddress", "");
        drugstoreId = json.optString("drugstoreId", "");
        rateStatus = json.getInt("rateStatus");
        // rateScore falls back to the text "0" rather than an empty string, so a missing score
        // still reads as a number.
        rateScore = json.optString("rateScore", "0");
        rateContent = json.optString("rateContent", "");
        drugPayStatus = json.getInt("drugPayStatus");
        drugOrderNo = json.optString("drugOrderNo", "");
        diagnosisOrderNo = json.optString("diagnosisOrderNo", "");
        // optJSONArray returns null when drugItems is missing or is not an array; the null check
        // below then leaves the list empty.
        JSONArray jsonArray = json.optJSONArray("drugItems");
        drugItems = new ArrayList<DrugItem>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // order rather than skipping that item.
                JSONObject object = jsonArray.getJSONObject(i);
                // Passing this from inside the constructor works because all scalar fields are
                // already set, although buyItems is still null at this point; DrugItem only stores
                // the reference.
                DrugItem drugItem = new DrugItem(this, object);
                drugItems.add(drugItem);
            }
        }
        // Same pattern for buyItems: an absent or non-array value gives an empty list, and an
        // array of two objects gives two BuyItem entries in source order.
        JSONArray jsonArray1 = json.optJSONArray("buyItems");
        buyItems = new ArrayList<BuyItem>();
        if (jsonArray1 != null) {
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject object = jsonArray1.getJSONObject(i);
                BuyItem buyItem = new BuyItem(this, object);
                buyItems.add(buyItem);
            }
        }

    }


}
