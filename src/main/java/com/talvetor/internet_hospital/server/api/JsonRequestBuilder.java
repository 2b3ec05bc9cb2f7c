/*
 * Declares the builders that turn call arguments into JSONObject request bodies; GuahaoModule
 * binds it to the same-named class in the server.request package. Each method returns a JSONObject
 * and declares JSONException. Most parameter lists copy the matching HospitalApi method, and the
 * results fit the requestData argument of HttpRequester.postJson.
 */
package com.talvetor.internet_hospital.server.api;

import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonRequestBuilder {
    /**
     * Same four Strings in the same order as HospitalApi.updateUserInfo, and the first four of
     * buildPersonalInfoRequest.
     */
    JSONObject buildUserInfoRequest(String nickname, String headImageUrl, String mobile, String checkCode) throws JSONException;

    /**
     * The only builder with just pageNo and pageSize, matching the parameters of
     * getFollowedDoctorPage and getRecommendedDoctorPage.
     */
    JSONObject buildPageRequest(int pageNo, int pageSize) throws JSONException;

    JSONObject buildDiagnosisPageRequest(int pageNo, int pageSize, String status) throws JSONException;

    /**
     * Takes only the long consultId, like HospitalApi.getMeetingId.
     */
    JSONObject buildMeetingStatusRequest(long consultId) throws JSONException;

    JSONObject buildDiagnosisRequest(String diagnosisId, long consultId) throws JSONException;

    JSONObject buildSearchRequest(String keyword, int pageNo, int pageSize, String sort, String doctorTechnicalTitle) throws JSONException;

    /**
     * buildAddressRequest and buildAddressUpdateRequest both take a ReceiveAddressEntity, so
     * calling the wrong one compiles.
     */
    JSONObject buildAddressRequest(ReceiveAddressEntity address) throws JSONException;

    JSONObject buildRegisterRequest(String mobile, String password, String checkCode) throws JSONException;

    /**
     * Parameter names differ from HospitalApi.createAppointment. The two int slots, delivery and
     * typeSelect, are positional, so swapping them compiles silently.
     */
    JSONObject buildAppointmentRequest(String condition, String picUrl, String shifcaseId, int delivery, String pharmacyId, int typeSelect, String recordId) throws JSONException;

    /**
     * The order here (nickname, headImageUrl, mobile, checkCode, ...) matches
     * HospitalApi.updatePersonalInfo. All are Strings, so reordering compiles without error.
     */
    JSONObject buildPersonalInfoRequest(String nickname, String headImageUrl, String mobile, String checkCode, String cityCode, String provinceCode, String userName, String identityCard) throws JSONException;

    JSONObject buildLoginRequest(String loginId, String password, String deviceId) throws JSONException;

    JSONObject buildVerifyCodeRequest(String mobile, String checkCode, int type) throws JSONException;

    JSONObject buildAddressListRequest(String addressId) throws JSONException;

    JSONObject buildModifyPasswordRequest(String oldPassword, String newPassword) throws JSONException;

    JSONObject buildRateRequest(String diagnosisId, String comment, int grade) throws JSONException;

    JSONObject buildCancelOrderRequest(String diagnosisId) throws JSONException;

    JSONObject buildExpressInfoRequest(String diagnosisId) throws JSONException;

    JSONObject buildDeleteAddressRequest(String addressId) throws JSONException;

    /**
     * consultId and latestReplyId are both long, so swapping them compiles silently.
     */
    JSONObject buildImageConsultationRequest(long consultId,long latestReplyId, int pageNo, int pageSize) throws JSONException;

    /**
     * imageIds and voiceFileId are separate Strings next to the message; swapping them compiles.
     */
    JSONObject buildMessageRequest(ConsultingMessage message, String imageIds, String voiceFileId) throws JSONException;

    JSONObject buildMedicineOrderRequest(String diagnosisId, int buyMedicine, String addressId, String pharmacyId, String pharmacyName, String pharmacyAddress) throws JSONException;

    /**
     * Has no parameter for the start flag of HospitalApi.getMeetingInfo.
     */
    JSONObject buildMeetingRequest(long consultId, String meetingId) throws JSONException;

    JSONObject buildSendCodeRequest(String mobile, int type) throws JSONException;

    JSONObject buildScheduleRequest(String doctorId, String startTime, String endTime) throws JSONException;

    JSONObject buildAddressUpdateRequest(ReceiveAddressEntity receiveAddressEntity) throws JSONException;

    /**
     * Order is (mobile, password, checkCode), which differs from the (mobile, checkCode, password)
     * order of HospitalApi.resetPassword.
     */
    JSONObject buildFindPasswordRequest(String mobile, String password, String checkCode) throws JSONException;

    JSONObject buildCancelDiagnosisRequest(String diagnosisId) throws JSONException;

    /**
     * A lone doctorId, the same single argument that getDoctorDetail, followDoctor and
     * unfollowDoctor take.
     */
    JSONObject buildDoctorIdRequest(String doctorId) throws JSONException;

    JSONObject buildHospitalListRequest(String province, String city, String county) throws JSONException;

    JSONObject buildRealNameRequest(String name, String identityCard, String identityCardImage) throws JSONException;
}
