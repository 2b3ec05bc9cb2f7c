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
 * callers must handle both. isLoggedIn and clearCache declare neither.
 */
public interface HospitalApi {
    boolean isLoggedIn();

    /**
     * Cancels an order (order/cancel.json); the reply carries no value.
     */
    String getTokenForName(String account) throws OperationFailedException, JSONException;



    PageResult<DoctorSummary> getAdvisoryPage(int pageIndex, int pageCount) throws OperationFailedException,JSONException;

    /**
     * Keyword comes last here but first in searchEntityPage, and the two page ints sit in
     * different positions, so check the order when switching between them.
     */
    PageResult<DiagnosisSummary> getEntityPageByKeyword(int pageIndex, int pageCount, String keyword) throws OperationFailedException, JSONException;

    PageResult<DoctorSummary> getEntityPage(int pageIndex, int pageCount) throws OperationFailedException, JSONException;

    DoctorDetail getOrderDetail(String doctorId) throws OperationFailedException, JSONException;

    /**
     * daySeq is a long here and in getCountByName, but an int in createAppointment. Passing a long
     * there needs an explicit cast, which drops the high bits.
     */
    DiagnosisOrder getRecordByName(String recordId, long daySeq) throws OperationFailedException, JSONException;

    PageResult<DoctorSummary> searchEntityPage(String keyword, int pageIndex, int pageCount, String hospitalId, String departId) throws OperationFailedException, JSONException;

    String formatAddress(ReceiveAddressEntity address) throws OperationFailedException, JSONException;

    String getValueForKey(String firstName) throws OperationFailedException, JSONException;

    int getCountByName(String registerId, long daySeq) throws OperationFailedException, JSONException;

    /**
     * daySeq and segment are both int, and five parameters are String, so swapped arguments
     * compile without error.
     */
    OrderResult createAppointment(String registerId, String doctorId, String hospitalId, int daySeq, String hosCardId, int segment, String beginTime) throws OperationFailedException, JSONException;

    /**
     * Paging values arrive as Strings here, unlike the int paging parameters elsewhere.
     */
    String getTextByCode(String pageIndex, String pageSize, int total) throws OperationFailedException, JSONException;

    void saveSetting(String firstName, String account) throws OperationFailedException, JSONException;

    /**
     * This returns a boxed Integer, so auto-unboxing a null result throws NullPointerException.
     */
    Integer getStatusCode(long id, int orderId) throws OperationFailedException, JSONException;

    void clearCache();

    String getNameById(String userId) throws OperationFailedException, JSONException;

    String getMessageText(String hospitalId, String cardNo) throws OperationFailedException, JSONException;

    String getStringById(long id) throws OperationFailedException, JSONException;

    /**
     * updateRecord, deleteRecord and saveRecord take three Strings in different orders (name
     * first, userId first, userId then name). Match each signature exactly.
     */
    void updateRecord(String name, String id, String pwd) throws OperationFailedException,JSONException;

    void deleteRecord(String userId, String id, String pwd) throws OperationFailedException, JSONException;

    void saveIntSetting(String recordKey, int id) throws OperationFailedException, JSONException;

    void saveRecord(String userId, String name, String pwd) throws OperationFailedException,JSONException;

    void saveSettingInt(String firstName, String section, int scheId) throws OperationFailedException, JSONException;

    PaymentInfo getConfig() throws OperationFailedException, JSONException;

    /**
     * Some lists are typed ArrayList and others List. Changing one alters every caller that relies
     * on the concrete type.
     */
    ArrayList<HospitalRecords> getEntityList() throws OperationFailedException, JSONException;

    ReplyPage getImageConsultation(long consultId, long sendDate, int status, int startNo) throws OperationFailedException, JSONException;

    ConsultingMessage sendConsultingMessage(ConsultingMessage message) throws OperationFailedException, JSONException;

    MeetingInfoEntity getMeetingInfo(long userId, String username, boolean flag) throws OperationFailedException, JSONException;

    String requestSignature(String dockerId, int sessionType, String viewName, String hisOrgCode, String sessionId, String result) throws OperationFailedException, JSONException;

    PersonalInfo getPersonalInfo(boolean status) throws OperationFailedException, JSONException;

    ArrayList<ScheduleDay> searchDoctors(String boxId, String registerId, String hosCardId) throws OperationFailedException, JSONException;

    ArrayList<HospitalBrief> getRecordsList(String boxText, String title, String text) throws OperationFailedException, JSONException;

    List<CityEntity> getCitiesByProvince(String provinceId) throws OperationFailedException, JSONException;

    List<HotDisease> getAllItems() throws OperationFailedException, JSONException;

    /**
     * uploadFile and getWidgetItems declare only OperationFailedException, so callers have no
     * JSONException to catch for them.
     */
    String uploadFile(File imageFile, String checkUid ) throws OperationFailedException;

    void removeItem(String section) throws OperationFailedException, JSONException;

    String getDescription(String typeName) throws OperationFailedException, JSONException;

    void sendFeedback(String typeSpinner, String nameInput, String phoneInput) throws OperationFailedException, JSONException;

    String getAuthToken(String phone, String appVerCode, String lastClientId, String mobileInput) throws OperationFailedException, JSONException;

    List<CityEntity> getCityList(int fragment) throws OperationFailedException, JSONException;

    String formatAddressShort(ReceiveAddressEntity receiveAddressEntities) throws OperationFailedException,JSONException;

    List<ReceiveAddressEntity> getAddressList(String id) throws OperationFailedException, JSONException;

    String getStringByKey(String key, int clientId) throws OperationFailedException, JSONException;

    List<Banner> getHomeItems() throws OperationFailedException, JSONException;

    List<ShopNetwork> getShopNetworks(String selectProvince, String selectCity,String keyword) throws OperationFailedException, JSONException;

    ExpressInfo getAccountInfo(String accountId) throws OperationFailedException, JSONException;

    VersionInfo getVersionInfo()throws OperationFailedException,JSONException;

    ArrayList<Province> getWidgetItems(String id) throws OperationFailedException;

    /**
     * There are eight String parameters and the compiler cannot catch a misplaced argument, so
     * keep call sites in this order.
     */
    String submitRegistration(String chineseNameInput, String cardNoInput, String mobileInput, String genderSelectFragment, String bornDate, String age, String remark, String accountId) throws OperationFailedException, JSONException;

    ArrayList<CityEntity> getCitiesByName(String name) throws OperationFailedException, JSONException;
}
