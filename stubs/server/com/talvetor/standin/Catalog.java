package com.talvetor.standin;

import static com.talvetor.standin.ApiServer.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the hospital's catalog API: the seed data (area tree, hospitals, pharmacies,
 * doctors with their shifts, banners, hot diseases, version, web pages, offline records) and each
 * user's followed doctors. Slot occupancy and patient counts come from Visits. Called by ApiServer
 * under its lock.
 */
class Catalog {

    /** Area id -> {id, name, parentId, level (1 province, 2 city, 3 district)}; the id is also its code. */
    final Map<String, JSONObject> areas = new LinkedHashMap<String, JSONObject>();
    private final JSONArray areaTree;
    final Map<String, JSONObject> hospitals = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> stores = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> doctors = new LinkedHashMap<String, JSONObject>();
    private final JSONArray banners, hotDiseases, offlineRecords;
    final JSONObject pages, version;
    final int expressFee;
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    Visits visits;

    Catalog(JSONObject seed) throws JSONException {
        areaTree = seed.getJSONArray("areas");
        for (int i = 0; i < areaTree.length(); i++) {
            JSONObject p = areaTree.getJSONObject(i);
            addArea(p, "0", 1);
            JSONArray cities = p.getJSONArray("cityItems");
            for (int j = 0; j < cities.length(); j++) {
                JSONObject c = cities.getJSONObject(j);
                addArea(c, p.getString("id"), 2);
                JSONArray districts = c.getJSONArray("districtItems");
                for (int k = 0; k < districts.length(); k++) {
                    addArea(districts.getJSONObject(k), c.getString("id"), 3);
                }
            }
        }
        index(seed.getJSONArray("hospitals"), "hospId", hospitals);
        index(seed.getJSONArray("stores"), "storeId", stores);
        index(seed.getJSONArray("doctors"), "doctorId", doctors);
        banners = seed.getJSONArray("banners");
        hotDiseases = seed.getJSONArray("hotDiseases");
        offlineRecords = seed.getJSONArray("offlineRecords");
        pages = seed.getJSONObject("pages");
        version = seed.getJSONObject("version");
        expressFee = seed.getInt("expressFee");
    }

    private void addArea(JSONObject node, String parentId, int level) throws JSONException {
        String id = node.getString("id");
        if (level < 3) node.put("code", id);
        areas.put(id, new JSONObject().put("id", id).put("name", node.getString("name"))
                .put("parentId", parentId).put("level", level));
    }

    private static void index(JSONArray list, String key, Map<String, JSONObject> into) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            into.put(list.getJSONObject(i).getString(key), list.getJSONObject(i));
        }
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            if (from.has(k)) o.put(k, from.get(k));
        }
        return o;
    }

    JSONObject doctor(String id) {
        return doctors.get(id);
    }

    JSONObject store(String id) {
        return stores.get(id);
    }

    JSONArray records(String hospitalId, String cardNo) throws JSONException {
        for (int i = 0; i < offlineRecords.length(); i++) {
            JSONObject r = offlineRecords.getJSONObject(i);
            if (r.getString("hospitalId").equals(hospitalId) && r.getString("cardNo").equals(cardNo)) {
                return r.getJSONArray("records");
            }
        }
        return null;
    }

    // ------------------------------------------------------------ home page, version

    JSONObject banners() throws JSONException {
        return new JSONObject().put("items", banners);
    }

    JSONObject hotDiseases() throws JSONException {
        return new JSONObject().put("items", hotDiseases);
    }

    // ------------------------------------------------------------ areas, hospitals, stores

    JSONObject allAreas() throws JSONException {
        return new JSONObject().put("provinceItems", areaTree);
    }

    /** [province, city, district] of an area, top first. */
    List<JSONObject> chain(String areaId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a = areas.get(areaId); a != null; a = areas.get(a.optString("parentId"))) {
            out.add(0, a);
        }
        return out;
    }

    private static JSONObject city(JSONObject area) throws JSONException {
        return new JSONObject().put("areaId", area.getString("id")).put("areaName", area.getString("name"))
                .put("parentId", area.getString("parentId"));
    }

    /** type 0: provinces, 1: cities, 2: districts. */
    JSONObject areaList(JSONObject b) throws JSONException {
        int level = b.optInt("type", 0) + 1;
        JSONArray items = new JSONArray();
        for (JSONObject a : areas.values()) {
            if (a.getInt("level") == level) items.put(city(a));
        }
        return new JSONObject().put("items", items);
    }

    JSONObject children(JSONObject b) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject a : areas.values()) {
            if (a.getString("parentId").equals(b.optString("areaId"))) items.put(city(a));
        }
        return new JSONObject().put("items", items);
    }

    /** A located name ("杭州市") gives the area whose children hold it: a city's province, or a province itself. */
    JSONObject areaByName(JSONObject b) throws JSONException {
        String name = b.optString("areaName");
        for (int level = 1; level <= 3; level++) {
            for (JSONObject a : areas.values()) {
                if (a.getInt("level") == level && !name.isEmpty() && name.startsWith(a.getString("name"))) {
                    return city(level == 1 ? a : areas.get(a.getString("parentId")));
                }
            }
        }
        throw fail("未找到该地区");
    }

    private static String plain(String s) {
        return s.replace("省", "").replace("市", "");
    }

    JSONObject hospitalList(JSONObject b) throws JSONException {
        String[] wanted = {b.optString("provinceName"), b.optString("cityName"), b.optString("countyName")};
        JSONArray items = new JSONArray();
        for (JSONObject h : hospitals.values()) {
            List<JSONObject> chain = chain(h.getString("areaId"));
            boolean match = true;
            for (int i = 0; i < 3; i++) {
                match &= wanted[i].isEmpty() || plain(wanted[i]).equals(plain(chain.get(i).getString("name")));
            }
            if (match) items.put(pick(h, "hospId", "hospName"));
        }
        return new JSONObject().put("items", items);
    }

    /** Region text like "浙江省杭州市西湖区", "北京市朝阳区" or "浙江省杭州市" against the store's area. */
    private boolean inRegion(JSONObject store, String text) throws JSONException {
        String rest = plain(text);
        for (JSONObject a : chain(store.getString("areaId"))) {
            String name = plain(a.getString("name"));
            if (rest.isEmpty() || name.equals("无")) return true;
            if (!rest.startsWith(name)) return false;
            rest = rest.substring(name.length());
            if (a.getInt("level") == 1 && rest.startsWith(name)) rest = rest.substring(name.length());
        }
        return true;
    }

    /** By region text, or by the point (within 50 km, nearest first); distance in metres. */
    JSONObject storeList(JSONObject b) throws JSONException {
        String address = b.optString("address");
        double lat = parse(b.optString("latitude")), lng = parse(b.optString("longitude"));
        boolean point = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject s : stores.values()) {
            if (!address.isEmpty() && !inRegion(s, address)) continue;
            JSONObject o = pick(s, "storeId", "name", "address", "tel", "serviceTime", "latitude", "longitude");
            long metres = point ? Math.round(distance(lat, lng, s.getDouble("latitude"), s.getDouble("longitude"))) : -1;
            if (point && address.isEmpty() && metres > 50000) continue;
            found.add(o.put("distance", metres < 0 ? "" : String.valueOf(metres)));
        }
        if (point) {
            Collections.sort(found, (x, y) -> Long.compare(Long.parseLong(x.optString("distance")),
                    Long.parseLong(y.optString("distance"))));
        }
        return new JSONObject().put("items", new JSONArray(found));
    }

    private static double parse(String s) {
        try {
            return s.isEmpty() ? Double.NaN : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ------------------------------------------------------------ doctors, follows, shifts

    private JSONObject summary(JSONObject d) throws JSONException {
        return pick(d, "doctorId", "doctorName", "doctorAcademicTitle", "doctorTechnicalTitle", "doctorPhoto",
                "feature", "hospitalId", "departmentId", "departmentName", "online", "sex", "consultNow", "rate")
                .put("hospitalName", hospitals.get(d.getString("hospitalId")).getString("hospName"))
                .put("patientCount", d.optInt("patientCount") + visits.patientsOf(d.getString("doctorId")))
                .put("consultReservation", d.optInt("consultReservation", d.getJSONArray("shifts").length() > 0 ? 1 : 2));
    }

    private JSONObject pageOf(Iterable<String> ids, JSONObject b) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String id : ids) list.add(summary(doctors.get(id)));
        return ApiServer.page(list, b);
    }

    JSONObject recommend(JSONObject b) throws JSONException {
        return pageOf(doctors.keySet(), b);
    }

    /** q against name, feature, diseases, hospital and department; doctorTechnicalTitle exactly. */
    JSONObject search(JSONObject b) throws JSONException {
        String q = b.optString("q").trim(), title = b.optString("doctorTechnicalTitle");
        List<String> ids = new ArrayList<String>();
        for (JSONObject d : doctors.values()) {
            String text = d.getString("doctorName") + " " + d.getString("feature") + " " + d.getJSONArray("diseases")
                    + " " + hospitals.get(d.getString("hospitalId")).getString("hospName") + " " + d.getString("departmentName");
            if ((q.isEmpty() || text.contains(q)) && (title.isEmpty() || title.equals(d.getString("doctorTechnicalTitle")))) {
                ids.add(d.getString("doctorId"));
            }
        }
        return pageOf(ids, b);
    }

    Set<String> followsOf(String userId) {
        if (!follows.containsKey(userId)) follows.put(userId, new LinkedHashSet<String>());
        return follows.get(userId);
    }

    JSONObject followList(Accounts.User u, JSONObject b) throws JSONException {
        return pageOf(followsOf(u.id), b);
    }

    /** add.json adds (again is fine), cancel.json removes. */
    JSONObject follow(Accounts.User u, JSONObject b, boolean add) {
        String id = b.optString("doctorId");
        if (!doctors.containsKey(id)) throw fail("医生不存在");
        if (add) followsOf(u.id).add(id);
        else followsOf(u.id).remove(id);
        return new JSONObject();
    }

    /** relation 0 = followed by this token's user, 1 otherwise; shifcaseId is the "now" shift. */
    JSONObject detail(JSONObject b, Accounts.User u) throws JSONException {
        JSONObject d = doctors.get(b.optString("doctorId"));
        if (d == null) throw fail("医生不存在");
        JSONObject o = summary(d);
        boolean now = d.optInt("consultNow") == 1;
        return o.put("introduction", d.optString("introduction"))
                .put("relation", u != null && followsOf(u.id).contains(d.getString("doctorId")) ? 0 : 1)
                .put("shiftcaseing", o.getInt("consultReservation")).put("fee", d.optInt("fee"))
                .put("patientNum", o.getInt("patientCount")).put("rate", String.valueOf(d.optDouble("rate", 0)))
                .put("shifcaseId", now ? "NOW-" + d.getString("doctorId") : "");
    }

    /** The doctor's slots from today's date: {shiftCaseId, doctorId, day, date, startTime, endTime, price, count}. */
    List<JSONObject> slots(JSONObject d) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray shifts = d.getJSONArray("shifts");
        for (int i = 0; i < shifts.length(); i++) {
            JSONObject s = shifts.getJSONObject(i);
            int day = s.getInt("day");
            out.add(new JSONObject().put("shiftCaseId", d.getString("doctorId") + "-" + ApiServer.day(day, "yyyyMMdd")
                    + "-" + s.getString("startTime").replace(":", "")).put("doctorId", d.getString("doctorId"))
                    .put("day", day).put("date", ApiServer.day(day, "yyyy-MM-dd"))
                    .put("startTime", s.getString("startTime")).put("endTime", s.getString("endTime"))
                    .put("price", s.getInt("price")).put("count", s.getInt("count")));
        }
        return out;
    }

    JSONObject slot(String shiftCaseId) throws JSONException {
        for (JSONObject d : doctors.values()) {
            for (JSONObject s : slots(d)) {
                if (s.getString("shiftCaseId").equals(shiftCaseId)) return s;
            }
        }
        return null;
    }

    /** dateList by day; status 1 bookable, 2 full, 3 booked by this user. */
    JSONObject schedule(JSONObject b, Accounts.User u) throws JSONException {
        JSONObject d = doctors.get(b.optString("doctorId"));
        if (d == null) throw fail("医生不存在");
        Map<String, JSONObject> days = new LinkedHashMap<String, JSONObject>();
        List<JSONObject> slots = slots(d);
        Collections.sort(slots, (x, y) -> (x.optString("date") + x.optString("startTime"))
                .compareTo(y.optString("date") + y.optString("startTime")));
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        for (JSONObject s : slots) {
            String date = s.getString("date");
            if (!days.containsKey(date)) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.add(java.util.Calendar.DAY_OF_MONTH, s.getInt("day"));
                days.put(date, new JSONObject().put("date", date).put("simpleDate", date.substring(5))
                        .put("week", weeks[c.get(java.util.Calendar.DAY_OF_WEEK) - 1]).put("items", new JSONArray()));
            }
            List<String> booked = visits.bookings(s.getString("shiftCaseId"));
            int status = u != null && booked.contains(u.id) ? 3 : booked.size() >= s.getInt("count") ? 2 : 1;
            days.get(date).getJSONArray("items").put(pick(s, "shiftCaseId", "price", "startTime", "endTime", "count")
                    .put("paitentconut", booked.size()).put("status", status));
        }
        return new JSONObject().put("dateList", new JSONArray(days.values()));
    }
}
