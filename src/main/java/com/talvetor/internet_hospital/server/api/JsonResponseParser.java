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

/**
 * Converts server JSON replies into entities. A method that returns normally has accepted the
 * reply, and failure surfaces as the declared OperationFailedException.
 */
public interface JsonResponseParser {

    /**
     * The check methods return nothing, so the only outcome a caller can observe is whether
     * OperationFailedException is thrown.
     */
    void parseVoidS(JSONObject json) throws OperationFailedException;

    String parseStringH(JSONObject json) throws OperationFailedException;

    /**
     * Methods that also declare JSONException can let a missing or mistyped field escape as
     * JSONException rather than OperationFailedException, so callers must catch both.
     */
    MeetingInfoEntity parseMeetingInfo(JSONObject json) throws OperationFailedException, JSONException;

    ConsultingMessage parseMessage(JSONObject json) throws OperationFailedException;

    String parseStringN(JSONObject json) throws OperationFailedException;

    /**
     * parseEntityList, parseRecordList, parseDoctorList and parseWidgetItems return ArrayList
     * while other list parsers return List. These match the types HospitalApi returns for the same
     * entities.
     */
    ArrayList<HospitalRecords> parseEntityList(JSONObject object) throws OperationFailedException, JSONException;

    /**
     * Three parsers return PageResult<DoctorSummary> as separate methods, so the compiler will not
     * catch calling the wrong one.
     */
    PageResult<DoctorSummary> parsePageN(JSONObject json) throws OperationFailedException, JSONException;

    PageResult<DiagnosisSummary> parsePageO(JSONObject json) throws OperationFailedException, JSONException;

    PageResult<DoctorSummary> parsePageI(JSONObject json) throws OperationFailedException, JSONException;

    PageResult<DoctorSummary> parsePageE(JSONObject json) throws OperationFailedException, JSONException;

    void parseVoidR(JSONObject json) throws OperationFailedException;

    void parseVoidC(JSONObject json) throws OperationFailedException;

    String parseStringW(JSONObject json) throws OperationFailedException;

    void parseVoid(JSONObject json) throws OperationFailedException;

    ArrayList<HospitalBrief> parseRecordList(JSONObject json) throws OperationFailedException, JSONException;

    CityEntity parseCity(JSONObject json) throws OperationFailedException;

    List<HotDisease> parseAllItems(JSONObject json) throws OperationFailedException, JSONException;

    ReplyPage parseImageConsultation(JSONObject json) throws OperationFailedException, JSONException;

    String parseStringM(JSONObject json) throws OperationFailedException;

    String parseStringJ(JSONObject json) throws OperationFailedException;

    String parseStringX(JSONObject json) throws OperationFailedException;

    String parseStringF(JSONObject json) throws OperationFailedException;

    String parseStringQ(JSONObject json) throws OperationFailedException;

    void parseVoidY(JSONObject json) throws OperationFailedException;

    PersonalInfo parsePersonalInfo(JSONObject json) throws OperationFailedException, JSONException;

    void parseVoidB(JSONObject json) throws OperationFailedException;

    String parseStringQ2(JSONObject json) throws OperationFailedException;

    void parseVoidU(JSONObject json) throws OperationFailedException;

    String parseDescription(JSONObject object) throws OperationFailedException;

    void parseVoidD(JSONObject json) throws OperationFailedException;

    /**
     * parseStatusCode returns a boxed Integer but parseCount a primitive int, so only the former
     * can hand back null.
     */
    Integer parseStatusCode(JSONObject json) throws OperationFailedException;

    int parseCount(JSONObject json) throws OperationFailedException;

    List<ShopNetwork> parseShopNetworks(JSONObject json) throws OperationFailedException, JSONException;

    ArrayList<ScheduleDay> parseDoctorList(JSONObject json) throws OperationFailedException, JSONException;

    List<ReceiveAddressEntity> parseAddressList(JSONObject json) throws OperationFailedException, JSONException;

    DiagnosisOrder parseRecord(JSONObject json) throws OperationFailedException, JSONException;

    List<Banner> parseHomeItems(JSONObject json) throws OperationFailedException, JSONException;

    ExpressInfo parseAccountInfo(JSONObject json) throws OperationFailedException, JSONException;

    List<CityEntity> parseCityList(JSONObject json) throws OperationFailedException, JSONException;

    PaymentInfo parseConfig(JSONObject json) throws OperationFailedException, JSONException;

    OrderResult parseAppointment(JSONObject object) throws OperationFailedException;

    void checkResponse(JSONObject object) throws OperationFailedException;

    DoctorDetail parseDetail(JSONObject object) throws OperationFailedException;

    /**
     * This is the only parser taking a second argument besides the JSON object, and callers must
     * supply it.
     */
    ArrayList<Province> parseWidgetItems(JSONObject object, String string) throws OperationFailedException;

    VersionInfo parseVersionInfo(JSONObject json) throws OperationFailedException, JSONException;
}
