/*
 * Holds one consultation chat message: its text, image or voice content, a reply state and played
 * flag, and doctor and patient details. Most numeric getters turn a null field into a fixed
 * default, so the ChatItemEntity overrides (getType, isMe, isRead, getChatState) can compare and
 * unbox them without null checks. parseFromJSON fills the fields from a server JSON object and
 * derives consultType from whichever content field is non-empty. getChatContent then uses that
 * type to choose which field is shown.
 */
package com.talvetor.internet_hospital.dao;

import com.talvetor.internet_hospital.consult.base.ChatItemEntity;
import com.talvetor.internet_hospital.util.StringUtils;

import org.json.JSONObject;

/**
 * 咨询消息类型
 */
public class ConsultingMessage extends ChatItemEntity {
    private static final long serialVersionUID = 724829567911672142L;
    /**
     * Unlike the other numeric fields, id has no default in its getter and stays null until set.
     */
    private Long id;

    private Long consultId;
    private Long consultReplayId;

    /**
     * consultType selects the content in getChatContent: 1 text, 2 image, 3 voice, as the switch
     * comments mark.
     */
    private Integer consultType;
    private Integer firstConsult;
    private Integer userType;

    private String content;
    private String images;
    private String voiceFile;
    private String consultDateTime;

    private Integer state;
    private Integer isPlayed;

    private Long doctorUserId;
    private String doctorId;
    private String doctorPhoto;
    private Long patientId;
    private String patientName;
    private Integer patientSex;
    private Integer patientAge;
    private String expColumn1;
    private String expColumn2;

    /**
     * All fields start null, so every getter that has a default returns it, for example
     * getConsultType gives 1.
     */
    public ConsultingMessage() {
    }

    public ConsultingMessage(Long id) {
        this.id = id;
    }

    /**
     * Stores every argument exactly as given; null values remain null and only the getters apply
     * defaults.
     */
    public ConsultingMessage(Long id, Long consultId, Long consultReplayId, Integer consultType, Integer firstConsult, Integer userType, String content, String images, String voiceFile, String consultDateTime, Integer state, Integer isPlayed, Long doctorUserId, String doctorId, String doctorPhoto, Long patientId, String patientName, Integer patientSex, Integer patientAge, String expColumn1, String expColumn2) {
        this.id = id;
        this.consultId = consultId;
        this.consultReplayId = consultReplayId;
        this.consultType = consultType;
        this.firstConsult = firstConsult;
        this.userType = userType;
        this.content = content;
        this.images = images;
        this.voiceFile = voiceFile;
        this.consultDateTime = consultDateTime;
        this.state = state;
        this.isPlayed = isPlayed;
        this.doctorUserId = doctorUserId;
        this.doctorId = doctorId;
        this.doctorPhoto = doctorPhoto;
        this.patientId = patientId;
        this.patientName = patientName;
        this.patientSex = patientSex;
        this.patientAge = patientAge;
        this.expColumn1 = expColumn1;
        this.expColumn2 = expColumn2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getConsultId() {
        // A null id reads as 0; the int literal is widened to long and boxed. The other Long
        // getters below work the same way.
        return consultId == null ? 0 : consultId;
    }

    public void setConsultId(Long consultId) {
        this.consultId = consultId;
    }

    public Long getConsultReplayId() {
        return consultReplayId == null ? 0 : consultReplayId;
    }

    public void setConsultReplayId(Long consultReplayId) {
        this.consultReplayId = consultReplayId;
    }

    public Integer getConsultType() {
        // A missing type reads as 1, so an untyped message is handled as text by getChatContent.
        return consultType == null ? 1 : consultType;
    }

    public void setConsultType(Integer consultType) {
        this.consultType = consultType;
    }

    public Integer getFirstConsult() {
        return firstConsult == null ? 0 : firstConsult;
    }

    public void setFirstConsult(Integer firstConsult) {
        this.firstConsult = firstConsult;
    }

    public Integer getUserType() {
        return userType == null ? 0 : userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(String voiceFile) {
        this.voiceFile = voiceFile;
    }

    public String getConsultDateTime() {
        return consultDateTime;
    }

    public void setConsultDateTime(String consultDateTime) {
        this.consultDateTime = consultDateTime;
    }

    public Integer getState() {
        // A null state reads as 1, which getChatState passes on.
        return state == null ? 1 : state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getIsPlayed() {
        // A null flag reads as 0, so isRead treats an unset message as unread.
        return isPlayed == null ? 0 : isPlayed;
    }

    public void setIsPlayed(Integer isPlayed) {
        this.isPlayed = isPlayed;
    }

    public Long getDoctorUserId() {
        return doctorUserId == null ? 0 : doctorUserId;
    }

    public void setDoctorUserId(Long userId) {
        this.doctorUserId = userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public void setDoctorPhoto(String doctorPhoto) {
        this.doctorPhoto = doctorPhoto;
    }

    public Long getPatientId() {
        return patientId == null ? 0 : patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public Integer getPatientSex() {
        // A null sex reads as 3 rather than 0, unlike the other numeric defaults.
        return patientSex == null ? 3 : patientSex;
    }

    public void setPatientSex(Integer patientSex) {
        this.patientSex = patientSex;
    }

    public Integer getPatientAge() {
        return patientAge == null ? 0 : patientAge;
    }

    public void setPatientAge(Integer patientAge) {
        this.patientAge = patientAge;
    }

    public String getExpColumn1() {
        return expColumn1;
    }

    public void setExpColumn1(String expColumn1) {
        this.expColumn1 = expColumn1;
    }

    public String getExpColumn2() {
        return expColumn2;
    }

    public void setExpColumn2(String expColumn2) {
        this.expColumn2 = expColumn2;
    }

    @Override
    public int getType() {
        // Passes on getConsultType, so a null type reports as 1.
        return getConsultType();
    }

    @Override
    public boolean isMe() {
        // True when userType is 0, which includes a null userType because the getter defaults to
        // 0.
        return getUserType() == 0;
    }

    @Override
    public boolean isRead() {
        // Only an isPlayed of exactly 1 counts as read; null, 0 or any other value gives false.
        return getIsPlayed() == 1;
    }

    @Override
    public int getChatState() {
        return getState();
    }

    @Override
    public Object getChatContent() {
        // Reads the raw fields rather than the getters, so the result can be null. For example,
        // type 2 returns images, and an unknown type such as 5 falls back to content.
        Object msg = null;
        switch (getType()) {
            //文字
            case 1:
                msg = this.content;
                break;
            //图片
            case 2:
                msg = this.images;
                break;
            //语音
            case 3:
                msg = this.voiceFile;
                break;
            default:
                msg = this.content;
                break;
        }
        return msg;
    }

    public ConsultingMessage parseFromJSON(JSONObject object) {
        // optLong returns the given default 0 when the key is missing or its value is not a
        // number.
        setConsultId(object.optLong("consultId", 0));
        // The JSON key is "consultReplyId". Without an explicit default, optLong still yields 0
        // when the key is absent.
        setConsultReplayId(object.optLong("consultReplyId"));
        setUserType(object.optInt("userType", 0));

        // optString returns an empty string rather than null for a missing key, so after parsing
        // these four strings are never null.
        setContent(object.optString("content"));
        setImages(object.optString("images"));
        setVoiceFile(object.optString("voiceFile"));
        setConsultDateTime(object.optString("replyDateTime"));

        // The three checks run in order and each one overwrites the last, so the last non-empty
        // field wins: voice over images over text. For example, content "hi" with voiceFile
        // "a.amr" gives type 3. If all three are empty, consultType keeps its earlier value, and a
        // null one still reads as 1.
        if (!StringUtils.isEmpty(getContent())) {
            setConsultType(1);
        }

        if (!StringUtils.isEmpty(getImages())) {
            setConsultType(2);
        }

        if (!StringUtils.isEmpty(getVoiceFile())) {
            setConsultType(3);
        }

        setFirstConsult(object.optInt("firstConsult", 0));

        setDoctorId(object.optString("doctorId"));
        // Missing numeric keys give 0, so after parsing these fields are 0 rather than null. For
        // patientSex this means a missing key yields 0, not the getter's default of 3.
        setDoctorUserId(object.optLong("doctorUserId"));
        setDoctorPhoto(object.optString("doctorPhoto"));
        setPatientId(object.optLong("patientId"));
        setPatientName(object.optString("patientName"));
        setPatientAge(object.optInt("patientAge"));
        setPatientSex(object.optInt("patientSex"));
        // Updates this same instance and returns it for chaining. It does not touch id, state,
        // isPlayed or either expColumn field, which keep their earlier values.
        return this;
    }
}
