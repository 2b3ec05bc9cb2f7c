/*
 * Holds a user profile parsed from a JSON object; the class is Serializable, so a whole profile
 * can go through Java serialization.
 */
package com.talvetor.internet_hospital.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes; changing it makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = -2160608436257624485L;
    public String userId;// 用户Id
    public String mobile;// 手机号
    public String name;// 姓名
    public String nickName;// 昵称
    public String identityCard;// 身份证
    public String cardImg;// 身份证照片
    public String loginName;
    public int sex; // 性别
    public int age;
    public String birthday;// 出生日期
    public String headImage;// 用户头像
    public String healthCard;// 医疗卡号
    public String gmtCreated;// 创建时间
    public int isRealNameVerify;// 实名认证状态
    public int provinceCode;// 所在省
    public String provinceName;// 所在省名称
    public int cityCode;// 所在市
    public String cityName;// 所在市名称
    public int canDiagnosis;// 是否可以就诊
    public String noPassReason;// 不通过的原因


    /**
     * The no-arg constructor leaves every String null and every int 0, which differs from the
     * defaults the JSON constructor uses.
     */
    public PersonalInfo() {
    }

    public PersonalInfo(JSONObject json) throws JSONException {
        userId = json.optString("userId", "");
        mobile = json.optString("mobile", "");
        name = json.optString("name", "");
        nickName = json.optString("nickName", "");
        identityCard = json.optString("identityCard", "");
        cardImg = json.optString("cardImg", "");
        loginName=json.optString("loginName", "");
        // An absent sex becomes 2 and an absent isRealNameVerify becomes 3; absent provinceCode
        // and cityCode become -1.
        sex = json.optInt("sex", 2);
        age = json.optInt("age", 0);
        birthday = json.optString("birthday", "");
        headImage = json.optString("headImage", "");
        healthCard = json.optString("healthCard", "");
        gmtCreated = json.optString("gmtCreated", "");
        isRealNameVerify = json.optInt("isRealNameVerify", 3);
        provinceCode = json.optInt("provinceCode", -1);
        provinceName = json.optString("provinceName", "");
        cityCode = json.optInt("cityCode", -1);
        cityName = json.optString("cityName", "");
        // canDiagnosis is the only required key, since every other key is read with an opt call;
        // its absence alone throws JSONException.
        canDiagnosis = json.getInt("canDiagnosis");
        noPassReason = json.optString("noPassReason", "");
    }


}
