package com.talvetor.internet_hospital.server.api;

import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method returns a JSONObject, the same type HttpRequester.postJson takes as request data.
 * JSONException is the org.json failure type declared by JSONObject.put.
 */
public interface JsonRequestBuilder {
    JSONObject buildAuthRequest(String userId, String sharedPrefsDoctorKey, String code, String name) throws JSONException;

    JSONObject buildPageRequest(int pageIndex, int pageCount) throws JSONException;

    JSONObject buildPageRequestByKeyword(int pageIndex, int pageCount, String keyword) throws JSONException;

    JSONObject buildIdRequest(long contentId) throws JSONException;

    JSONObject buildNamedLongRequest(String userId, long contentId) throws JSONException;

    JSONObject buildSearchRequest(String keyword, int pageIndex, int pageCount, String hospitalId, String departId) throws JSONException;

    JSONObject buildAddressRequest(ReceiveAddressEntity address) throws JSONException;

    JSONObject buildTripleRequest(String userId, String recordsKey, String id) throws JSONException;

    /**
     * Parameter names differ from HospitalApi.createAppointment. The two int slots, scheduleId and
     * time, are positional, so swapping them compiles silently.
     */
    JSONObject buildAppointmentRequest(String registerId, String doctorId, String hospitalId, int scheduleId, String hosCardId, int time, String beginTime) throws JSONException;

    /**
     * The order here (userId, from, name, gender, cardNo, ...) differs from
     * HospitalApi.updatePersonalInfo. All are Strings, so reordering compiles without error.
     */
    JSONObject buildRegistrationRequest(String userId, String from, String name, String gender, String cardNo, String bornDate, String age, String mobile) throws JSONException;

    JSONObject buildFeedbackRequest(String contentId, String userId, String name) throws JSONException;

    JSONObject buildPairIntRequest(String registerId, String recordsKey, int scheId) throws JSONException;

    JSONObject buildNameRequest(String name) throws JSONException;

    JSONObject buildPairRequest(String userId, String recordsKey) throws JSONException;

    JSONObject buildPairIntUpdateRequest(String userId, String recordsKey, int scheId) throws JSONException;

    JSONObject buildItemRemoveRequest(String userId) throws JSONException;

    JSONObject buildProvinceRequest(String sharedPrefsEntityKey) throws JSONException;

    JSONObject buildDescriptionRequest(String typeName) throws JSONException;

    /**
     * contentId and userId are both long, so swapping them compiles silently.
     */
    JSONObject buildImageConsultationRequest(long contentId,long userId, int status, int clientId) throws JSONException;

    JSONObject buildMessageRequest(ConsultingMessage message, String foo, String bar) throws JSONException;

    /**
     * There are six parameters, five of them String, and a misplaced argument is not caught by the
     * compiler.
     */
    JSONObject buildSignatureRequest(String userId, int clientId, String pageCode, String recordsInfoKey, String businessTag, String recordsKey) throws JSONException;

    JSONObject buildMeetingRequest(long contentId, String username) throws JSONException;

    JSONObject buildIntRequest(String keyPatientId, int userId) throws JSONException;

    JSONObject buildDoctorSearchRequest(String keyword, String registerId, String hosCardId) throws JSONException;

    JSONObject buildAddressUpdateRequest(ReceiveAddressEntity receiveAddressEntity) throws JSONException;

    JSONObject buildTripleUpdateRequest(String userId, String recordsKey, String id) throws JSONException;

    JSONObject buildDeleteRequest(String idList) throws JSONException;

    JSONObject buildStringRequest(String rawData) throws JSONException;

    JSONObject buildRecordListRequest(String first, String second, String third) throws JSONException;

    JSONObject buildRemoveRequest(String first, String second, String third) throws JSONException;
}
