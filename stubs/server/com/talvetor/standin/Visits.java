package com.talvetor.standin;

import static com.talvetor.standin.ApiServer.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the diagnosis side of the hospital's API: diagnoses (appointments and "now"
 * consults) with their status machine, the consult room's messages, the waiting queue, video
 * meetings, drug orders, payment parameters and express tracking; plus the doctor's acts that
 * tests drive (reply, invite to video, finish with a prescription, payment notice, shipping).
 * A diagnosis is kept as the JSON of detailbyid.json plus the server's own "_" keys. Called by
 * ApiServer under its lock.
 */
class Visits {

    /** Statuses that no longer hold a slot: cancelled, withdrawn, expired, closed. */
    private static final List<Integer> RELEASED = Arrays.asList(1, 3, 7, 11, 12, 13);

    private final ApiServer server;
    private final Catalog catalog;
    private final Accounts accounts;
    final List<JSONObject> diagnoses = new ArrayList<JSONObject>();
    final Map<Long, List<JSONObject>> replies = new HashMap<Long, List<JSONObject>>();
    private long nextConsult = 50001, nextReply = 1;
    private int nextNo = 1, nextMeeting = 1;

    Visits(ApiServer server, Catalog catalog, Accounts accounts) {
        this.server = server;
        this.catalog = catalog;
        this.accounts = accounts;
    }

    private String number(String prefix) {
        return prefix + ApiServer.day(0, "yyyyMMdd") + String.format("%04d", nextNo++);
    }

    private static int status(JSONObject d) {
        return d.optInt("diagnosisStatus");
    }

    /** The userIds holding a slot. */
    List<String> bookings(String shiftCaseId) {
        List<String> out = new ArrayList<String>();
        for (JSONObject d : diagnoses) {
            if (shiftCaseId.equals(d.optString("_slot")) && !RELEASED.contains(status(d))) out.add(d.optString("_userId"));
        }
        return out;
    }

    int patientsOf(String doctorId) {
        int n = 0;
        for (JSONObject d : diagnoses) {
            if (doctorId.equals(d.optString("doctorId")) && !RELEASED.contains(status(d))) n++;
        }
        return n;
    }

    JSONObject byConsult(long consultId) {
        for (JSONObject d : diagnoses) {
            if (d.optLong("consultId") == consultId) return d;
        }
        return null;
    }

    /** The user's diagnosis named by "diagnosisId" or "consultId". */
    private JSONObject find(Accounts.User u, JSONObject b) {
        String id = b.optString("diagnosisId");
        long consultId = b.optLong("consultId");
        for (JSONObject d : diagnoses) {
            boolean named = (!id.isEmpty() && id.equals(d.optString("diagnosisId")))
                    || (consultId > 0 && consultId == d.optLong("consultId"));
            if (named && u.id.equals(d.optString("_userId"))) return d;
        }
        throw fail("就诊记录不存在");
    }

    private static JSONObject ok() {
        return new JSONObject();
    }

    // ------------------------------------------------------------ diagnoses

    /** diagnosisType 1: "now" consult on the doctor's shifcaseId; 2: a booked slot. */
    JSONObject submit(Accounts.User u, JSONObject b) throws JSONException {
        if (!accounts.complete(u)) throw fail("请先完善个人信息");
        String shift = b.optString("shifcaseId");
        int type = b.optInt("diagnosisType", 2), buyType = b.optInt("buyType", 1);
        JSONObject doctor, slot = null;
        int fee;
        if (type == 1) {
            doctor = shift.startsWith("NOW-") ? catalog.doctor(shift.substring(4)) : null;
            if (doctor == null || doctor.optInt("consultNow") != 1) throw fail("该医生暂不接受立即就诊");
            fee = doctor.optInt("fee");
        } else {
            slot = catalog.slot(shift);
            if (slot == null) throw fail("该排班不存在");
            List<String> booked = bookings(shift);
            if (booked.contains(u.id)) throw fail("您已预约该时段");
            if (booked.size() >= slot.getInt("count")) throw fail("该时段已约满");
            doctor = catalog.doctor(slot.getString("doctorId"));
            fee = slot.getInt("price");
        }
        JSONObject store = null;
        if (buyType == 0 && (store = catalog.store(b.optString("pharmacyId"))) == null) throw fail("请选择取药门店");
        String content = b.optString("content").trim();
        if (content.isEmpty()) throw fail("请填写病情描述");
        Set<String> mine = accounts.recordIds(u);
        List<String> records = new ArrayList<String>();
        for (String r : b.optString("medicalRecordId").split(",")) {
            if (r.trim().isEmpty()) continue;
            if (!mine.contains(r.trim())) throw fail("就诊记录不存在");
            records.add(r.trim());
        }
        long consultId = nextConsult++;
        JSONObject d = new JSONObject()
                .put("diagnosisId", "DG" + consultId).put("consultId", consultId)
                .put("doctorId", doctor.getString("doctorId")).put("doctorName", doctor.getString("doctorName"))
                .put("doctorHeadPhoto", doctor.optString("doctorPhoto"))
                .put("patientName", u.info.optString("name")).put("patientSex", u.info.optString("sex"))
                .put("picListString", b.optString("images")).put("submitDay", ApiServer.day(0, "yyyy-MM-dd"))
                .put("diagnosisDay", slot == null ? ApiServer.day(0, "yyyy-MM-dd") : slot.getString("date"))
                .put("diagnosisTime", slot == null ? "立即就诊" : slot.getString("startTime") + "-" + slot.getString("endTime"))
                .put("diagnosisStatus", fee > 0 ? 4 : 0).put("paymentStatus", fee > 0 ? 0 : 1).put("paymentTime", "")
                .put("diagnosisFee", String.valueOf(fee)).put("medicineFee", "0")
                .put("expressFee", buyType == 0 ? "0" : String.valueOf(catalog.expressFee))
                .put("qyWay", buyType == 0 ? 0 : 1).put("payWay", "").put("deliveryStatus", 0).put("qyStatus", "")
                .put("expressNo", "").put("expressName", "").put("expressCode", "")
                .put("disease", "").put("patientComplain", content).put("doctorComplain", "")
                .put("doctorDiagnosis", "").put("doctorSuggestion", "")
                .put("consigneeName", "").put("shippingAddress", "").put("consigneeMobile", "")
                .put("drugstoreId", store == null ? "" : store.getString("storeId"))
                .put("drugstoreName", store == null ? "" : store.getString("name"))
                .put("drugstoreAddress", store == null ? "" : store.getString("address"))
                .put("rateStatus", 0).put("rateScore", "0").put("rateContent", "")
                .put("drugPayStatus", 0).put("drugOrderNo", "").put("diagnosisOrderNo", fee > 0 ? number("P") : "")
                .put("drugItems", new JSONArray()).put("buyItems", new JSONArray())
                .put("_userId", u.id).put("_type", type).put("_slot", slot == null ? "" : shift)
                .put("_records", new JSONArray(records)).put("_meetingId", "").put("_roomStatus", 0)
                .put("_express", new JSONArray()).put("_created", ApiServer.now());
        diagnoses.add(d);
        addMessage(d, 0, content, b.optString("images"), "", 1);
        return ok().put("consultId", consultId).put("diagnosisId", d.getString("diagnosisId"))
                .put("orderNo", d.getString("diagnosisOrderNo"));
    }

    private JSONObject summary(JSONObject d) throws JSONException {
        JSONObject doctor = catalog.doctor(d.getString("doctorId"));
        JSONObject o = new JSONObject();
        for (String k : new String[]{"diagnosisId", "consultId", "diagnosisDay", "doctorName", "diagnosisStatus",
                "drugPayStatus", "rateStatus", "diagnosisFee", "medicineFee", "expressFee", "drugOrderNo",
                "diagnosisOrderNo", "expressNo", "expressCode"}) {
            o.put(k, d.get(k));
        }
        return o.put("diagnosisShift", d.getString("diagnosisTime")).put("name", d.getString("patientName"))
                .put("doctorUuid", String.valueOf(doctor.optLong("doctorUserId")))
                .put("doctorOnline", doctor.optInt("online", 1)).put("doctorPhoto", doctor.optString("doctorPhoto"))
                .put("rpWay", d.getInt("qyWay") == 0 ? "门店自提" : "送药上门").put("rpStats", "")
                .put("diagnosisCancel", status(d) == 0 || status(d) == 4 ? 0 : 1);
    }

    /** The user's diagnoses, newest first; "statu" filters by status. */
    JSONObject list(Accounts.User u, JSONObject b) throws JSONException {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject d : diagnoses) {
            if (u.id.equals(d.optString("_userId")) && (!b.has("statu") || b.optInt("statu") == status(d))) {
                mine.add(0, summary(d));
            }
        }
        return ApiServer.page(mine, b);
    }

    JSONObject detail(Accounts.User u, JSONObject b) throws JSONException {
        JSONObject d = find(u, b), o = ok();
        for (Iterator<?> it = d.keys(); it.hasNext(); ) {
            String k = (String) it.next();
            if (!k.startsWith("_")) o.put(k, d.get(k));
        }
        return o.put("consultId", String.valueOf(d.getLong("consultId")));
    }

    JSONObject simpleDetail(Accounts.User u, JSONObject b) throws JSONException {
        return ok().put("diagnosisStatus", status(find(u, b)));
    }

    /** Unpaid (4) becomes 13, waiting (0) becomes 1 (fee refunded); the slot is freed. */
    JSONObject cancel(Accounts.User u, JSONObject b) throws JSONException {
        JSONObject d = find(u, b);
        if (status(d) == 4) d.put("diagnosisStatus", 13);
        else if (status(d) == 0) d.put("diagnosisStatus", 1);
        else throw fail("当前状态不能取消预约");
        return ok();
    }

    JSONObject rate(Accounts.User u, JSONObject b) throws JSONException {
        JSONObject d = find(u, b);
        if (d.getInt("rateStatus") != 1) throw fail("当前状态不能评价");
        int grade = b.optInt("grade");
        if (grade < 1 || grade > 5) throw fail("请选择评分");
        d.put("rateStatus", 2).put("rateScore", String.valueOf(grade)).put("rateContent", b.optString("comment"));
        return ok();
    }

    /** queue = patients ahead of this one at the same doctor, while it waits (status 0). */
    JSONObject statusMessage(Accounts.User u, JSONObject b) throws JSONException {
        JSONObject d = find(u, b);
        d.put("_roomStatus", b.optInt("status"));
        int ahead = 0;
        if (status(d) == 0) {
            for (JSONObject o : diagnoses) {
                if (o.getLong("consultId") < d.getLong("consultId") && status(o) == 0
                        && o.getString("doctorId").equals(d.getString("doctorId"))
                        && o.getString("diagnosisDay").equals(d.getString("diagnosisDay"))) {
                    ahead++;
                }
            }
        }
        return ok().put("queue", ahead);
    }

    /** The unpaid diagnosis, if any (pay 1). */
    JSONObject payStatus(Accounts.User u) throws JSONException {
        for (int i = diagnoses.size() - 1; i >= 0; i--) {
            JSONObject d = diagnoses.get(i);
            if (u.id.equals(d.optString("_userId")) && status(d) == 4) {
                return ok().put("pay", 1).put("diagnosisId", d.getString("diagnosisId"))
                        .put("consultId", String.valueOf(d.getLong("consultId")));
            }
        }
        return ok().put("pay", 0).put("diagnosisId", "").put("consultId", "");
    }

    // ------------------------------------------------------------ consult room, video

    private JSONObject addMessage(JSONObject d, int userType, String content, String images, String voice, int first)
            throws JSONException {
        JSONObject doctor = catalog.doctor(d.getString("doctorId"));
        Accounts.User patient = accounts.users.get(d.getString("_userId"));
        JSONObject m = new JSONObject().put("consultId", d.getLong("consultId")).put("consultReplyId", nextReply++)
                .put("userType", userType).put("content", content).put("images", images).put("voiceFile", voice)
                .put("replyDateTime", ApiServer.now()).put("firstConsult", first)
                .put("doctorId", doctor.getString("doctorId")).put("doctorUserId", doctor.optLong("doctorUserId"))
                .put("doctorPhoto", doctor.optString("doctorPhoto")).put("patientId", Long.parseLong(patient.id))
                .put("patientName", patient.info.optString("name")).put("patientAge", patient.info.optInt("age"))
                .put("patientSex", patient.info.optInt("sex"));
        if (!replies.containsKey(d.getLong("consultId"))) replies.put(d.getLong("consultId"), new ArrayList<JSONObject>());
        replies.get(d.getLong("consultId")).add(m);
        return m;
    }

    /** Messages with consultReplyId >= latestReplyId, oldest first, paged. */
    JSONObject replyList(Accounts.User u, JSONObject b) throws JSONException {
        JSONObject d = find(u, b);
        JSONObject doctor = catalog.doctor(d.getString("doctorId"));
        List<JSONObject> after = new ArrayList<JSONObject>();
        List<JSONObject> all = replies.get(d.getLong("consultId"));
        for (JSONObject m : all == null ? new ArrayList<JSONObject>() : all) {
            if (m.getLong("consultReplyId") >= b.optLong("latestReplyId")) after.add(m);
        }
        return ApiServer.page(after, b).put("expertId", doctor.getString("doctorId"))
                .put("doctorUserId", doctor.optLong("doctorUserId")).put("doctorName", doctor.getString("doctorName"))
                .put("doctorPhoto", doctor.optString("doctorPhoto"));
    }

    private static void roomOpen(JSONObject d) {
        if (status(d) == 4) throw fail("请先支付诊费");
        if (status(d) != 0 && status(d) != 9) throw fail("诊室已关闭");
    }

    /** The patient's message (userType 0). */
    JSONObject reply(Accounts.User u, JSONObject b) throws JSONException {
        JSONObject d = find(u, b);
        roomOpen(d);
        String content = b.optString("content"), images = b.optString("images"), voice = b.optString("voiceFile");
        if (content.isEmpty() && images.isEmpty() && voice.isEmpty()) throw fail("消息内容不能为空");
        return ApiServer.copy(addMessage(d, 0, content, images, voice, 0));
    }

    JSONObject meetingStatus(Accounts.User u, JSONObject b) throws JSONException {
        return ok().put("meetingId", find(u, b).getString("_meetingId"));
    }

    /** start.json (active): the patient opens or rejoins the consult's meeting; enterintovideo.json joins the current one. */
    JSONObject meeting(Accounts.User u, JSONObject b, boolean active) throws JSONException {
        JSONObject d = find(u, b);
        roomOpen(d);
        String meetingId = d.getString("_meetingId");
        if (active && meetingId.isEmpty()) {
            d.put("_meetingId", meetingId = "M" + d.getLong("consultId") + "-" + nextMeeting++);
        } else if (meetingId.isEmpty() || !(active || meetingId.equals(b.optString("meetingId")))) {
            throw fail("视频会议已结束");
        }
        d.put(active ? "_meetingStarted" : "_meetingJoined", meetingId);
        return ok().put("meetingId", meetingId).put("serverIp", "127.0.0.1").put("serverPort", server.port())
                .put("userSequenceId", u.id).put("siteId", "standin").put("siteName", "互联网医院视频诊室")
                .put("meetingKey", "K" + meetingId).put("cmdLineJson", "{}")
                .put("meetingPassword", String.valueOf(d.getLong("consultId") % 1000000));
    }

    // ------------------------------------------------------------ drug orders, payment, express

    /** buyMedicine 1: delivery (qyWay 1, to pay: 1) or store pickup (qyWay 0: 4); 2: not buying (3). */
    JSONObject submitOrder(Accounts.User u, JSONObject b) throws JSONException {
        JSONObject d = find(u, b);
        if (status(d) != 2) throw fail("就诊尚未完成");
        if (d.getInt("drugPayStatus") != 0) throw fail("药品订单已提交");
        String orderNo = number("M");
        if (b.optInt("buyMedicine") == 1) {
            if (d.getInt("qyWay") == 1) {
                JSONObject a = accounts.address(u, b.optString("shippingAddressId"));
                d.put("consigneeName", a.optString("name")).put("consigneeMobile", a.optString("mobile"))
                        .put("shippingAddress", a.optString("allAddress")).put("drugPayStatus", 1);
            } else {
                JSONObject s = catalog.store(b.optString("pharmacyId", d.getString("drugstoreId")));
                d.put("drugstoreId", s == null ? b.optString("pharmacyId") : s.getString("storeId"))
                        .put("drugstoreName", s == null ? b.optString("pharmacyName") : s.getString("name"))
                        .put("drugstoreAddress", s == null ? b.optString("pharmacyAddress") : s.getString("address"))
                        .put("drugPayStatus", 4);
            }
            JSONArray drugs = d.getJSONArray("drugItems"), bought = new JSONArray();
            for (int i = 0; i < drugs.length(); i++) {
                JSONObject g = drugs.getJSONObject(i);
                bought.put(new JSONObject().put("id", g.get("id")).put("name", g.get("name")).put("number", g.get("number"))
                        .put("price", g.get("price")).put("fee", g.get("fee")).put("sourceFlag", "1")
                        .put("createdTime", ApiServer.now()));
            }
            d.put("buyItems", bought);
        } else {
            d.put("drugPayStatus", 3);
        }
        d.put("drugOrderNo", orderNo);
        return ok().put("orderId", orderNo);
    }

    JSONObject cancelOrder(Accounts.User u, JSONObject b) throws JSONException {
        JSONObject d = find(u, b);
        if (d.getInt("drugPayStatus") != 1) throw fail("当前订单不能取消");
        d.put("drugPayStatus", 0).put("drugOrderNo", "").put("buyItems", new JSONArray())
                .put("consigneeName", "").put("consigneeMobile", "").put("shippingAddress", "");
        return ok();
    }

    /** type 2: the consult fee (diagnosisOrderNo), type 1: the drug order; payParam for the Alipay stand-in. */
    JSONObject payParam(Accounts.User u, JSONObject b) throws JSONException {
        String orderNo = b.optString("orderNo");
        int type = b.optInt("type");
        for (JSONObject d : diagnoses) {
            if (!u.id.equals(d.optString("_userId")) || orderNo.isEmpty()) continue;
            boolean fee = type == 2 && orderNo.equals(d.getString("diagnosisOrderNo"));
            boolean drug = type == 1 && orderNo.equals(d.getString("drugOrderNo"));
            if (!fee && !drug) continue;
            if (fee ? status(d) != 4 : d.getInt("drugPayStatus") != 1) throw fail("订单已支付或已关闭");
            int amount = fee ? Integer.parseInt(d.getString("diagnosisFee"))
                    : Integer.parseInt(d.getString("medicineFee")) + Integer.parseInt(d.getString("expressFee"));
            // The sign field is the fixed word "standin" rather than an RSA signature computed
            // over these parameters, whereas the real Alipay mobile payment service verifies that
            // signature and rejects an order whose sign does not match.
            String param = "partner=\"2088000000000000\"&seller_id=\"pay@hospital.example\"&out_trade_no=\"" + orderNo
                    + "\"&subject=\"" + (fee ? "诊费" : "药费") + "\"&body=\"" + d.getString("doctorName")
                    + "\"&total_fee=\"" + String.format("%d.%02d", amount / 100, amount % 100)
                    + "\"&notify_url=\"" + server.url() + "/pay/notify\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&sign=\"standin\"&sign_type=\"RSA\"";
            return ok().put("payParam", param);
        }
        throw fail("订单不存在");
    }

    JSONObject express(Accounts.User u, JSONObject b) throws JSONException {
        JSONObject d = find(u, b);
        boolean shipped = !d.getString("expressNo").isEmpty();
        return ok().put("expressNo", d.getString("expressNo")).put("expressCode", d.getString("expressCode"))
                .put("expressName", d.getString("expressName")).put("expressStatus", String.valueOf(d.getInt("deliveryStatus")))
                .put("expressStatusText", shipped ? "运输中" : "暂无物流信息").put("items", d.getJSONArray("_express"));
    }

    // ------------------------------------------------------------ the doctor's side (tests)

    private JSONObject need(long consultId) {
        JSONObject d = byConsult(consultId);
        if (d == null) throw new IllegalArgumentException("no consult " + consultId);
        return d;
    }

    private void inRoom(JSONObject d) throws JSONException {
        if (status(d) != 0 && status(d) != 9) throw new IllegalStateException("diagnosis status " + status(d));
        d.put("diagnosisStatus", 9);
    }

    long replyAsDoctor(long consultId, String text) throws JSONException {
        JSONObject d = need(consultId);
        inRoom(d);
        JSONObject m = addMessage(d, 1, text, "", "", 0);
        server.push(d.getString("_userId"), "cloud_diagnosis_imagetext_msg", new JSONObject().put("message", text)
                .put("expertId", d.getString("doctorId")).put("type", 3).put("consultId", String.valueOf(consultId)));
        return m.getLong("consultReplyId");
    }

    String inviteVideo(long consultId) throws JSONException {
        JSONObject d = need(consultId);
        inRoom(d);
        String meetingId = "M" + consultId + "-" + nextMeeting++;
        d.put("_meetingId", meetingId);
        JSONObject doctor = catalog.doctor(d.getString("doctorId"));
        server.push(d.getString("_userId"), "video_chat_msg", new JSONObject().put("messageStatus", 0)
                .put("meetingId", meetingId).put("orderId", String.valueOf(consultId))
                .put("sendName", doctor.getString("doctorName")).put("sendPhoto", doctor.optString("doctorPhoto")));
        return meetingId;
    }

    /** Status 2 (已就诊), to rate; with drugs the drug order waits (0), without none is made (6). */
    JSONObject finishVisit(long consultId, String diagnosis, String advice, ApiServer.Drug... drugs) throws JSONException {
        JSONObject d = need(consultId);
        inRoom(d);
        JSONArray items = new JSONArray();
        int total = 0;
        for (int i = 0; i < drugs.length; i++) {
            ApiServer.Drug g = drugs[i];
            total += g.price * g.number;
            items.put(new JSONObject().put("id", "G" + (i + 1)).put("name", g.name).put("unit", g.unit)
                    .put("price", String.valueOf(g.price)).put("referencePrice", String.valueOf(g.price))
                    .put("fee", String.valueOf(g.price * g.number)).put("dose", "遵医嘱").put("number", String.valueOf(g.number))
                    .put("manufacturer", "").put("batchNo", "").put("batch", "").put("remark", ""));
        }
        d.put("diagnosisStatus", 2).put("disease", diagnosis).put("doctorDiagnosis", diagnosis)
                .put("doctorSuggestion", advice).put("drugItems", items).put("medicineFee", String.valueOf(total))
                .put("drugPayStatus", drugs.length > 0 ? 0 : 6).put("rateStatus", 1).put("_meetingId", "");
        server.push(d.getString("_userId"), "cloud_diagnosis_msg", new JSONObject().put("message", "医生已完成诊断")
                .put("messageType", 1).put("orderId", String.valueOf(consultId)));
        return d;
    }

    boolean confirmPayment(String orderNo) throws JSONException {
        for (JSONObject d : diagnoses) {
            if (orderNo.equals(d.getString("diagnosisOrderNo")) && status(d) == 4) {
                d.put("diagnosisStatus", 0).put("paymentStatus", 1).put("paymentTime", ApiServer.now()).put("payWay", "支付宝");
                return true;
            }
            if (orderNo.equals(d.getString("drugOrderNo")) && d.getInt("drugPayStatus") == 1) {
                d.put("drugPayStatus", 2).put("payWay", "支付宝");
                return true;
            }
        }
        return false;
    }

    JSONObject shipOrder(String diagnosisId, String courier, String number) throws JSONException {
        for (JSONObject d : diagnoses) {
            if (d.getString("diagnosisId").equals(diagnosisId)) {
                if (d.getInt("drugPayStatus") != 2) throw new IllegalStateException("drugPayStatus " + d.getInt("drugPayStatus"));
                d.getJSONArray("_express").put(new JSONObject().put("context", courier + "已揽收，运单号 " + number)
                        .put("receiptTime", ApiServer.now()));
                return d.put("expressName", courier).put("expressNo", number).put("expressCode", courier).put("deliveryStatus", 1);
            }
        }
        throw new IllegalArgumentException("no diagnosis " + diagnosisId);
    }
}
