/*
 * Keeps every account in memory and works on the request bodies ApiServer hands it, mostly failing
 * by throwing what ApiServer.fail builds rather than returning an error. A code from sendCode is
 * stored under mobile#type and checked by register (type 1), findPassword (type 2) and a mobile
 * change in updateInfo, each of which removes it once used. Login moves the user's live tokens
 * into the replaced set before issuing a new one, which is how userFor tells -6 from -2. Name and
 * ID number can't change while isRealNameVerify is 1 or 3, and areas, hospitals and card records
 * all come from the shared Catalog.
 */
package com.talvetor.standin;

import static com.talvetor.standin.ApiServer.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the account side of the hospital's API: users, verification codes, tokens (one per
 * user; a newer login makes the old token answer -6), the profile (getinfo/updateinfo), real-name
 * review, receiving addresses and the medical cards bound to offline records. Called by ApiServer
 * under its lock.
 */
class Accounts {

    static class User {
        final String id;
        String password = "", deviceId = "";
        /** The profile keys of getinfo.json (canDiagnosis is computed). */
        final JSONObject info = new JSONObject();
        final List<JSONObject> addresses = new ArrayList<JSONObject>();
        /** Bound medical cards: {hospitalId, cardNo}. */
        final JSONArray cards = new JSONArray();

        User(String id) {
            this.id = id;
        }
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    /** "mobile#type" -> code. */
    final Map<String, String> codes = new HashMap<String, String>();
    /** Live token -> userId. */
    final Map<String, String> tokens = new HashMap<String, String>();
    /** Tokens replaced by a newer login of the same user. */
    private final Set<String> replaced = new HashSet<String>();
    private final Catalog catalog;
    private final Random random = new Random();
    private int nextUser = 10001, nextAddress = 1;

    Accounts(Catalog catalog) {
        this.catalog = catalog;
    }

    static JSONObject ok() {
        return new JSONObject();
    }

    static String md5(String s) {
        try {
            return ApiServer.hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.info.optString("mobile").equals(mobile)) return u;
        }
        return null;
    }

    User find(String userIdOrMobile) {
        User u = users.get(userIdOrMobile);
        return u != null ? u : byMobile(userIdOrMobile);
    }

    User need(String userIdOrMobile) {
        User u = find(userIdOrMobile);
        if (u == null) throw new IllegalArgumentException("no user " + userIdOrMobile);
        return u;
    }

    /** True once a newer login replaced the token (for ApiServer.tokenReplaced). */
    boolean isReplaced(String token) {
        return replaced.contains(token);
    }

    /** The token's user; when required, an unknown token is -2 and a replaced one -6. */
    User userFor(String token, boolean required) {
        String id = token == null ? null : tokens.get(token);
        if (id != null || !required) {
            return id == null ? null : users.get(id);
        }
        if (replaced.contains(token)) {
            throw new ApiServer.Fail(-6, "您的账号已在其他设备登录");
        }
        throw new ApiServer.Fail(-2, "登录已失效，请重新登录");
    }

    // ------------------------------------------------------------ codes, sign-up, login

    JSONObject sendCode(JSONObject b) throws JSONException {
        String mobile = b.optString("mobile");
        int type = b.optInt("type", -1);
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        boolean registered = byMobile(mobile) != null;
        // A registered mobile asking for a sign-up code is the duplicate user: flag 5.
        if (type == 1 && registered) return ok().put("flag", 5).put("message", "该手机号已注册");
        if (type == 2 && !registered) throw fail("该手机号尚未注册");
        codes.put(mobile + "#" + type, String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    private void checkCode(String mobile, int type, String code) {
        String issued = codes.get(mobile + "#" + type);
        if (issued == null || !issued.equals(code)) throw fail("验证码错误");
    }

    JSONObject verify(JSONObject b) {
        checkCode(b.optString("mobile"), b.optInt("type", -1), b.optString("checkCode"));
        return ok();
    }

    JSONObject register(JSONObject b) throws JSONException {
        String mobile = b.optString("loginId");
        checkCode(mobile, 1, b.optString("checkCode"));
        if (byMobile(mobile) != null) throw fail("该手机号已注册");
        if (b.optString("password").isEmpty()) throw fail("请输入密码");
        create(mobile, b.optString("password"));
        codes.remove(mobile + "#1");
        return ok();
    }

    User create(String mobile, String passwordForm) throws JSONException {
        if (byMobile(mobile) != null) throw new IllegalStateException(mobile + " is registered");
        User u = new User(String.valueOf(nextUser++));
        u.password = passwordForm;
        u.info.put("userId", u.id).put("mobile", mobile).put("loginName", mobile).put("name", "")
                .put("nickName", "").put("identityCard", "").put("cardImg", "").put("sex", 3).put("age", 0)
                .put("birthday", "").put("headImage", "").put("healthCard", "").put("gmtCreated", ApiServer.now())
                .put("isRealNameVerify", 0).put("provinceName", "").put("cityName", "").put("noPassReason", "");
        users.put(u.id, u);
        return u;
    }

    JSONObject findPassword(JSONObject b) {
        String mobile = b.optString("mobile");
        User u = byMobile(mobile);
        if (u == null) throw fail("该手机号尚未注册");
        checkCode(mobile, 2, b.optString("checkCode"));
        if (b.optString("password").isEmpty()) throw fail("请输入新密码");
        u.password = b.optString("password");
        codes.remove(mobile + "#2");
        return ok();
    }

    JSONObject login(JSONObject b) throws JSONException {
        User u = byMobile(b.optString("loginId"));
        if (u == null || !u.password.equals(b.optString("password"))) throw fail("用户名或密码错误");
        for (Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(u.id)) {
                replaced.add(e.getKey());
                it.remove();
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        u.deviceId = b.optString("deviceId");
        return ok().put("authentication", token).put("userId", u.id);
    }

    JSONObject logout(String token) {
        if (token != null) {
            tokens.remove(token);
            replaced.remove(token);
        }
        return ok();
    }

    // ------------------------------------------------------------ profile

    /** Booking needs a name, an ID number and a city: canDiagnosis 0; otherwise 1 (fill in first). */
    boolean complete(User u) {
        return !u.info.optString("name").isEmpty() && !u.info.optString("identityCard").isEmpty()
                && u.info.has("cityCode");
    }

    JSONObject info(User u) throws JSONException {
        return ApiServer.copy(u.info).put("canDiagnosis", complete(u) ? 0 : 1);
    }

    JSONObject modifyPassword(User u, JSONObject b) {
        if (!u.password.equals(b.optString("oldPwd"))) throw fail("原密码错误");
        if (b.optString("newPwd").isEmpty()) throw fail("请输入新密码");
        u.password = b.optString("newPwd");
        return ok();
    }

    JSONObject updateInfo(User u, JSONObject b, String token) throws JSONException {
        String v;
        if (!(v = b.optString("nickname")).isEmpty()) u.info.put("nickName", v);
        if (!(v = b.optString("headImageUrl")).isEmpty()) u.info.put("headImage", v);
        if (!(v = b.optString("mobile")).isEmpty() && !v.equals(u.info.optString("mobile"))) {
            if (byMobile(v) != null) throw fail("该手机号已注册");
            String code = b.optString("checkCode");
            if (!code.equals(codes.get(v + "#1"))) throw fail("验证码错误");
            u.info.put("mobile", v).put("loginName", v);
            codes.remove(v + "#1");
        }
        int verify = u.info.optInt("isRealNameVerify");
        boolean locked = verify == 1 || verify == 3;
        if (!(v = b.optString("userName")).isEmpty() && !v.equals(u.info.optString("name"))) {
            if (locked) throw fail("实名认证审核中或已通过，不能修改姓名");
            u.info.put("name", v);
        }
        if (!(v = b.optString("identityCard")).isEmpty() && !v.equals(u.info.optString("identityCard"))) {
            if (locked) throw fail("实名认证审核中或已通过，不能修改身份证号");
            setIdCard(u, v);
        }
        if (!(v = b.optString("provinceCode")).isEmpty()) setArea(u, "province", v);
        if (!(v = b.optString("cityCode")).isEmpty()) setArea(u, "city", v);
        return ok().put("authentication", token == null ? "" : token);
    }

    private void setArea(User u, String kind, String id) throws JSONException {
        JSONObject a = catalog.areas.get(id);
        if (a == null || !id.matches("\\d+")) throw fail("地区不存在");
        u.info.put(kind + "Code", Integer.parseInt(id)).put(kind + "Name", a.getString("name"));
        if (kind.equals("city")) setArea(u, "province", a.getString("parentId"));
    }

    /** Stores the ID number; an 18-digit one also gives birthday, sex and age. */
    private void setIdCard(User u, String id) throws JSONException {
        u.info.put("identityCard", id);
        if (id.matches("\\d{17}[\\dXx]")) {
            int year = Integer.parseInt(id.substring(6, 10));
            String birthday = year + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
            int age = Integer.parseInt(ApiServer.day(0, "yyyy")) - year;
            if (ApiServer.day(0, "MMdd").compareTo(id.substring(10, 14)) < 0) age--;
            u.info.put("birthday", birthday).put("age", age).put("sex", (id.charAt(16) - '0') % 2 == 1 ? 1 : 2);
        }
    }

    User complete(User u, String name, String identityCard, String cityId) throws JSONException {
        u.info.put("name", name);
        setIdCard(u, identityCard);
        setArea(u, "city", cityId);
        return u;
    }

    /** valicertno.json: the real-name request, then under review (3). */
    JSONObject realName(User u, JSONObject b) throws JSONException {
        String name = b.optString("name"), id = b.optString("identityCard");
        if (name.isEmpty() || id.isEmpty()) throw fail("请填写真实姓名和身份证号");
        if (b.optString("identityCardImage").isEmpty()) throw fail("请上传身份证照片");
        if (u.info.optInt("isRealNameVerify") == 1) throw fail("您已通过实名认证");
        u.info.put("name", name).put("cardImg", b.optString("identityCardImage"))
                .put("isRealNameVerify", 3).put("noPassReason", "");
        setIdCard(u, id);
        return ok();
    }

    JSONObject verdict(User u, int state, String reason) throws JSONException {
        return u.info.put("isRealNameVerify", state).put("noPassReason", reason == null ? "" : reason);
    }

    // ------------------------------------------------------------ addresses

    JSONObject addAddress(User u, JSONObject b) throws JSONException {
        JSONObject a = new JSONObject().put("id", String.valueOf(nextAddress++)).put("gmtCreated", ApiServer.now());
        fillAddress(a, b);
        if (a.optString("name").isEmpty() || a.optString("mobile").isEmpty() || a.optString("address").isEmpty()
                || a.optString("cityId").isEmpty()) {
            nextAddress--;
            throw fail("请填写完整的收货信息");
        }
        u.addresses.add(a);
        return ok().put("addressId", a.getString("id"));
    }

    /** Add sends the number as "phone", update as "mobile": either sets both. Names come from the area table. */
    private void fillAddress(JSONObject a, JSONObject b) throws JSONException {
        for (String k : new String[]{"name", "address", "provinceId", "cityId", "districtId"}) {
            if (!b.optString(k).isEmpty()) a.put(k, b.optString(k));
        }
        String number = !b.optString("mobile").isEmpty() ? b.optString("mobile") : b.optString("phone");
        if (!number.isEmpty()) a.put("mobile", number).put("phone", number);
        StringBuilder all = new StringBuilder();
        for (String level : new String[]{"province", "city", "district"}) {
            String id = a.optString(level + "Id");
            JSONObject area = catalog.areas.get(id);
            if (!id.isEmpty() && area == null) throw fail("地区不存在");
            String name = area == null ? "" : area.getString("name");
            a.put(level + "Name", name);
            if (!name.equals("无")) all.append(name);
        }
        a.put("allAddress", all + a.optString("address")).put("gmtModified", ApiServer.now());
    }

    JSONObject address(User u, String id) {
        for (JSONObject a : u.addresses) {
            if (a.optString("id").equals(id)) return a;
        }
        throw fail("收货地址不存在");
    }

    JSONObject addressList(User u) throws JSONException {
        return ok().put("items", new JSONArray(u.addresses));
    }

    JSONObject updateAddress(User u, JSONObject b) throws JSONException {
        fillAddress(address(u, b.optString("addressId")), b);
        return ok();
    }

    JSONObject deleteAddress(User u, JSONObject b) {
        u.addresses.remove(address(u, b.optString("addressId")));
        return ok();
    }

    // ------------------------------------------------------------ medical cards, offline records

    JSONObject bindCard(User u, JSONObject b) throws JSONException {
        String hospitalId = b.optString("hospitalId"), cardNo = b.optString("cardNo");
        if (!catalog.hospitals.containsKey(hospitalId)) throw fail("医院不存在");
        if (catalog.records(hospitalId, cardNo) == null) throw fail("未找到该就诊卡的就诊记录");
        for (int i = 0; i < u.cards.length(); i++) {
            JSONObject c = u.cards.getJSONObject(i);
            if (c.getString("hospitalId").equals(hospitalId) && c.getString("cardNo").equals(cardNo)) return ok();
        }
        u.cards.put(new JSONObject().put("hospitalId", hospitalId).put("cardNo", cardNo));
        return ok();
    }

    /** Per hospital, the records of the user's bound cards. */
    JSONObject offlineRecords(User u) throws JSONException {
        Map<String, JSONObject> byHospital = new LinkedHashMap<String, JSONObject>();
        for (int i = 0; i < u.cards.length(); i++) {
            JSONObject c = u.cards.getJSONObject(i);
            String h = c.getString("hospitalId");
            if (!byHospital.containsKey(h)) {
                byHospital.put(h, new JSONObject().put("hospitalId", h)
                        .put("hospitalName", catalog.hospitals.get(h).getString("hospName"))
                        .put("diagnosisItems", new JSONArray()));
            }
            JSONArray records = catalog.records(h, c.getString("cardNo"));
            for (int j = 0; j < records.length(); j++) {
                byHospital.get(h).getJSONArray("diagnosisItems").put(records.get(j));
            }
        }
        return ok().put("hospitalItems", new JSONArray(byHospital.values()));
    }

    /** The medicalRecordIds the user may attach to a diagnosis. */
    Set<String> recordIds(User u) throws JSONException {
        Set<String> ids = new HashSet<String>();
        JSONArray hospitals = offlineRecords(u).getJSONArray("hospitalItems");
        for (int i = 0; i < hospitals.length(); i++) {
            JSONArray items = hospitals.getJSONObject(i).getJSONArray("diagnosisItems");
            for (int j = 0; j < items.length(); j++) ids.add(items.getJSONObject(j).getString("medicalRecordId"));
        }
        return ids;
    }
}
