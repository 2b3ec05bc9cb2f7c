/*
 * Maps each HospitalApi call onto one server endpoint: build a body, either inline with
 * JSONObject.put or through JsonRequestBuilder, post it with HttpRequester, then hand the reply to
 * a JsonResponseParser method that returns an entity or throws. Session state lives in the
 * requester, not here. login writes the mobile, token and user id into it and saves them,
 * isLoggedIn only asks it, and logout ends with disconnect. sendConsultingMessage is the one
 * compound call: it runs uploadFile for each local attachment before posting the reply, and
 * getCitiesByName likewise chains into getCitiesByProvince. Several write calls discard what the
 * parser reads and return an empty string.
 */
package com.talvetor.internet_hospital.server.request;

import android.app.Application;
import android.webkit.URLUtil;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.api.HttpRequester;
import com.talvetor.internet_hospital.server.api.JsonRequestBuilder;
import com.talvetor.internet_hospital.server.api.JsonResponseParser;
import com.talvetor.internet_hospital.common.util.ListUtils;
import com.talvetor.internet_hospital.consult.image.ReplyPage;
import com.talvetor.internet_hospital.consult.video.MeetingInfoEntity;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.dochome.ScheduleDay;
import com.talvetor.internet_hospital.homepage.Banner;
import com.talvetor.internet_hospital.util.StringUtils;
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
import com.talvetor.internet_hospital.my.setting.updateVersion.VersionInfo;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.visvit.OrderResult;
import com.talvetor.internet_hospital.visvit.city.CityEntity;
import com.talvetor.internet_hospital.visvit.widget.address.Province;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is shared across the app, so every call goes through the same injected
 * HttpRequester. Session values set by login and cleared by logout are seen by all
 * callers. Each method builds a JSON body, posts it to a path handed to the requester, and passes
 * the reply to JsonResponseParser.
 */
@Singleton
public class HospitalApiImpl implements HospitalApi
{

    @Inject
    private Application application;

    /**
     * Every reply passes through one of its parse or check methods before this class returns
     * anything, so an exception from it ends the call with no value.
     */
    @Inject
    private JsonResponseParser resultHandler;
    /**
     * Builds the bodies for most calls. Bodies with only one or two plain keys are built inline
     * with JSONObject.put instead.
     */
    @Inject
    private JsonRequestBuilder generator;

    /**
     * Sends every request and holds the session. login writes the mobile, token and user id into
     * it, isLoggedIn reads it, and logout disconnects it, so all callers of this singleton share
     * one session.
     */
    @Inject
    private HttpRequester client;



    @Override
    public void login(String accountName, String password,
                           String deviceId) throws OperationFailedException, JSONException
    {

        JSONObject postData = generator.buildLoginRequest(accountName, password,
                deviceId);

        // Posted with false as the third postJson argument. The other calls made with no user data
        // (register, check codes, password reset, common lookups) use false as well.
        JSONObject result = client.postJson(
                "/patient/user/login.json", postData, false);
        // parseVoidD returns nothing. If it throws, none of the session setters below run and the
        // requester keeps whatever session it had before.
        resultHandler.parseVoidD(result);

        // Keep the session data returned by the login call
        client.setMobile(accountName);
        // getString throws JSONException when a key is absent. A reply without "authentication" or
        // "userId" aborts here, after setMobile has already run.
        String token = result.getString("authentication");
        client.setToken (token);
        String memberId = result.getString("userId");
        // The "userId" value goes in through setName. The account name was already stored through
        // setMobile.
        client.setName(memberId);
        // Runs only after all three setters have succeeded, so it never saves a half-filled
        // session from this reply.
        client.saveUserData();

    }

    @Override
    public boolean isLoggedIn()
    {
        // No request is sent. The answer comes entirely from the requester's own state, which
        // login and logout change.
        return client.isConnected();
    }

    @Override
    public PersonalInfo getPersonalInfo(boolean force) throws OperationFailedException, JSONException
    {

        JSONObject result;

        // The body is an empty object and carries no user id, so which profile comes back depends
        // only on what the requester sends along with the call.
        result = client.postJson(
                "/patient/user/getinfo.json", new JSONObject(), true);

        return resultHandler.parsePersonalInfo( result);

    }

    @Override
    public void sendCheckCode(String mobile, int type)
            throws OperationFailedException, JSONException
    {
        // mobile and type go to the builder unchanged. The same type value is expected again by
        // verifyCheckCode for the code to be checked.
        JSONObject postData = generator.buildSendCodeRequest(mobile,
              type);


        JSONObject result = client.postJson (
                "/common/checkcode/getcode.json", postData, false);
        resultHandler.parseVoidB (result);

    }


    @Override
    public void verifyCheckCode(String mobile, String checkCode,
                                  int type)
            throws OperationFailedException, JSONException
    {


        JSONObject postData = generator.buildVerifyCodeRequest(mobile,
                checkCode, type);


        JSONObject result = client.postJson(
                "/common/checkcode/verify.json", postData, false);


        // The method yields no value, so returning normally is the only sign that parseVoidC
        // accepted the reply.
        resultHandler.parseVoidC(result);
    }

    @Override
    public void register(String mobile, String password, String checkCode)
            throws OperationFailedException, JSONException
    {


        // Arguments go to the builder in the same order as this method's parameters: mobile,
        // password, checkCode.
        JSONObject postData = generator.buildRegisterRequest(mobile, password,
                checkCode);


        JSONObject result = client.postJson("/patient/user/register.json",
                postData, false);


        resultHandler.parseVoid(result);
    }

    @Override
    public void resetPassword(String mobile, String checkCode, String password)
            throws OperationFailedException, JSONException
    {


        // The order differs from this method's signature. The builder takes password before
        // checkCode, while the parameters arrive as checkCode, then password.
        JSONObject postData = generator.buildFindPasswordRequest(mobile, password,
                checkCode);


        JSONObject result = client.postJson(
                "/patient/user/findpassword.json", postData, false);


        resultHandler.parseVoid(result);
    }

    @Override
    public void submitRealName(String name, String identityCard, String identityCardImage)
            throws OperationFailedException, JSONException
    {


        // The card image is a string rather than a File, so any upload of the picture has to
        // finish before this call.
        JSONObject postData = generator.buildRealNameRequest(name,
                identityCard, identityCardImage);


        JSONObject result = client.postJson(
                "/patient/user/valicertno.json", postData, true);


        resultHandler.parseVoid(result);
    }

    @Override
    public String uploadFile(File file, String path) throws OperationFailedException
    {


        // One part named "file". The path argument picks the upload endpoint, so the same method
        // serves every upload target.
        MultipartEntity postData = new MultipartEntity();
        postData.addPart(
                "file", new FileBody(file));


        // Goes through postMultipart rather than postJson, with true as the flag. No JSONException
        // is declared for this method.
        JSONObject result = client.postMultipart(path, postData, true);

        // Returns the string parseUploadUrl reads from the reply. sendConsultingMessage puts these
        // strings in place of local paths.
        return resultHandler.parseUploadUrl(result);
    }



    @Override
    public List<Banner> getBanners()
            throws OperationFailedException, JSONException
    {

        // Empty body: the banner list takes no parameters.
        JSONObject postData = new JSONObject();


        JSONObject result = client.postJson("/common/getbanner.json",
                postData, false);


        return resultHandler.parseBanners(result);
    }

    /**
     * The body is built inline with the keys "pageNo" and "pageSize", unlike getFollowedDoctorPage,
     * which goes through the request builder.
     */
    @Override
    public PageResult<DoctorSummary> getRecommendedDoctorPage(int pageNo, int pageSize)
            throws OperationFailedException, JSONException
    {


        JSONObject postData = new JSONObject().put("pageNo", pageNo)
                .put("pageSize", pageSize);


        // Posted with false, like searchDoctorPage and getDoctorDetail, whereas the followed list
        // below uses true.
        JSONObject result = client.postJson(
                "/patient/doctor/doctorsearch/recommendlist.json", postData, false);


        return resultHandler.parseRecommendedDoctorPage(result);
    }

    @Override
    public PageResult<DoctorSummary> getFollowedDoctorPage(int pageNo, int pageSize)
            throws OperationFailedException, JSONException
    {


        // Paging values go through the builder here. Compare the inline "pageNo"/"pageSize" body
        // in getRecommendedDoctorPage.
        JSONObject postData = generator.buildPageRequest(
                pageNo, pageSize);


        JSONObject result = client.postJson(
                "/patient/doctor/doctorfollow/list.json", postData, true);

        return resultHandler.parseFollowedDoctorPage(result);
    }

    @Override
    public PageResult<DoctorSummary> searchDoctorPage(String keyword,
                                                      int pageNo, int pageSize, String sort, String doctorTechnicalTitle)
            throws OperationFailedException, JSONException
    {


        // All five arguments go to the builder unchanged. This method does no filtering or
        // defaulting of sort or title itself.
        JSONObject postData = generator.buildSearchRequest(
                keyword, pageNo, pageSize, sort, doctorTechnicalTitle);


        JSONObject result = client.postJson(
                "/patient/doctor/doctorsearch/list.json", postData, false);


        return resultHandler.parseSearchDoctorPage(result);
    }



    @Override
    public PageResult<DiagnosisSummary> getDiagnosisPage(int pageNo,
                                                               int pageSize, String status)
            throws OperationFailedException, JSONException
    {
        // status narrows the list and is passed to the builder as given.
        JSONObject postData = generator.buildDiagnosisPageRequest(
                pageNo, pageSize, status);


        JSONObject result = client.postJson("/patient/diagnosis/diagnosislist.json",
                postData, true);


        return resultHandler.parseDiagnosisPage(result);
    }

    @Override
    public ConsultingMessage sendConsultingMessage(ConsultingMessage message)
            throws OperationFailedException, JSONException
    {

        // Local attachments are uploaded first; network URLs are sent as they are
        String images = message.getImages();
        List<String> uploadedImageList = new ArrayList();
        // Each entry from ListUtils.split is either kept or replaced in place, so the joined
        // result keeps the original order. For example, a network URL followed by a local path
        // becomes that URL followed by the string uploadFile returns.
        for (String uri : ListUtils.split(images))
        {
            // URLUtil.isNetworkUrl accepts http and https URLs. Those were already uploaded and
            // are sent on untouched.
            if (URLUtil.isNetworkUrl(uri))
            {
                uploadedImageList.add(uri);
                continue;

            }

            // Anything else is treated as a local file path. If an upload throws, the method stops
            // here: attachments uploaded earlier are not undone and no reply is posted.
            File tmpFile = new File(uri);
            String url = uploadFile(
                    tmpFile, "/file/uploadconsultfile.json");

            uploadedImageList.add(url);
        }
        // The rebuilt list is joined into one string and passed to the builder separately;
        // message's own image field is not changed here.
        images = ListUtils.join(uploadedImageList);

        String voiceFile = message.getVoiceFile();
        // A voice file that StringUtils.isEmpty rejects becomes null, so the builder gets either a
        // URL, an uploaded result or null, never an empty string.
        if (!StringUtils.isEmpty(voiceFile))
        {

            // Same rule as for the images: a network URL is kept and a local path is uploaded to
            // the consult file endpoint.
            if (!URLUtil.isNetworkUrl(voiceFile))
            {
                File tmpFile = new File(voiceFile);
                voiceFile = uploadFile(
                        tmpFile, "/file/uploadconsultfile.json");
            }
        } else
        {
           voiceFile = null;
        }

        // The builder gets the original message together with the resolved images and voice
        // values. It must use those two arguments, not the message's own fields, to send uploaded
        // locations.
        JSONObject postData = generator.buildMessageRequest(message,
                images, voiceFile);


        JSONObject result = client.postJson(
                "/patient/consult/reply.json", postData, true);


        // Returns a new message parsed from the server reply, not the message that was passed in.
        return resultHandler.parseMessage(result);
    }

    /**
     * start picks the endpoint: true posts to start.json, false to enterintovideo.json. Both
     * use the same request body.
     */
    @Override
    public MeetingInfoEntity getMeetingInfo(long consultId, String meetingId,
                                                boolean start) throws OperationFailedException, JSONException
    {


        JSONObject result = null;

        // The body below is the same for both endpoints; only this choice differs.
        String url = start ? "/patient/video/start.json"
                : "/patient/diagnosis/enterintovideo.json";


        result = client.postJson(url, generator.
                buildMeetingRequest(consultId, meetingId), true);


        return resultHandler.parseMeetingInfo(result);
    }

    @Override
    public ReplyPage getConsultReplies(
            long consultId, long latestReplyId, int pageNo, int pageSize)
            throws OperationFailedException, JSONException
    {


        // latestReplyId is sent together with the paging values, so the server can work from the
        // newest reply the caller already holds.
        JSONObject postData = generator.buildImageConsultationRequest(
                consultId, latestReplyId, pageNo, pageSize);


        JSONObject result = client.postJson(
                "/patient/consult/detaillist.json", postData, true);

        return resultHandler.parseImageConsultation(result);
    }



    @Override
    public DoctorDetail getDoctorDetail(String doctorId)
            throws OperationFailedException, JSONException
    {

        // Built inline with the single key "doctorId" and posted with false. getDoctorSchedule is
        // also posted with false.
        JSONObject postData = new JSONObject().put("doctorId", doctorId);


        JSONObject result = client.postJson(
                "/patient/doctor/doctordetail/getinfobyid.json", postData, false);


        return resultHandler.parseDoctorDetail(result);
    }

    @Override
    public DiagnosisOrder getDiagnosisDetail(String diagnosisId, long consultId)
            throws OperationFailedException, JSONException
    {


        // Both ids go into one body. getDiagnosisStatus builds the same body for a different
        // endpoint.
        JSONObject postData = generator.buildDiagnosisRequest(
                diagnosisId, consultId);


        JSONObject result = client.postJson(
                "/patient/diagnosis/detailbyid.json", postData, true);


        return resultHandler.parseDiagnosisOrder(result);
    }

    @Override
    public String addAddress(ReceiveAddressEntity address)
            throws OperationFailedException, JSONException
    {


        JSONObject postData = generator.buildAddressRequest(
                address);


        JSONObject result = client.postJson(
                "/patient/address/add.json", postData, true);


        // Returns the address id read from the reply, which callers can pass to getAddressList,
        // deleteAddress and similar calls.
        return resultHandler.parseAddressId(result);
    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword)
            throws OperationFailedException, JSONException
    {


        // Both passwords go to the builder as given. Nothing here compares them or checks their
        // format.
        JSONObject postData = generator.buildModifyPasswordRequest(oldPassword, newPassword);


        JSONObject result = client.postJson(
                "/patient/user/modifypassword.json", postData, true);


        resultHandler.parseVoidR(result);
    }

    @Override
    public void logout()
    {
        // Any failure in the request or in parsing, runtime exceptions included, is caught and
        // only printed.
        try
        {

            JSONObject result = client.postJson(
                    "/patient/user/logout.json", new JSONObject(), false);


            resultHandler.parseVoidS(result);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs whether or not the server call succeeded, so the local session is always ended by
        // logout.
        client.disconnect();
    }

    @Override
    public ArrayList<ScheduleDay> getDoctorSchedule(
            String doctorId, String startTime, String endTime)
            throws OperationFailedException, JSONException
    {


        // Start and end times are strings passed on unchanged. Their format is whatever the
        // builder and server expect.
        JSONObject postData = generator.buildScheduleRequest(
                doctorId, startTime, endTime);


        JSONObject result = client.postJson(
                "/patient/doctor/doctorshiftcase/list.json", postData, false);

        return resultHandler.parseSchedule(result);
    }

    @Override
    public String rateDiagnosis(String diagnosisId, String comment,
                                int grade) throws OperationFailedException,
            JSONException
    {

        JSONObject result = null;


        JSONObject postData = generator.buildRateRequest(
                diagnosisId, comment, grade);
        // grade and comment were already placed in the body by buildRateRequest above.
        result = client.postJson("/patient/diagnosis/rate.json", postData,
                true);

        resultHandler.parseVoidU(result);

        // Always returns an empty string once parseVoidU returns. The caller learns of a failure
        // only through an exception.
        return "";
    }

    @Override
    public List<ReceiveAddressEntity> getAddressList(String addressId)
            throws OperationFailedException, JSONException
    {


        // addressId goes to the builder, which decides how it shapes the list request.
        JSONObject postData = generator.buildAddressListRequest(addressId);


        JSONObject result = client.postJson(
                "/patient/address/list.json", postData, true);

        return resultHandler.parseAddressList(result);
    }

    @Override
    public String updateAddress(ReceiveAddressEntity address)
            throws OperationFailedException, JSONException
    {


        JSONObject result = null;

        JSONObject postData = generator.buildAddressUpdateRequest(address);
        String url =  "/patient/address/update.json";
        result = client.postJson(url, postData, true);

        // The string parseStringW reads is discarded and the method always returns an empty
        // string.
        resultHandler.parseStringW(result);

        return "";
    }

    /**
     * Shares updateinfo.json with updatePersonalInfo; the two differ only in request builder and
     * parser.
     */
    @Override
    public String updateUserInfo(String nickname, String headImageUrl,
                                    String mobile, String checkCode)
            throws OperationFailedException, JSONException
    {

        JSONObject postData = generator.buildUserInfoRequest(
                nickname, headImageUrl, mobile, checkCode);


        JSONObject result = client.postJson(
                "/patient/user/updateinfo.json", postData, true);


        // Returns the value parseAuthentication reads from the reply, unlike updatePersonalInfo,
        // which uses parseStringQ on the same endpoint.
        return resultHandler.parseAuthentication(result);
    }

    @Override
    public String followDoctor(String doctorId)
            throws OperationFailedException, JSONException
    {


        // Only the doctor id is sent. unfollowDoctor builds the identical body.
        JSONObject postData = generator.buildDoctorIdRequest(
                doctorId);


        JSONObject result = client.postJson(
                "/patient/doctor/doctorfollow/add.json", postData, true);

        // The parsed result is dropped. An empty string is returned after any reply that
        // parseVoidY accepts.
        resultHandler.parseVoidY(result);

        return "";
    }

    /**
     * Same body and parser as followDoctor, but posts to the cancel endpoint. Always returns an
     * empty string.
     */
    @Override
    public String unfollowDoctor(String doctorId)
            throws OperationFailedException, JSONException
    {


        JSONObject postData = generator.buildDoctorIdRequest(
                doctorId);


        JSONObject result = client.postJson(
                "/patient/doctor/doctorfollow/cancel.json", postData, true);


        resultHandler.parseVoidY(result);

        return "";
    }

    @Override
    public List<CityEntity> getProvinceList(int type)
            throws OperationFailedException, JSONException
    {


        // type is sent as an int under "type". The reply is read by the same parser as the city
        // lists.
        JSONObject postData = new JSONObject().put("type",
                type);


        JSONObject result = client.postJson(
                "/common/area/getprovincelist.json", postData, false);


        return resultHandler.parseCityList(result);
    }

    @Override
    public List<CityEntity> getCitiesByProvince(String provinceId)
            throws OperationFailedException, JSONException
    {


        // The province id is sent under the generic key "areaId", so the same endpoint returns the
        // children of any area id, as getCitiesByName relies on.
        JSONObject postData = new JSONObject().put("areaId",
                provinceId);


        JSONObject result = client.postJson(
                "/common/area/getchildlist.json", postData, false);


        return resultHandler.parseCityList(result);
    }

    @Override
    public ArrayList<HospitalRecords> getOfflineDiagnosisList()
            throws OperationFailedException, JSONException
    {


        JSONObject result = null;


        // Empty body with true: the list depends only on the session, not on any argument.
        result = client.postJson(
                "/patient/diagnosis/offlinediagnosislist.json", new JSONObject(), true);

        return resultHandler.parseHospitalRecords(result);
    }

    @Override
    public OrderResult createAppointment(String content,
                                                           String images, String shifcaseId, int buyType,
                                                  String pharmacyId, int diagnosisType, String medicalRecordId)
            throws OperationFailedException, JSONException
    {


        // All seven arguments are passed in signature order. buyType and diagnosisType stay ints,
        // and the other values are strings.
        JSONObject postData = generator.buildAppointmentRequest(content,
                images, shifcaseId, buyType, pharmacyId, diagnosisType, medicalRecordId);


        JSONObject result = client.postJson(
                "/patient/diagnosis/submit.json", postData, true);

        return resultHandler.parseAppointment(result);
    }

    @Override
    public void cancelDiagnosis(String diagnosisId) throws OperationFailedException, JSONException
    {

        JSONObject postData = generator.buildCancelDiagnosisRequest(diagnosisId);
        JSONObject result = client.postJson(
                "/patient/diagnosis/cancel.json", postData, true);

        // Uses checkResponse rather than a parse method. It returns nothing, so a normal return
        // means the cancel was accepted.
        resultHandler.checkResponse(result);
    }

    @Override
    public String submitMedicineOrder(String diagnosisId, int buyMedicine,
                                                     String shippingAddressId, String pharmacyId, String pharmacyName,
                                                      String pharmacyAddress) throws OperationFailedException,
            JSONException
    {

        JSONObject postData = generator.buildMedicineOrderRequest(
                diagnosisId, buyMedicine, shippingAddressId, pharmacyId, pharmacyName, pharmacyAddress);


        JSONObject result = client.postJson(
                "/patient/order/submit.json", postData, true);

        // Returns only the order id read from the reply.
        return resultHandler.parseOrderId(result);
    }

    @Override
     public ArrayList<CityEntity> getCitiesByName(String cityName)
            throws OperationFailedException, JSONException
    {


        JSONObject postData = new JSONObject().put("areaName",
                cityName);


        JSONObject result = client.postJson(
                "/common/area/getareabyname.json", postData, false);


        // First request: the name lookup yields one area, and only its id is kept.
        String cityId = resultHandler
                .parseCity(result).getAreaId();
        // Second request: the children of that area are returned, not the area itself. For
        // example, a name that resolves to area A yields A's child list.
        return (ArrayList< CityEntity>) getCitiesByProvince(cityId);
    }

    /**
     * Downloads the whole area list with an empty body. cacheFile goes only to the parser, never to
     * the server. No JSONException is declared because nothing here calls put.
     */
    @Override
    public ArrayList< Province> getAllAreas (String cacheFile) throws OperationFailedException{

        JSONObject postData = new JSONObject();
        // Posted with false, like the other area lookups under /common/area that take no session
        // data.
        JSONObject result = client.postJson ("/common/area/getallarea.json", postData,false);

        return resultHandler.parseAllAreas (result,cacheFile);
    }

    @Override
    public Integer getConsultStatus(long consultId,
                                        int lastStatus) throws OperationFailedException,
            JSONException
    {


        // lastStatus is sent under "status" next to the consult id. The reply is reduced to one
        // status code.
        JSONObject postData = new JSONObject().put("consultId", consultId).put(
                "status", lastStatus);
        JSONObject result = client.postJson(
                "/patient/diagnosis/statusmessage.json", postData, true);


        return resultHandler.parseStatusCode(result);
    }

    @Override
    public ArrayList<HospitalBrief> getHospitalList (String provinceName,
                                                                             String cityName,
                                                                              String countyName)
            throws OperationFailedException, JSONException
    {


        // The three place names go to the builder as given. Unlike the other /common/area calls,
        // this one is posted with true.
        JSONObject postData = generator.buildHospitalListRequest(
                provinceName, cityName, countyName);


        JSONObject result = client.postJson(
                "/common/area/hospitallist.json", postData, true);


        return resultHandler.parseHospitalList(result);
    }

    @Override
    public String bindHospitalCard(String hospitalId, String cardNo)
            throws OperationFailedException, JSONException
    {

        // Built inline from hospital id and card number. The endpoint lists offline diagnoses by
        // card, and the result is whatever string parseStringH reads.
        JSONObject postData = new JSONObject().put("hospitalId", hospitalId)
                .put("cardNo", cardNo);


        JSONObject result = client.postJson(
                "/patient/diagnosis/offlinediagnosislistbycardno.json", postData, true);


        return resultHandler.parseStringH(result);
    }

    @Override
    public List<ShopNetwork> getShopNetworks(String address,
                                                       String longitude, String latitude)
            throws OperationFailedException, JSONException
    {

        JSONObject postData = new JSONObject();
        // Each location field is added only when it is non-null, so the body can range from empty
        // to all three keys. For example, with only an address given, the body is {"address":
        // address}.
        if (address != null)
        {
            postData.put("address", address);
        }
        if (longitude != null)
        {
            postData.put("longitude", longitude);
        }
        if (latitude != null)
        {
            postData.put("latitude", latitude);
        }


        JSONObject result = client.postJson(
                "/common/area/storelist.json", postData, true);


        return resultHandler.parseShopNetworks(result);
    }

    @Override
    public String getAlipayPayParam(String orderNo,
                                   int type) throws OperationFailedException,
            JSONException
    {

        // orderNo and type together select which order and which payment kind the Alipay
        // parameters are produced for. The parsed string is returned as is.
        JSONObject postData = new JSONObject().put("orderNo", orderNo).put("type",
                type);


        JSONObject result = client.postJson(
                "/patient/pay/alipay/getpayparam.json", postData, true);

        return resultHandler.parsePayParam(result);
    }

    @Override
    public PaymentInfo getDiagnosisPayInfo() throws OperationFailedException,
            JSONException
    {

        // Empty body: the payment state is asked for without any diagnosis id.
        JSONObject postData = new JSONObject();


        JSONObject result = client.postJson(
                "/patient/diagnosis/diagnosisstatus.json", postData, true);

        return resultHandler.parsePaymentInfo(result);
    }

    @Override
    public VersionInfo getVersionInfo()
            throws OperationFailedException, JSONException
    {


        JSONObject postData = new JSONObject();


        // Posted with false and an empty body, so the check works the same with or without a
        // login.
        JSONObject result = client.postJson(
                "/common/version/getinfo.json", postData, false);


        return resultHandler.parseVersionInfo(result);
    }

    @Override
    public String deleteAddress(String addressId)
            throws OperationFailedException, JSONException
    {


        JSONObject postData = generator.buildDeleteAddressRequest(
                addressId);


        JSONObject result = client.postJson(
                "/patient/address/deletebyid.json", postData, true);


        // The parsed string is discarded and an empty string is always returned after parseStringM
        // returns.
        resultHandler.parseStringM(result);

        return "";
    }

    @Override
    public String getMeetingId(long consultId)
            throws OperationFailedException, JSONException
    {

        // Only the consult id is sent. The meeting id read from the reply is what getMeetingInfo
        // takes as its meetingId argument.
        JSONObject postData = generator.buildMeetingStatusRequest(
                consultId);


        JSONObject result = client.postJson(
                "/patient/diagnosis/meetingstatus.json", postData, true);


        return resultHandler.parseMeetingId(result);
    }

    @Override
    public List<HotDisease> getHotDiseases()
            throws OperationFailedException, JSONException
    {


        JSONObject postData = new JSONObject();


        // Empty body posted with false.
        JSONObject result = client.postJson(
                "/common/getHotDisease.json", postData, false);


        return resultHandler.parseHotDiseases(result);
    }

    @Override
    public ExpressInfo getExpressInfo(String diagnosisId)
            throws OperationFailedException, JSONException
    {


        // The only input is the diagnosis id. The shipping details come back as one ExpressInfo.
        JSONObject postData = generator.buildExpressInfoRequest(
                diagnosisId);


        JSONObject result = client.postJson(
                "/patient/diagnosis/expressInfo.json", postData, true);

        return resultHandler.parseExpressInfo(result);
    }

    /**
     * Posts to the same endpoint as updateUserInfo, with a larger body and a different parser.
     */
    @Override
    public String updatePersonalInfo(String nickname,
                                                      String headImageUrl, String mobile, String checkCode,
                                                      String cityCode, String provinceCode, String userName,
                                                      String identityCard) throws OperationFailedException,
            JSONException
    {

        // The eight values are passed in signature order. Unlike updateUserInfo, this body also
        // carries the city and province codes, the user name and the identity card.
        JSONObject postData = generator.buildPersonalInfoRequest(
                nickname, headImageUrl, mobile, checkCode, cityCode,
                provinceCode, userName, identityCard);


        JSONObject result = client.postJson(
                "/patient/user/updateinfo.json", postData, true);


        return resultHandler.parseStringQ (result);
    }

    /**
     * Same parser as updatePersonalInfo, applied to the order-cancel reply.
     */
    @Override
    public String cancelOrder(String diagnosisId)
            throws OperationFailedException, JSONException
    {


        JSONObject postData = generator.buildCancelOrderRequest(diagnosisId);


        JSONObject result = client.postJson(
                "/patient/order/cancel.json", postData, true);


        return resultHandler.parseStringQ (result);
    }

    /**
     * Same request body as getDiagnosisDetail, but posts to the simpler detail endpoint and reads
     * the diagnosis status from the reply.
     */
    @Override
    public int getDiagnosisStatus(String diagnosisId, long consultId)
            throws OperationFailedException, JSONException
    {

        JSONObject postData = generator.buildDiagnosisRequest(diagnosisId, consultId);


        JSONObject result = client.postJson(
                "/patient/diagnosis/simpledetailbyid.json", postData, true);


        // Returns the int that parseDiagnosisStatus reads, rather than the full DiagnosisOrder
        // that getDiagnosisDetail builds from its reply.
        return resultHandler.parseDiagnosisStatus(result);
    }

}
