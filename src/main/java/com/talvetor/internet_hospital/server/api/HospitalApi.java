/*
 * Declares the server operations callers inject, returning parsed entities, pages, lists or String
 * results; GuahaoModule binds it to HospitalApiImpl. Most parameter lists match a
 * JsonRequestBuilder method and most return types match a JsonResponseParser method. Changing a
 * signature here therefore means checking the matching builder and parser.
 */
package com.talvetor.internet_hospital.server.api;

import com.talvetor.internet_hospital.consult.image.ReplyPage;
import com.talvetor.internet_hospital.consult.video.MeetingInfoEntity;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.dochome.ScheduleDay;
import com.talvetor.internet_hospital.entity.HotDisease;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.entity.DoctorDetail;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.ExpressInfo;
import com.talvetor.internet_hospital.entity.HospitalBrief;
import com.talvetor.internet_hospital.entity.HospitalRecords;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.entity.PaymentInfo;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.entity.ShopNetwork;
import com.talvetor.internet_hospital.homepage.Banner;
import com.talvetor.internet_hospital.my.setting.updateVersion.VersionInfo;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.visvit.OrderResult;
import com.talvetor.internet_hospital.visvit.city.CityEntity;
import com.talvetor.internet_hospital.visvit.widget.address.Province;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Every server call declares OperationFailedException, and most also declare JSONException, so
 * callers must handle both. isLoggedIn and logout declare neither.
 */
public interface HospitalApi {
    boolean isLoggedIn();

    /**
     * Cancels an order (order/cancel.json); the reply carries no value.
     */
    String cancelOrder(String diagnosisId) throws OperationFailedException, JSONException;



    /**
     * pageNo and pageSize are both int, so swapping them compiles; the pair matches
     * JsonRequestBuilder.buildPageRequest, which has no slot for anything else.
     */
    PageResult<DoctorSummary> getFollowedDoctorPage(int pageNo, int pageSize) throws OperationFailedException,JSONException;

    /**
     * The status filter comes last here but the keyword comes first in searchDoctorPage, and the
     * two page ints sit in different positions, so check the order when switching between them.
     */
    PageResult<DiagnosisSummary> getDiagnosisPage(int pageNo, int pageSize, String status) throws OperationFailedException, JSONException;

    /**
     * Same signature shape as getFollowedDoctorPage, and both return PageResult<DoctorSummary>, as
     * does searchDoctorPage.
     */
    PageResult<DoctorSummary> getRecommendedDoctorPage(int pageNo, int pageSize) throws OperationFailedException, JSONException;

    /**
     * Declares JSONException although JsonResponseParser.parseDoctorDetail declares only
     * OperationFailedException.
     */
    DoctorDetail getDoctorDetail(String doctorId) throws OperationFailedException, JSONException;

    /**
     * consultId is a long here and in getDiagnosisStatus; a zero or negative consultId is left out
     * of the request.
     */
    DiagnosisOrder getDiagnosisDetail(String diagnosisId, long consultId) throws OperationFailedException, JSONException;

    /**
     * Three Strings (keyword, sort, doctorTechnicalTitle) around two ints, in the same order as
     * JsonRequestBuilder.buildSearchRequest.
     */
    PageResult<DoctorSummary> searchDoctorPage(String keyword, int pageNo, int pageSize, String sort, String doctorTechnicalTitle) throws OperationFailedException, JSONException;

    /**
     * addAddress and updateAddress take the same ReceiveAddressEntity and both return String, so
     * the method chosen, not the argument, selects the operation.
     */
    String addAddress(ReceiveAddressEntity address) throws OperationFailedException, JSONException;

    String deleteAddress(String addressId) throws OperationFailedException, JSONException;

    /**
     * Returns a primitive int for the same (diagnosisId, consultId) pair that getDiagnosisDetail
     * takes.
     */
    int getDiagnosisStatus(String diagnosisId, long consultId) throws OperationFailedException, JSONException;

    /**
     * buyType and diagnosisType are both int, and five parameters are String, so swapped arguments
     * compile without error.
     */
    OrderResult createAppointment(String content, String images, String shifcaseId, int buyType, String pharmacyId, int diagnosisType, String medicalRecordId) throws OperationFailedException, JSONException;

    /**
     * diagnosisId and comment are both Strings, so swapping them compiles without error.
     */
    String rateDiagnosis(String diagnosisId, String comment, int grade) throws OperationFailedException, JSONException;

    /**
     * Both arguments are Strings in old-then-new order; swapping them compiles.
     */
    void modifyPassword(String oldPassword, String newPassword) throws OperationFailedException, JSONException;

    /**
     * Assign the Integer result to an int only after a null check, since unboxing null throws
     * NullPointerException.
     */
    Integer getConsultStatus(long consultId, int lastStatus) throws OperationFailedException, JSONException;

    /**
     * Returns nothing and declares no exception, so the signature gives callers no signal of
     * failure.
     */
    void logout();

    /**
     * followDoctor and unfollowDoctor take only doctorId and both return String.
     */
    String followDoctor(String doctorId) throws OperationFailedException, JSONException;

    /**
     * hospitalId and cardNo are both Strings, so swapping them compiles.
     */
    String bindHospitalCard(String hospitalId, String cardNo) throws OperationFailedException, JSONException;

    /**
     * Its String result has the same type as the meetingId parameter of getMeetingInfo, which also
     * takes the consultId.
     */
    String getMeetingId(long consultId) throws OperationFailedException, JSONException;

    /**
     * register, submitRealName and login each take three Strings (mobile, password, checkCode;
     * name, identityCard, identityCardImage; loginId, password, deviceId). Match each signature
     * exactly.
     */
    void register(String mobile, String password, String checkCode) throws OperationFailedException,JSONException;

    void submitRealName(String name, String identityCard, String identityCardImage) throws OperationFailedException, JSONException;

    /**
     * sendCheckCode takes (mobile, type) and verifyCheckCode takes (mobile, checkCode, type), with
     * the int type last in both.
     */
    void sendCheckCode(String mobile, int type) throws OperationFailedException, JSONException;

    void login(String loginId, String password, String deviceId) throws OperationFailedException,JSONException;

    void verifyCheckCode(String mobile, String checkCode, int type) throws OperationFailedException, JSONException;

    PaymentInfo getDiagnosisPayInfo() throws OperationFailedException, JSONException;

    ArrayList<HospitalRecords> getOfflineDiagnosisList() throws OperationFailedException, JSONException;

    /**
     * consultId and latestReplyId are both long and pageNo and pageSize both int, so swaps within
     * either pair compile.
     */
    ReplyPage getConsultReplies(long consultId, long latestReplyId, int pageNo, int pageSize) throws OperationFailedException, JSONException;

    /**
     * Takes and returns a ConsultingMessage; JsonRequestBuilder.buildMessageRequest needs imageIds
     * and voiceFileId Strings that this signature does not carry.
     */
    ConsultingMessage sendConsultingMessage(ConsultingMessage message) throws OperationFailedException, JSONException;

    /**
     * The start flag has no counterpart in JsonRequestBuilder.buildMeetingRequest, which takes
     * only consultId and meetingId.
     */
    MeetingInfoEntity getMeetingInfo(long consultId, String meetingId, boolean start) throws OperationFailedException, JSONException;

    /**
     * Five Strings and one int, in the order of JsonRequestBuilder.buildMedicineOrderRequest,
     * where shippingAddressId is named addressId.
     */
    String submitMedicineOrder(String diagnosisId, int buyMedicine, String shippingAddressId, String pharmacyId, String pharmacyName, String pharmacyAddress) throws OperationFailedException, JSONException;

    PersonalInfo getPersonalInfo(boolean status) throws OperationFailedException, JSONException;

    ArrayList<ScheduleDay> getDoctorSchedule(String doctorId, String startTime, String endTime) throws OperationFailedException, JSONException;

    /**
     * Province, city, county order, as in buildHospitalListRequest; all three are Strings.
     */
    ArrayList<HospitalBrief> getHospitalList(String provinceName, String cityName, String countyName) throws OperationFailedException, JSONException;

    /**
     * Returns List, while getCitiesByName returns ArrayList of the same CityEntity.
     */
    List<CityEntity> getCitiesByProvince(String provinceId) throws OperationFailedException, JSONException;

    List<HotDisease> getHotDiseases() throws OperationFailedException, JSONException;

    /**
     * uploadFile and getAllAreas declare only OperationFailedException, so callers have no
     * JSONException to catch for them.
     */
    String uploadFile(File file, String path ) throws OperationFailedException;

    void cancelDiagnosis(String diagnosisId) throws OperationFailedException, JSONException;

    String unfollowDoctor(String doctorId) throws OperationFailedException, JSONException;

    /**
     * Order is (mobile, checkCode, password), but register and
     * JsonRequestBuilder.buildFindPasswordRequest take (mobile, password, checkCode); all are
     * Strings, so a mismatch compiles.
     */
    void resetPassword(String mobile, String checkCode, String password) throws OperationFailedException, JSONException;

    /**
     * The same four Strings open updatePersonalInfo, which adds cityCode, provinceCode, userName
     * and identityCard.
     */
    String updateUserInfo(String nickname, String headImageUrl, String mobile, String checkCode) throws OperationFailedException, JSONException;

    List<CityEntity> getProvinceList(int type) throws OperationFailedException, JSONException;

    String updateAddress(ReceiveAddressEntity address) throws OperationFailedException,JSONException;

    List<ReceiveAddressEntity> getAddressList(String addressId) throws OperationFailedException, JSONException;

    /**
     * Returns the parameter as a String, matching the return type of
     * JsonResponseParser.parsePayParam.
     */
    String getAlipayPayParam(String orderNo, int type) throws OperationFailedException, JSONException;

    List<Banner> getBanners() throws OperationFailedException, JSONException;

    /**
     * longitude and latitude are Strings with longitude first; swapping them compiles.
     */
    List<ShopNetwork> getShopNetworks(String address, String longitude,String latitude) throws OperationFailedException, JSONException;

    ExpressInfo getExpressInfo(String diagnosisId) throws OperationFailedException, JSONException;

    VersionInfo getVersionInfo()throws OperationFailedException,JSONException;

    /**
     * Takes a cacheFile String, as JsonResponseParser.parseAllAreas does as its second parameter.
     */
    ArrayList<Province> getAllAreas(String cacheFile) throws OperationFailedException;

    String updatePersonalInfo(String nickname, String headImageUrl, String mobile, String checkCode, String cityCode, String provinceCode, String userName, String identityCard) throws OperationFailedException, JSONException;

    ArrayList<CityEntity> getCitiesByName(String name) throws OperationFailedException, JSONException;
}
