/*
 * Builds the JSON bodies that the server request layer sends, with one method per API call. Each
 * method creates a new JSONObject, fills it with chained or separate put calls and returns it. The
 * class holds no fields, so the methods share no state and can be called in any order. Most
 * optional string arguments are added only when StringUtils.isEmpty reports them as non-empty.
 * Password arguments go through an encoding helper before they are put.
 */
package com.talvetor.internet_hospital.server.request;

import com.talvetor.guahao.Security.Security;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.util.PasswordEncrypter;
import com.talvetor.internet_hospital.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names the interface by its fully qualified name because it has the same simple name as this
 * class. An unqualified name would refer to the class itself.
 */
public class JsonRequestBuilder implements com.talvetor.internet_hospital.server.api.JsonRequestBuilder {

    /**
     * Puts the mobile under the key loginId. Only the password goes through
     * PasswordEncrypter.encrypt; the check code is put as given.
     */
    @Override
    public JSONObject buildRegisterRequest(String mobile,String password,String checkCode) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("loginId",mobile);
        body.put("password", PasswordEncrypter.encrypt(password));
        body.put("checkCode", checkCode);
        return body;
    }

    /**
     * The mobile, code and numeric type are put exactly as passed. None of the three is checked.
     */
    @Override
    public JSONObject buildVerifyCodeRequest(String mobile,String checkCode,int type) throws JSONException {

        JSONObject body = new JSONObject()
                .put("mobile", mobile)
                .put("checkCode",checkCode)
                .put("type",type);
        return body;
    }

    /**
     * The signature is a fixed literal that is added to every send-code body, whatever the type
     * is.
     */
    @Override
    public JSONObject buildSendCodeRequest(String mobile,int type) throws JSONException {
        JSONObject body = new JSONObject()
                .put("mobile", mobile)
                .put("type", type)
                .put("signature", "互联网医院");
        return body;
    }

    /**
     * Holds the same three values as the register body, but the number goes under the key mobile
     * instead of loginId.
     */
    @Override
    public JSONObject buildFindPasswordRequest(String mobile, String password, String checkCode) throws JSONException {
        JSONObject body = new JSONObject()
                .put("mobile", mobile)
                .put("password", PasswordEncrypter.encrypt(password))
                .put("checkCode", checkCode);
        return body;
    }

    /**
     * The login password goes through Security.a, unlike the register, find-password and
     * modify-password bodies, which use PasswordEncrypter.encrypt. Changing how passwords are
     * encoded therefore means touching two helpers.
     */
    @Override
    public JSONObject buildLoginRequest(String loginId, String password, String deviceId) throws JSONException {
        JSONObject body = new JSONObject()
                .put("loginId",loginId)
                .put("password",Security.a(password))
                .put("deviceId", deviceId);
        return body;
    }

    /**
     * Each of the three fields is added only when non-empty, so a call with all three empty
     * returns an empty object.
     */
    @Override
    public JSONObject buildRealNameRequest(String name, String identityCard, String identityCardImage) throws JSONException {
        JSONObject body = new JSONObject();
        if (!StringUtils.isEmpty(name)) {
            body.put("name", name);
        }
        if (!StringUtils.isEmpty(identityCard)) {
            body.put("identityCard", identityCard);
        }
        if (!StringUtils.isEmpty(identityCardImage)) {
            body.put("identityCardImage", identityCardImage);
        }
        return body;
    }


    /**
     * Neither value is range-checked, so a page number or size of 0 or less is sent unchanged.
     */
    @Override
    public JSONObject buildPageRequest(int pageNo, int pageSize) throws JSONException {
        JSONObject body = new JSONObject()
                .put("pageNo", pageNo)
                .put("pageSize",pageSize);
        return body;

    }

    /**
     * The optional strings are checked inline against null and "" rather than with
     * StringUtils.isEmpty, so a whitespace-only keyword is still sent, under the key q. The paging
     * values are always added last. For example, keyword "", sort "x", page 1 and size 10 give
     * {"sort":"x","pageNo":1,"pageSize":10}.
     */
    @Override
    public JSONObject buildSearchRequest(String keyword, int pageNo, int pageSize,String sort,String doctorTechnicalTitle) throws JSONException {
        JSONObject body=new JSONObject();
        if(keyword!=null&&!"".equals(keyword)){
            body.put("q", keyword);
        }
        if(sort!=null&&!"".equals(sort)){
            body.put("sort",sort);
        }
        if(doctorTechnicalTitle!=null&&!"".equals(doctorTechnicalTitle)){
            body.put("doctorTechnicalTitle",doctorTechnicalTitle);
        }
        body.put("pageNo",pageNo)
            .put("pageSize",pageSize);
        return body;
    }

    /**
     * The paging values are always present. The status is added under the key statu only when it
     * is non-empty.
     */
    @Override
    public JSONObject buildDiagnosisPageRequest(int pageNo, int pageSize,String status) throws JSONException {
        JSONObject body =new JSONObject()
                .put("pageNo",pageNo)
                .put("pageSize", pageSize);
        if (!StringUtils.isEmpty(status))
        {
            // Integer.parseInt throws NumberFormatException, not JSONException, when a non-empty
            // status isn't a decimal integer; for example "2" becomes statu 2.
            body.put("statu",Integer.parseInt(status));
        }
        return body;
    }

    /**
     * The message must be non-null, because getConsultId is called on it before any check.
     * userType is a fixed 0 on every body built here. Content, images and voice file are each
     * optional.
     */
    @Override
    public JSONObject buildMessageRequest(ConsultingMessage message
            ,String imageIds,String voiceFileId) throws JSONException {
        JSONObject body=new JSONObject()
                .put("consultId", message.getConsultId())
                .put("userType", 0);
        if(!StringUtils.isEmpty(message.getContent())){
            body.put("content", message.getContent());
        }
        if(!StringUtils.isEmpty(imageIds)) {
            body.put("images", imageIds);
        }
        if(!StringUtils.isEmpty(voiceFileId)) {
            body.put("voiceFile", voiceFileId);
        }
        return body;
    }

    /**
     * Both values are put with no checks, and consultId stays a long in the JSON.
     */
    @Override
    public JSONObject buildMeetingRequest(long consultId, String meetingId) throws JSONException {
        JSONObject body=new JSONObject()
                .put("meetingId", meetingId)
                .put("consultId",consultId);
        return body;
    }

    /**
     * All four numbers are always sent, including a latestReplyId of 0.
     */
    @Override
    public JSONObject buildImageConsultationRequest(long consultId, long latestReplyId, int pageNo, int pageSize) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("consultId", consultId)
            .put("latestReplyId", latestReplyId)
            .put("pageNo", pageNo)
            .put("pageSize", pageSize);
        return body;
    }

    /**
     * consultId is added only when it is strictly positive. For example, diagnosisId "" with
     * consultId 0 gives {}, while diagnosisId "" with consultId 5 gives {"consultId":5}.
     */
    @Override
    public JSONObject buildDiagnosisRequest(String diagnosisId, long consultId) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(diagnosisId)){
            body.put("diagnosisId",diagnosisId);
        }

        if(0<consultId){
            body.put("consultId",consultId);
        }
        return body;
    }

    /**
     * The entity's public fields are read directly, so address must be non-null. Unlike the update
     * body, no address id is sent here.
     */
    @Override
    public JSONObject buildAddressRequest(ReceiveAddressEntity address) throws JSONException{
        // These four values are put without any check. Only provinceId, cityId and districtId are
        // left out when empty.
        JSONObject body = new JSONObject()
                .put("name", address.name)
                .put("mobile", address.mobile)
                .put("phone", address.phone)
                .put("address", address.address);
        if(!StringUtils.isEmpty(address.provinceId)){
            body.put("provinceId", address.provinceId);
        }
        if(!StringUtils.isEmpty(address.cityId)){
            body.put("cityId", address.cityId);
        }
        if(!StringUtils.isEmpty(address.districtId)){
            body.put("districtId", address.districtId);
        }
        return body;
    }

    /**
     * Both passwords go through the same encrypt helper as registration and are sent under the
     * keys newPwd and oldPwd.
     */
    @Override
    public JSONObject buildModifyPasswordRequest(String oldPassword,String newPassword) throws JSONException {
        JSONObject body=new JSONObject();
        body.put("newPwd", PasswordEncrypter.encrypt(newPassword));
        body.put("oldPwd",PasswordEncrypter.encrypt(oldPassword));
        return body;
    }
    /**
     * doctorId is always put as given. The two times are optional and are sent as strings with no
     * format check.
     */
    @Override
    public JSONObject buildScheduleRequest(String doctorId, String startTime, String endTime) throws JSONException {
        JSONObject body =new JSONObject();
        body.put("doctorId", doctorId);
        if (!StringUtils.isEmpty(startTime))
        {
            body.put("startTime",startTime);
        }
        if(!StringUtils.isEmpty(endTime))
        {
            body.put("endTime",endTime);
        }
        return body;
    }
    /**
     * Every field is optional here, including the id, which goes out as addressId. Only non-empty
     * values end up in the body. The phone field is never sent by this method, although
     * buildAddressRequest sends it.
     */
    @Override
    public JSONObject buildAddressUpdateRequest(ReceiveAddressEntity updateAddress) throws JSONException{
        JSONObject body = new JSONObject();
            if(!StringUtils.isEmpty(updateAddress.id))
                body.put("addressId", updateAddress.id);
            if(!StringUtils.isEmpty(updateAddress.name))
                body.put("name", updateAddress.name);
            if(!StringUtils.isEmpty(updateAddress.mobile))
                body.put("mobile", updateAddress.mobile);
            if(!StringUtils.isEmpty(updateAddress.provinceId))
                body.put("provinceId", updateAddress.provinceId);
            if(!StringUtils.isEmpty(updateAddress.cityId))
                body.put("cityId", updateAddress.cityId);
            if(!StringUtils.isEmpty(updateAddress.districtId))
                body.put("districtId", updateAddress.districtId);
            if(!StringUtils.isEmpty(updateAddress.address))
                body.put("address", updateAddress.address);
        return body;
    }

    /**
     * The four fields are independent, so any subset can be sent. An empty argument leaves its key
     * out of the body.
     */
    @Override
    public JSONObject buildUserInfoRequest(String nickname, String headImageUrl, String mobile, String checkCode) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(nickname)){
            body.put("nickname",nickname);
        }
        if(!StringUtils.isEmpty(headImageUrl)){
            body.put("headImageUrl",headImageUrl);
        }
        if(!StringUtils.isEmpty(mobile)){
            body.put("mobile", mobile);
        }
        if(!StringUtils.isEmpty(checkCode)){
            body.put("checkCode", checkCode);
        }
        return body;
    }

    /**
     * The body is empty when doctorId is empty.
     */
    @Override
    public JSONObject buildDoctorIdRequest(String doctorId) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(doctorId)){
            body.put("doctorId", doctorId);
        }
        return body;
    }

    /**
     * 预约就诊
     */
    @Override
    public JSONObject buildAppointmentRequest(String condition, String picUrl,
                                              String shifcaseId, int delivery, String pharmacyId,
                                              int typeSelect, String recordId) throws JSONException {
        JSONObject body = new JSONObject();
        // The condition text goes under the key content. shifcaseId, buyType, diagnosisType and
        // medicalRecordId are always put, and only images is optional.
        body.put("content", condition);
        if(!StringUtils.isEmpty(picUrl)){
            body.put("images", picUrl);
        }
        body.put("shifcaseId", shifcaseId);
        body.put("buyType",delivery);
        // the pharmacy is only sent for buy type 0
        if(delivery == 0)
        {
          // For example, with delivery 1 no pharmacyId key is written even when a pharmacy id was
          // passed.
          body.put("pharmacyId",pharmacyId);
        }
        body.put("diagnosisType",typeSelect);
        body.put("medicalRecordId",recordId);
        return body;
    }

    /**
     * The body is empty when diagnosisId is empty.
     */
    @Override
    public JSONObject buildCancelDiagnosisRequest(String diagnosisId) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(diagnosisId)){
            body.put("diagnosisId", diagnosisId);
        }
        return body;
    }

    /**
     * Every string field is optional. addressId goes out under the key shippingAddressId, and the
     * pharmacy name and address are sent alongside the pharmacy id when they are non-empty.
     */
    @Override
    public JSONObject buildMedicineOrderRequest(String diagnosisId, int buyMedicine, String addressId, String pharmacyId, String pharmacyName, String pharmacyAddress) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(diagnosisId)){
            body.put("diagnosisId", diagnosisId);
        }
        // The concatenated string is never empty, so buyMedicine is always sent, including when it
        // is 0 or negative.
        if(!StringUtils.isEmpty("" + buyMedicine)){
            body.put("buyMedicine", buyMedicine);
        }
        if(!StringUtils.isEmpty(addressId)){
            body.put("shippingAddressId", addressId);
        }
        if(!StringUtils.isEmpty(pharmacyId)){
            body.put("pharmacyId", pharmacyId);
        }
        if(!StringUtils.isEmpty(pharmacyName)){
            body.put("pharmacyName", pharmacyName);
        }
        if(!StringUtils.isEmpty(pharmacyAddress)){
            body.put("pharmacyAddress", pharmacyAddress);
        }
        return body;
    }

    /**
     * The body is empty when addressId is empty.
     */
    @Override
    public JSONObject buildAddressListRequest(String addressId) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(addressId)){
            body.put("addressId",addressId);
        }
        return body;
    }

    @Override
    public JSONObject buildRateRequest(String diagnosisId,String comment, int grade) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(diagnosisId)){
            body.put("diagnosisId",diagnosisId);
        }
        if(!StringUtils.isEmpty(comment)){
            body.put("comment", comment);
        }
        // As with buyMedicine, the string is never empty, so grade is always sent whatever it
        // holds.
        if(!StringUtils.isEmpty(""+grade)){
            body.put("grade", grade);
        }
        return body;
    }

    /**
     * county must be non-null, since equals is called on it directly. Province and city are put in
     * both branches. The county name is added only when county differs from the fixed literal, so
     * passing that literal gives a body with just provinceName and cityName.
     */
    @Override
    public JSONObject buildHospitalListRequest(String province, String city, String county) throws JSONException {
        JSONObject body = new JSONObject();
        if(!county.equals("无")) {
            body.put("provinceName", province);
            body.put("cityName", city);
            body.put("countyName", county);
        }else{
            body.put("provinceName", province);
            body.put("cityName", city);
        }
        return body;
    }

    /**
     * The body is empty when addressId is empty.
     */
    @Override
    public JSONObject buildDeleteAddressRequest(String addressId) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(addressId)){
            body.put("addressId",addressId);
        }
        return body;
    }

    /**
     * consultId is always sent, including 0 or a negative value.
     */
    @Override
    public JSONObject buildMeetingStatusRequest(long consultId) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("consultId", consultId);
        return body;
    }

    /**
     * The body is empty when diagnosisId is empty.
     */
    @Override
    public JSONObject buildExpressInfoRequest(String diagnosisId) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(diagnosisId)){
            body.put("diagnosisId",diagnosisId);
        }
        return body;
    }

    @Override
    public JSONObject buildPersonalInfoRequest(String nickname, String headImageUrl, String mobile, String checkCode,String cityCode,
                                               String provinceCode,String userName,String identityCard )throws JSONException {
        JSONObject body = new JSONObject();

        // Unlike buildUserInfoRequest, these checks test only for null, so an empty string is still
        // sent as an empty value.
        if(nickname !=null)
        {
            body.put("nickname",nickname);
        }
        if(headImageUrl != null) {
            body.put("headImageUrl", headImageUrl);
        }
        if(mobile != null) {
            body.put("mobile", mobile);
        }
        if(checkCode != null) {
            body.put("checkCode", checkCode);
        }
        // The two location codes and the identity fields follow the same null-only rule as the
        // fields above them. A caller that wants a key left out must pass null, not "".
        if(cityCode != null)
        {
            body.put("cityCode",cityCode);
        }
        if(provinceCode != null)
        {
            body.put("provinceCode",provinceCode);
        }
        if(userName != null)
        {
            body.put("userName",userName);
        }
        if(identityCard!=null)
        {
            body.put("identityCard",identityCard);
        }

        return body;
    }

    /**
     * The body is empty when diagnosisId is empty.
     */
    @Override
    public JSONObject buildCancelOrderRequest(String diagnosisId) throws JSONException {
        JSONObject body = new JSONObject();
        if(!StringUtils.isEmpty(diagnosisId)){
            body.put("diagnosisId",diagnosisId);
        }
        return body;
    }
}
