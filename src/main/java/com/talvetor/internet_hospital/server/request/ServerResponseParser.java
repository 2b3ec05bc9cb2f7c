/*
 * Checks each server JSON response for failure, then turns successful ones into app entities.
 * Failure is decided by two checks: checkStatusCode reads "code", where 0 is success, and
 * checkFlag reads "flag", where a missing or zero value is success. On code 0 checkStatusCode also
 * calls checkFlag when the flag is nonzero, so either check alone rejects a flagged response.
 * Parsers run checkResponse2 (flag first), checkStatusCode alone, or code then flag, and that
 * order decides which error wins when both fields signal failure. Token failures also send a
 * broadcast through the injected Application before throwing.
 */
package com.talvetor.internet_hospital.server.request;

import android.app.Application;
import android.content.Intent;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.common.FileUtils;
import com.talvetor.internet_hospital.consult.image.ReplyPage;
import com.talvetor.internet_hospital.consult.video.MeetingInfoEntity;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.dochome.ScheduleDay;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.entity.DoctorDetail;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.ExpressInfo;
import com.talvetor.internet_hospital.entity.HospitalBrief;
import com.talvetor.internet_hospital.entity.HospitalRecords;
import com.talvetor.internet_hospital.entity.HotDisease;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.entity.PaymentInfo;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.entity.ShopNetwork;
import com.talvetor.internet_hospital.homepage.Banner;
import com.talvetor.internet_hospital.my.setting.updateVersion.VersionInfo;
import com.talvetor.internet_hospital.server.api.JsonResponseParser;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.server.exception.UserRegOperationFailedException;
import com.talvetor.internet_hospital.visvit.OrderResult;
import com.talvetor.internet_hospital.visvit.city.CityEntity;
import com.talvetor.internet_hospital.visvit.widget.address.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponseParser implements JsonResponseParser {
    /**
     * Used for the string resources of token errors and for sending the login-timeout broadcast.
     */
    @Inject
    private Application application;


    /**
     * Maps code to an OperationFailedException built from a message, the code and a second value:
     * -2 for both token errors, -4 for login timeout, 0 otherwise.
     */
    private void checkStatusCode(JSONObject jsonObject) throws OperationFailedException {
        // A missing code counts as 0, success.
        int code = jsonObject.optInt("code", 0);
        String msg;
        switch (code) {
            case 0:
                // On code 0 a nonzero flag still fails here through checkFlag, so parsers that
                // call only checkStatusCode also reject flagged responses.
                if (jsonObject.optInt("flag", 0) != 0) {
                    checkFlag(jsonObject);
                }
                break;
            case -1:

                // The server's errorInfo is ignored for -1; the message is fixed.
                throw new OperationFailedException("系统异常，请稍后再试", code
                        , 0);

            // -2 falls through to -6; both take their text from a string resource chosen by code,
            // and both throw with -2 as the second value, while the code field still holds -2 or
            // -6.
            case -2:
                // token未验证，等同于登录超时
            case -6:
                // token冲突，等同于登录超时
                msg = application.getString(
                        code == -6 ? R.string.token_failed_conflict : R.string.token_failed_invalied);
                // The broadcast goes out before the throw, so receivers of broadcast_login_timeout
                // hear of it even if the caller catches the exception.
                sendLoginTimeout(code, msg);
                throw new OperationFailedException(msg, code, -2);
            case -4:
                // 登录超时
                msg = getErrorMessage(jsonObject, code);
                // Unlike -2 and -6, the message here comes from the server's errorInfo.
                sendLoginTimeout(-4, msg);
                throw new OperationFailedException(msg, code, -4);
            default:
                // Any other nonzero code, for example 3, throws with errorInfo or the fallback
                // text, and 0 as the second value.
                msg = getErrorMessage(jsonObject, code);
                throw new OperationFailedException(msg, code, 0);
        }

    }

    /**
     * Receivers read the extras "code" (-2, -4 or -6 as passed by checkStatusCode) and "message".
     */
    private void sendLoginTimeout(int code, String message) {
        Intent loginTimeout = new Intent("broadcast_login_timeout");
        loginTimeout.putExtra("code", code);
        loginTimeout.putExtra("message", message);
        application.sendBroadcast(loginTimeout);
    }

    /**
     * getString throws JSONException when errorInfo is missing, which leaves the fallback: the
     * fixed prefix followed by the code, so code 7 gives text ending in 7.
     */
    private String getErrorMessage(JSONObject jsonObject, int code) {
        String msg = "服务器返回未知参数：" + code;

        try {
            msg = jsonObject.getString("errorInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Checks flag before code, so {"code":-4,"flag":3} throws the flag-3 error and sends no
     * login-timeout broadcast, while the code-first checks used by other parsers broadcast for the
     * same input.
     */
    private void checkResponse2(JSONObject jsonObject) throws OperationFailedException {
        checkFlag(jsonObject);
        checkStatusCode(jsonObject);
    }

    /**
     * A missing or zero flag is success. Otherwise this throws with the server's "message" or a
     * fallback naming the flag, with code 0 and the flag as the second value; flag 5 (duplicate
     * user) as UserRegOperationFailedException.
     */
    private void checkFlag(JSONObject jsonObject) throws OperationFailedException {
        int flag = jsonObject.optInt("flag", 0);
        if (flag != 0) {
            String msg = jsonObject.optString("message", "服务返回失败：" + flag);
            throw flag == 5 ? new UserRegOperationFailedException(msg, 0, flag) : new OperationFailedException(msg, 0, flag);
        }
    }


    /**
     * parseVoid, parseVoidB, parseVoidC and parseVoidD all run the same flag-then-code check and
     * return nothing; success is simply not throwing.
     */
    @Override
    public void parseVoid(JSONObject jsonObject) throws OperationFailedException {
        checkResponse2(jsonObject);
    }

    @Override
    public void parseVoidB(JSONObject jsonObject) throws OperationFailedException {
        checkResponse2(jsonObject);
    }

    @Override
    public void parseVoidC(JSONObject jsonObject) throws OperationFailedException {
        checkResponse2(jsonObject);

    }

    @Override
    public void parseVoidD(JSONObject jsonObject) throws OperationFailedException {
        checkResponse2(jsonObject);
    }

    @Override
    public PersonalInfo parsePersonalInfo(JSONObject jsonObject) throws OperationFailedException, JSONException {
        // The entity reads its fields from the whole response object, not from a nested one.
        checkResponse2(jsonObject);
        PersonalInfo info = new PersonalInfo(jsonObject);
        return info;
    }

    @Override
    public List<Banner> parseBanners(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkResponse2(jsonObject);

        List<Banner> bannerButtonList = new ArrayList<Banner>();

        // isNull is true for a missing key and for JSON null, so both give an empty list; a
        // present non-array value makes getJSONArray throw JSONException.
        if (!jsonObject.isNull("items")) {
            JSONArray array = jsonObject.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                Banner bl = new Banner();
                // Entries without picture or url get empty strings rather than null.
                bl.setImageUrl(ob.optString("picture", ""));
                bl.setLinkUrl(ob.optString("url", ""));
                bannerButtonList.add(bl);
            }
        }

        return bannerButtonList;
    }

    @Override
    public PageResult<DoctorSummary> parseRecommendedDoctorPage(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkResponse2(jsonObject);
        PageResult<DoctorSummary> page = new PageResult<DoctorSummary>();
        // Unlike parseFollowedDoctorPage and parseSearchDoctorPage, absent page fields default to
        // page 1 and size 20 here instead of 0.
        int pageNo = jsonObject.optInt("pageNo", 1);
        page.pageIndex = pageNo;
        int pageSize = jsonObject.optInt("pageSize", 20);
        page.pageSize = pageSize;
        int pageCount = jsonObject.optInt("pageCount", 0);
        page.totalCount = pageCount;
        int recordCount = jsonObject.optInt("recordCount", 0);
        page.totalPages = recordCount;

        List<DoctorSummary> list = new ArrayList<DoctorSummary>();
        if (!jsonObject.isNull("items")) {// 集合元素
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ob = jsonArray.getJSONObject(i);
                list.add(new DoctorSummary(ob));
            }
        }
        page.items = list;
        return page;
    }

    @Override
    public String parseUploadUrl(JSONObject jsonObject) throws OperationFailedException {
        checkResponse2(jsonObject);

        return jsonObject.optString("url", "");
    }

    @Override
    public PageResult<DoctorSummary> parseFollowedDoctorPage(JSONObject jsonObject) throws OperationFailedException, JSONException {
        // Only the code is checked here, but on code 0 a nonzero flag still fails inside
        // checkStatusCode.
        checkStatusCode(jsonObject);

        PageResult<DoctorSummary> page = new PageResult<DoctorSummary>();
        // Absent page fields default to 0 here.
        page.pageIndex = jsonObject.optInt("pageNo");
        page.pageSize = jsonObject.optInt("pageSize");
        page.totalPages = jsonObject.optInt("recordCount");
        page.totalCount = jsonObject.optInt("pageCount");

        List<DoctorSummary> list = new ArrayList<DoctorSummary>();
        // optJSONArray returns null for a missing or non-array value, which leaves the list empty
        // instead of throwing.
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                list.add(new DoctorSummary(temp));
            }
        }

        page.items = list;
        return page;
    }

    @Override
    public PageResult<DoctorSummary> parseSearchDoctorPage(JSONObject jsonObject) throws OperationFailedException, JSONException {
        // Flag is checked before code here, unlike parseFollowedDoctorPage, which checks code
        // first.
        checkResponse2(jsonObject);
        PageResult<DoctorSummary> page = new PageResult<DoctorSummary>();
        page.pageIndex = jsonObject.optInt("pageNo");
        page.pageSize = jsonObject.optInt("pageSize");
        page.totalPages = jsonObject.optInt("recordCount");
        page.totalCount = jsonObject.optInt("pageCount");

        List<DoctorSummary> list = new ArrayList<DoctorSummary>();
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                list.add(new DoctorSummary(temp));
            }
        }

        page.items = list;
        return page;
    }

    @Override
    public PageResult<DiagnosisSummary> parseDiagnosisPage(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        PageResult<DiagnosisSummary> page = new PageResult<DiagnosisSummary>();
        page.pageIndex = jsonObject.optInt("pageNo");
        page.pageSize = jsonObject.optInt("pageSize");
        page.totalPages = jsonObject.optInt("recordCount");
        page.totalCount = jsonObject.optInt("pageCount");

        List<DiagnosisSummary> list = new ArrayList<DiagnosisSummary>();
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                list.add(new DiagnosisSummary(temp));
            }
        }

        page.items = list;
        return page;
    }

    @Override
    public ConsultingMessage parseMessage(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        // ConsultingMessage reads the whole response as one message; the returned value is
        // whatever parseFromJSON returns.
        return new ConsultingMessage().parseFromJSON(jsonObject);
    }

    @Override
    public MeetingInfoEntity parseMeetingInfo(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        return new MeetingInfoEntity().parseJson(jsonObject);
    }

    @Override
    public ReplyPage parseImageConsultation(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        ReplyPage page = new ReplyPage();
        page.setPageNumber(jsonObject.optInt("pageNo"));
        page.setPageSize(jsonObject.optInt("pageSize"));
        page.setTotalCount(jsonObject.optInt("pageCount"));
        page.setTotalPages(jsonObject.optInt("recordCount"));
        page.setStartId(jsonObject.optString("expertId"));
        page.setEndId(jsonObject.optString("doctorUserId"));
        page.setContent(jsonObject.optString("doctorName"));
        page.setTitle(jsonObject.optString("doctorPhoto"));

        // setMessages runs only when items is an array; otherwise the page keeps whatever messages
        // a new ReplyPage starts with.
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        if (jsonArray != null) {
            ArrayList<ConsultingMessage> list = new ArrayList<ConsultingMessage>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                ConsultingMessage message = new ConsultingMessage().parseFromJSON(temp);
                list.add(message);
            }
            page.setMessages(list);
        }

        return page;
    }

    @Override
    public DoctorDetail parseDoctorDetail(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        return new DoctorDetail(jsonObject);
    }

    @Override
    public DiagnosisOrder parseDiagnosisOrder(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        return new DiagnosisOrder(jsonObject);
    }

    @Override
    public String parseAddressId(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        // Returns an empty string when addressId is absent.
        return jsonObject.optString("addressId", "");
    }

    @Override
    public void parseVoidR(JSONObject jsonObject) throws OperationFailedException {
        // Code is checked before flag, so a login-timeout code sends its broadcast even when a
        // flag is also set; for code 0 the flag was already checked inside checkStatusCode.
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
    }

    @Override
    public void parseVoidS(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
    }

    @Override
    public ArrayList<ScheduleDay> parseSchedule(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        ArrayList<ScheduleDay> list = new ArrayList<ScheduleDay>();
        // Days come from dateList, not items; a missing or null dateList gives an empty list.
        if (!jsonObject.isNull("dateList")) {
            JSONArray array = jsonObject.getJSONArray("dateList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                ScheduleDay item = new ScheduleDay();
                // parse's return value replaces the fresh instance, so what it returns must be
                // a ScheduleDay or the cast fails.
                item = (ScheduleDay) item.parse(ob);
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void parseVoidU(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
    }

    @Override
    public List<ReceiveAddressEntity> parseAddressList(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);


        // Unlike the other list parsers, this returns null, not an empty list, when items is
        // missing or null, so callers must check for null.
        List<ReceiveAddressEntity> list = null;
        if (!jsonObject.isNull("items")) {
            list = new ArrayList<ReceiveAddressEntity>();
            JSONArray array = jsonObject.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                list.add(new ReceiveAddressEntity(ob));
            }
        }
        return list;
    }

    @Override
    public String parseStringW(JSONObject jsonObject) throws OperationFailedException {
        // Only the check matters; the result is always an empty string whatever the response
        // holds.
        checkStatusCode(jsonObject);
        return "";
    }

    @Override
    public String parseAuthentication(JSONObject jsonObject) throws OperationFailedException {
        checkResponse2(jsonObject);

        // Returns the authentication value, or an empty string when it is absent.
        return jsonObject.optString("authentication", "");
    }

    @Override
    public void parseVoidY(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
    }

    @Override
    public List<CityEntity> parseCityList(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        List<CityEntity> list = new ArrayList<CityEntity>();
        if (!jsonObject.isNull("items")) {
            JSONArray array = jsonObject.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                // The value returned by parse is what is added, not necessarily the fresh instance
                // itself.
                list.add(new CityEntity().parse(ob));
            }
        }
        return list;
    }


    @Override
    public ArrayList<HospitalRecords> parseHospitalRecords(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        ArrayList<HospitalRecords> list = new ArrayList<HospitalRecords>();
        // Records come from hospitalItems; a missing or null value gives an empty list.
        if (!jsonObject.isNull("hospitalItems")) {
            JSONArray array = jsonObject.getJSONArray("hospitalItems");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                list.add(new HospitalRecords(ob));
            }
        }
        return list;
    }

    @Override
    public OrderResult parseAppointment(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        // OrderResult reads the whole response object after both checks pass.
        return new OrderResult(jsonObject);
    }

    @Override
    public void checkResponse(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
    }

    @Override
    public String parseOrderId(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
        // Empty string when orderId is absent.
        return jsonObject.optString("orderId", "");
    }

    @Override
    public CityEntity parseCity(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
        return new CityEntity().parse(jsonObject);
    }

    /**
     * Reads "provinceItems" into provinces. "cacheFile" names the file the raw response is written
     * to.
     */
    @Override
    public ArrayList<Province> parseAllAreas(JSONObject jsonObject, String cacheFile) throws OperationFailedException {

        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        ArrayList<Province> list = new ArrayList<Province>();
        JSONArray array = jsonObject.optJSONArray("provinceItems");
        // A missing or non-array provinceItems returns an empty list at once and writes no cache
        // file.
        if (array == null)
            return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            Province p = new Province();
            p.readJson(object);
            list.add(p);
        }

        // Only a non-empty result is cached, so an empty provinceItems leaves an existing cache
        // file as it was; the whole response, not just the provinces, is written.
        if (array.length() > 0) {
            FileUtils.writeStringToFile(jsonObject.toString(), cacheFile);
        }
        return list;
    }

    @Override
    public Integer parseStatusCode(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        // Returns the queue field, 0 when absent, not the response code.
        return jsonObject.optInt("queue", 0);
    }

    @Override
    public ArrayList<HospitalBrief> parseHospitalList(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
        ArrayList<HospitalBrief> list = new ArrayList<HospitalBrief>();
        if (!jsonObject.isNull("items")) {
            JSONArray array = jsonObject.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                list.add(new HospitalBrief(ob));
            }
        }
        return list;
    }

    @Override
    public String parseStringH(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
        // Same as parseStringW but with the flag checked again after the code: always an empty
        // string on success.
        return "";
    }

    @Override
    public List<ShopNetwork> parseShopNetworks(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        List<ShopNetwork> list = new ArrayList<ShopNetwork>();
        if (!jsonObject.isNull("items")) {
            JSONArray array = jsonObject.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                list.add(new ShopNetwork(ob));
            }
        }
        return list;
    }

    @Override
    public String parsePayParam(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);

        if (jsonObject.optInt("flag", 0) == 2)
            return "2";

        // Empty string when payParam is absent.
        return jsonObject.optString("payParam", "");
    }

    @Override
    public PaymentInfo parsePaymentInfo(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        return new PaymentInfo(jsonObject);
    }

    @Override
    public VersionInfo parseVersionInfo(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);

        VersionInfo version = null;
        version = new VersionInfo();
        // getString and getInt make versionName, versionCode, desc and downUrl required: any
        // missing one throws JSONException, unlike the opt* reads elsewhere.
        version.setVersionName(jsonObject.getString("versionName"));
        version.setVersionCode(jsonObject.getInt("versionCode"));
        version.setUpdateContent(jsonObject.getString("desc"));
        version.setDownloadLink(jsonObject.getString("downUrl"));
        version.setFileSize(jsonObject.optDouble("lowestVersion", 0));

        return version;
    }

    @Override
    public String parseStringM(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
        return "";
    }

    @Override
    public String parseMeetingId(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        // Empty string when meetingId is absent.
        return jsonObject.optString("meetingId", "");
    }

    @Override
    public List<HotDisease> parseHotDiseases(JSONObject jsonObject)
            throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        List<HotDisease> list =
                new ArrayList<HotDisease>();
        // A missing or null items gives an empty list.
        if (!jsonObject.isNull("items")) {
            JSONArray array = jsonObject.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                list.add(new HotDisease(ob));
            }
        }
        return list;
    }

    @Override
    public ExpressInfo parseExpressInfo(JSONObject jsonObject) throws OperationFailedException, JSONException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        return new ExpressInfo(jsonObject);
    }

    @Override
    public String parseStringQ(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);

        return "";
    }

    @Override
    public int parseDiagnosisStatus(JSONObject jsonObject) throws OperationFailedException {
        checkStatusCode(jsonObject);
        checkFlag(jsonObject);
        // A missing diagnosisStatus reads as 0.
        int status = jsonObject.optInt("diagnosisStatus", 0);
        return status;
    }

}
