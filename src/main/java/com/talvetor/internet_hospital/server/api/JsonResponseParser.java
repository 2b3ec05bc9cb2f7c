/*
 * Declares the parsers that turn a server reply JSONObject into the value a HospitalApi method
 * returns; GuahaoModule binds it to ServerResponseParser. Every method declares
 * OperationFailedException, and parsers that build entity lists or pages usually add
 * JSONException. Many share one shape, JSONObject in and void or String out, so the compiler
 * cannot catch a call to the wrong parser.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonResponseParser {

    /**
     * Eight parseVoid methods, this one included, and checkResponse share this exact signature, so
     * picking the wrong one compiles.
     */
    void parseVoidS(JSONObject json) throws OperationFailedException;

    /**
     * Ten parsers, parseStringW, parseStringM and parseStringQ among them, take a JSONObject and
     * return String with only OperationFailedException.
     */
    String parseStringH(JSONObject json) throws OperationFailedException;

    /**
     * Declares JSONException, while parseMeetingId declares only OperationFailedException.
     */
    MeetingInfoEntity parseMeetingInfo(JSONObject json) throws OperationFailedException, JSONException;

    /**
     * Returns the ConsultingMessage type that HospitalApi.sendConsultingMessage returns, and
     * declares no JSONException.
     */
    ConsultingMessage parseMessage(JSONObject json) throws OperationFailedException;

    String parseMeetingId(JSONObject json) throws OperationFailedException;

    /**
     * parseHospitalRecords, parseHospitalList, parseSchedule and parseAllAreas return ArrayList
     * while other list parsers return List. These match the types HospitalApi returns for the same
     * entities.
     */
    ArrayList<HospitalRecords> parseHospitalRecords(JSONObject object) throws OperationFailedException, JSONException;

    /**
     * parseSearchDoctorPage, parseRecommendedDoctorPage and parseFollowedDoctorPage have identical
     * signatures and return PageResult<DoctorSummary>, so a mix-up compiles.
     */
    PageResult<DoctorSummary> parseSearchDoctorPage(JSONObject json) throws OperationFailedException, JSONException;

    /**
     * The one PageResult parser for DiagnosisSummary, matching HospitalApi.getDiagnosisPage.
     */
    PageResult<DiagnosisSummary> parseDiagnosisPage(JSONObject json) throws OperationFailedException, JSONException;

    PageResult<DoctorSummary> parseRecommendedDoctorPage(JSONObject json) throws OperationFailedException, JSONException;

    PageResult<DoctorSummary> parseFollowedDoctorPage(JSONObject json) throws OperationFailedException, JSONException;

    void parseVoidR(JSONObject json) throws OperationFailedException;

    void parseVoidC(JSONObject json) throws OperationFailedException;

    String parseStringW(JSONObject json) throws OperationFailedException;

    void parseVoid(JSONObject json) throws OperationFailedException;

    ArrayList<HospitalBrief> parseHospitalList(JSONObject json) throws OperationFailedException, JSONException;

    /**
     * Returns a single CityEntity without JSONException; parseCityList returns List<CityEntity>
     * and declares it.
     */
    CityEntity parseCity(JSONObject json) throws OperationFailedException;

    List<HotDisease> parseHotDiseases(JSONObject json) throws OperationFailedException, JSONException;

    /**
     * Returns the ReplyPage that HospitalApi.getConsultReplies returns.
     */
    ReplyPage parseImageConsultation(JSONObject json) throws OperationFailedException, JSONException;

    String parseStringM(JSONObject json) throws OperationFailedException;

    String parsePayParam(JSONObject json) throws OperationFailedException;

    String parseAuthentication(JSONObject json) throws OperationFailedException;

    String parseUploadUrl(JSONObject json) throws OperationFailedException;

    String parseStringQ(JSONObject json) throws OperationFailedException;

    void parseVoidY(JSONObject json) throws OperationFailedException;

    /**
     * Declares JSONException; the boolean status of HospitalApi.getPersonalInfo is not a parser
     * input.
     */
    PersonalInfo parsePersonalInfo(JSONObject json) throws OperationFailedException, JSONException;

    void parseVoidB(JSONObject json) throws OperationFailedException;

    String parseAddressId(JSONObject json) throws OperationFailedException;

    void parseVoidU(JSONObject json) throws OperationFailedException;

    String parseOrderId(JSONObject object) throws OperationFailedException;

    void parseVoidD(JSONObject json) throws OperationFailedException;

    /**
     * parseStatusCode returns a boxed Integer but parseDiagnosisStatus a primitive int, so only
     * the former can hand back null.
     */
    Integer parseStatusCode(JSONObject json) throws OperationFailedException;

    int parseDiagnosisStatus(JSONObject json) throws OperationFailedException;

    List<ShopNetwork> parseShopNetworks(JSONObject json) throws OperationFailedException, JSONException;

    ArrayList<ScheduleDay> parseSchedule(JSONObject json) throws OperationFailedException, JSONException;

    List<ReceiveAddressEntity> parseAddressList(JSONObject json) throws OperationFailedException, JSONException;

    DiagnosisOrder parseDiagnosisOrder(JSONObject json) throws OperationFailedException, JSONException;

    List<Banner> parseBanners(JSONObject json) throws OperationFailedException, JSONException;

    ExpressInfo parseExpressInfo(JSONObject json) throws OperationFailedException, JSONException;

    List<CityEntity> parseCityList(JSONObject json) throws OperationFailedException, JSONException;

    PaymentInfo parsePaymentInfo(JSONObject json) throws OperationFailedException, JSONException;

    /**
     * Declares only OperationFailedException, though HospitalApi.createAppointment, which returns
     * the same OrderResult, also declares JSONException.
     */
    OrderResult parseAppointment(JSONObject object) throws OperationFailedException;

    /**
     * Shares the void parsers' signature; it returns nothing, so the only checked outcome it can
     * report is OperationFailedException.
     */
    void checkResponse(JSONObject object) throws OperationFailedException;

    /**
     * Declares no JSONException, unlike HospitalApi.getDoctorDetail.
     */
    DoctorDetail parseDoctorDetail(JSONObject object) throws OperationFailedException;

    /**
     * The only parser with a second parameter, the cacheFile String that HospitalApi.getAllAreas
     * also takes.
     */
    ArrayList<Province> parseAllAreas(JSONObject object, String cacheFile) throws OperationFailedException;

    /**
     * Returns VersionInfo for HospitalApi.getVersionInfo and, like it, declares JSONException.
     */
    VersionInfo parseVersionInfo(JSONObject json) throws OperationFailedException, JSONException;
}
