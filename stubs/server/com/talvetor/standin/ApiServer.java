package com.talvetor.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the hospital's HTTP JSON API (ServerConfig.baseUrl), in-process on 127.0.0.1.
 * Every path the app posts to is answered from in-memory state:
 * Accounts (users, codes, tokens, profile, addresses, medical cards), Catalog (seed.json: areas,
 * hospitals, stores, doctors, schedules, banners, version; follows) and Visits (diagnoses, consult
 * messages, meetings, drug orders, payments). Uploads are stored and served back by GET, as are
 * the seed's images and web pages. The doctor's side, which has no client path, is the public
 * control API below; the acts the app hears of by push go to a {@link Pusher}.
 */
public class ApiServer {

    /** A business or session error, answered as {"code":code,"errorInfo":text}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    static Fail fail(String text) {
        return new Fail(1, text);
    }

    /** A drug the doctor prescribes in finishVisit; price in fen. */
    public static class Drug {
        public final String name, unit;
        public final int price, number;

        public Drug(String name, String unit, int price, int number) {
            this.name = name;
            this.unit = unit;
            this.price = price;
            this.number = number;
        }
    }

    private interface Route {
        JSONObject on(JSONObject body, Accounts.User user, String token) throws JSONException;
    }

    private static final Set<String> UPLOADS = new HashSet<String>(java.util.Arrays.asList(
            "/file/uploadconsultfile.json", "/file/uploadpatientaudit.json", "/file/uploaduserhead.json"));

    private final HttpServer http;
    private ExecutorService pool;
    private final String base;
    private String apiKey;
    private Pusher pusher;

    final Accounts accounts;
    final Catalog catalog;
    final Visits visits;

    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Set<String> open = new HashSet<String>();
    private final Map<String, Deque<JSONObject>> failures = new HashMap<String, Deque<JSONObject>>();
    private final List<JSONObject> requests = new ArrayList<JSONObject>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Set<String> images = new HashSet<String>();
    private final List<String[]> pending = new ArrayList<String[]>();
    private byte[] updatePackage;

    public ApiServer() {
        this(0);
    }

    public ApiServer(int port) {
        try {
            // Without TCP_NODELAY each reply waits ~40 ms on the client's delayed ACK.
            System.setProperty("sun.net.httpserver.nodelay", "true");
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            base = "http://127.0.0.1:" + http.getAddress().getPort();
            String seed = readAll(ApiServer.class.getResourceAsStream("seed.json"));
            Matcher m = Pattern.compile("\\{base\\}(/img/[^\"]+)").matcher(seed);
            while (m.find()) {
                images.add(m.group(1));
            }
            catalog = new Catalog(new JSONObject(seed.replace("{base}", base)));
            accounts = new Accounts(catalog);
            visits = new Visits(this, catalog, accounts);
            catalog.visits = visits;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("seed.json", e);
        }
        routes();
        http.createContext("/", this::handle);
    }

    public ApiServer start() {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    /** "http://127.0.0.1:PORT", the value for SERVER / ServerConfig.baseUrl. */
    public String url() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API key the app signs with (API_KEY); null means the keyless SHA-256 form. */
    public synchronized void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public synchronized void setPusher(Pusher pusher) {
        this.pusher = pusher;
    }

    // ---------------------------------------------------------------- the paths

    private void open(String path, Route r) {
        routes.put(path, r);
        open.add(path);
    }

    private void user(String path, Route r) {
        routes.put(path, r);
    }

    private void routes() {
        open("/patient/user/login.json", (b, u, t) -> accounts.login(b));
        open("/patient/user/logout.json", (b, u, t) -> accounts.logout(t));
        open("/common/checkcode/getcode.json", (b, u, t) -> accounts.sendCode(b));
        open("/common/checkcode/verify.json", (b, u, t) -> accounts.verify(b));
        open("/patient/user/register.json", (b, u, t) -> accounts.register(b));
        open("/patient/user/findpassword.json", (b, u, t) -> accounts.findPassword(b));
        user("/patient/user/getinfo.json", (b, u, t) -> accounts.info(u));
        user("/patient/user/modifypassword.json", (b, u, t) -> accounts.modifyPassword(u, b));
        user("/patient/user/updateinfo.json", (b, u, t) -> accounts.updateInfo(u, b, t));
        user("/patient/user/valicertno.json", (b, u, t) -> accounts.realName(u, b));
        user("/patient/address/add.json", (b, u, t) -> accounts.addAddress(u, b));
        user("/patient/address/list.json", (b, u, t) -> accounts.addressList(u));
        user("/patient/address/update.json", (b, u, t) -> accounts.updateAddress(u, b));
        user("/patient/address/deletebyid.json", (b, u, t) -> accounts.deleteAddress(u, b));
        user("/patient/diagnosis/offlinediagnosislistbycardno.json", (b, u, t) -> accounts.bindCard(u, b));
        user("/patient/diagnosis/offlinediagnosislist.json", (b, u, t) -> accounts.offlineRecords(u));

        open("/common/getbanner.json", (b, u, t) -> catalog.banners());
        open("/common/getHotDisease.json", (b, u, t) -> catalog.hotDiseases());
        open("/common/version/getinfo.json", (b, u, t) -> new JSONObject(catalog.version.toString()));
        open("/patient/doctor/doctorsearch/recommendlist.json", (b, u, t) -> catalog.recommend(b));
        open("/patient/doctor/doctorsearch/list.json", (b, u, t) -> catalog.search(b));
        open("/patient/doctor/doctordetail/getinfobyid.json", (b, u, t) -> catalog.detail(b, u));
        open("/patient/doctor/doctorshiftcase/list.json", (b, u, t) -> catalog.schedule(b, u));
        user("/patient/doctor/doctorfollow/list.json", (b, u, t) -> catalog.followList(u, b));
        user("/patient/doctor/doctorfollow/add.json", (b, u, t) -> catalog.follow(u, b, true));
        user("/patient/doctor/doctorfollow/cancel.json", (b, u, t) -> catalog.follow(u, b, false));
        open("/common/area/getallarea.json", (b, u, t) -> catalog.allAreas());
        open("/common/area/getprovincelist.json", (b, u, t) -> catalog.areaList(b));
        open("/common/area/getchildlist.json", (b, u, t) -> catalog.children(b));
        open("/common/area/getareabyname.json", (b, u, t) -> catalog.areaByName(b));
        user("/common/area/hospitallist.json", (b, u, t) -> catalog.hospitalList(b));
        user("/common/area/storelist.json", (b, u, t) -> catalog.storeList(b));

        user("/patient/diagnosis/submit.json", (b, u, t) -> visits.submit(u, b));
        user("/patient/diagnosis/diagnosislist.json", (b, u, t) -> visits.list(u, b));
        user("/patient/diagnosis/detailbyid.json", (b, u, t) -> visits.detail(u, b));
        user("/patient/diagnosis/simpledetailbyid.json", (b, u, t) -> visits.simpleDetail(u, b));
        user("/patient/diagnosis/cancel.json", (b, u, t) -> visits.cancel(u, b));
        user("/patient/diagnosis/rate.json", (b, u, t) -> visits.rate(u, b));
        user("/patient/diagnosis/statusmessage.json", (b, u, t) -> visits.statusMessage(u, b));
        user("/patient/diagnosis/meetingstatus.json", (b, u, t) -> visits.meetingStatus(u, b));
        user("/patient/video/start.json", (b, u, t) -> visits.meeting(u, b, true));
        user("/patient/diagnosis/enterintovideo.json", (b, u, t) -> visits.meeting(u, b, false));
        user("/patient/consult/detaillist.json", (b, u, t) -> visits.replyList(u, b));
        user("/patient/consult/reply.json", (b, u, t) -> visits.reply(u, b));
        user("/patient/diagnosis/expressInfo.json", (b, u, t) -> visits.express(u, b));
        user("/patient/diagnosis/diagnosisstatus.json", (b, u, t) -> visits.payStatus(u));
        user("/patient/order/submit.json", (b, u, t) -> visits.submitOrder(u, b));
        user("/patient/order/cancel.json", (b, u, t) -> visits.cancelOrder(u, b));
        user("/patient/pay/alipay/getpayparam.json", (b, u, t) -> visits.payParam(u, b));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readBytes(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            JSONObject reply = null;
            if ("POST".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    reply = UPLOADS.contains(path) ? upload(path, ex.getRequestHeaders(), body)
                            : post(path, ex.getRequestHeaders(), body);
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            deliver();
        }
    }

    private JSONObject post(String path, Headers headers, byte[] raw) throws JSONException {
        Route route = routes.get(path);
        if (route == null) {
            return null;
        }
        String token = headers.getFirst("authentication");
        String text = new String(raw, StandardCharsets.UTF_8);
        requests.add(new JSONObject().put("path", path).put("token", token == null ? "" : token).put("body", text));
        try {
            String sign = sign(token, text);
            if (!sign.equals(headers.getFirst("sign"))) {
                throw fail("签名校验失败");
            }
            JSONObject forced = forced(path);
            if (forced != null) {
                return forced;
            }
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            Accounts.User user = accounts.userFor(token, !open.contains(path));
            JSONObject reply = route.on(body, user, token);
            return reply.has("code") ? reply : reply.put("code", 0);
        } catch (Fail f) {
            return error(f.code, f.getMessage());
        } catch (JSONException e) {
            return error(1, "请求参数错误：" + e.getMessage());
        }
    }

    /** The multipart upload: one part named "file", stored and answered with its URL. */
    private JSONObject upload(String path, Headers headers, byte[] raw) throws JSONException {
        String token = headers.getFirst("authentication");
        try {
            JSONObject forced = forced(path);
            if (forced != null) {
                return forced;
            }
            Accounts.User user = accounts.userFor(token, true);
            String type = String.valueOf(headers.getFirst("Content-Type"));
            int at = type.indexOf("boundary=");
            if (at < 0) {
                throw fail("上传格式错误");
            }
            String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
            String[] name = new String[1];
            byte[] data = filePart(raw, boundary, name);
            if (data == null) {
                throw fail("未找到上传文件");
            }
            String ext = name[0].lastIndexOf('.') >= 0 ? name[0].substring(name[0].lastIndexOf('.')).toLowerCase() : "";
            if (!ext.matches("\\.[a-z0-9]{1,5}")) {
                ext = "";
            }
            String filePath = "/files/" + (files.size() + 1) + ext;
            files.put(filePath, data);
            requests.add(new JSONObject().put("path", path).put("token", token).put("userId", user.id)
                    .put("name", name[0]).put("size", data.length).put("url", base + filePath));
            return new JSONObject().put("code", 0).put("url", base + filePath);
        } catch (Fail f) {
            return error(f.code, f.getMessage());
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        byte[] file = null;
        synchronized (this) {
            file = files.get(path);
        }
        if (file != null) {
            send(ex, 200, contentType(path), file);
        } else if (images.contains(path)) {
            send(ex, 200, "image/png", png(path.hashCode()));
        } else if (catalog.pages.has(path)) {
            JSONObject p = catalog.pages.optJSONObject(path);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.optString("title")
                    + "</title></head><body><h1>" + p.optString("title") + "</h1><p>" + p.optString("body")
                    + "</p></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if ((base + path).equals(catalog.version.optString("downUrl"))) {
            byte[] apk;
            synchronized (this) {
                apk = updatePackage;
            }
            send(ex, 200, "application/vnd.android.package-archive", apk != null ? apk
                    : ("stand-in package " + catalog.version.optString("versionName")).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            ex.getResponseBody().write(data);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".amr")) return "audio/amr";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    static JSONObject error(int code, String text) {
        try {
            return new JSONObject().put("code", code).put("errorInfo", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject forced(String path) {
        Deque<JSONObject> q = failures.get(path);
        return q == null ? null : q.poll();
    }

    /** What com.talvetor.guahao.Security.Security.sign computes, from this server's own key. */
    private String sign(String token, String body) {
        try {
            byte[] data = ((token == null ? "" : token) + body).getBytes(StandardCharsets.UTF_8);
            if (apiKey == null || apiKey.isEmpty()) {
                return hex(MessageDigest.getInstance("SHA-256").digest(data));
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(apiKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The bytes of the multipart part named "file"; its file name goes to name[0]. */
    private static byte[] filePart(byte[] raw, String boundary, String[] name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(raw, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), Math.max(headEnd, 0));
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.matches("(?is).*name=\"file\".*")) {
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                name[0] = m.find() ? m.group(1) : "file";
                byte[] data = new byte[next - headEnd - 4];
                System.arraycopy(raw, headEnd + 4, data, 0, data.length);
                return data;
            }
            at = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A 32x32 PNG of one colour, for the seed's image URLs. */
    private static byte[] png(int seed) throws IOException {
        int size = 32;
        byte[] rows = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            rows[i++] = 0;
            for (int x = 0; x < size; x++) {
                rows[i++] = (byte) (seed >> 16);
                rows[i++] = (byte) (seed >> 8);
                rows[i++] = (byte) (seed | 0x40);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] buf = new byte[rows.length + 64];
        byte[] zipped = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", zipped);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("seed.json is not on the class path");
        }
        try {
            return new String(readBytes(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- helpers for the stores

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Today plus offset days, in the given format. */
    static String day(int offset, String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    /** The paged envelope: pageNo echoed, pageCount = pages, recordCount = records. */
    static JSONObject page(List<JSONObject> all, JSONObject body) throws JSONException {
        int pageNo = Math.max(1, body.optInt("pageNo", 1));
        int pageSize = body.optInt("pageSize", 20);
        if (pageSize <= 0) {
            pageSize = 20;
        }
        JSONArray items = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put("pageNo", pageNo).put("pageSize", pageSize)
                .put("pageCount", (all.size() + pageSize - 1) / pageSize).put("recordCount", all.size())
                .put("items", items);
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Queues a push (module, date, context as a string); sent once the lock is let go. */
    void push(String userId, String module, JSONObject context) throws JSONException {
        String json = new JSONObject().put("module", module).put("date", String.valueOf(System.currentTimeMillis()))
                .put("context", context.toString()).toString();
        pending.add(new String[]{userId, json});
    }

    private void deliver() {
        List<String[]> out;
        Pusher p;
        synchronized (this) {
            out = new ArrayList<String[]>(pending);
            pending.clear();
            p = pusher;
        }
        if (p != null) {
            for (String[] push : out) {
                p.push(push[0], push[1]);
            }
        }
    }

    private interface Act<T> {
        T run() throws JSONException;
    }

    /** Runs a control act under the lock, then hands out the pushes it queued. */
    private <T> T act(Act<T> act) {
        try {
            synchronized (this) {
                return act.run();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            deliver();
        }
    }

    // ---------------------------------------------------------------- control API for tests

    /** The verification code last issued for (mobile, type), or null. */
    public synchronized String codeFor(String mobile, int type) {
        return accounts.codes.get(mobile + "#" + type);
    }

    /** Creates a registered user directly; password in plain text. Returns the userId. */
    public String registerUser(String mobile, String password) {
        return act(() -> accounts.create(mobile, Accounts.md5(password)).id);
    }

    /** Fills the profile so that canDiagnosis is 0 (name, ID number, city by area id). */
    public void completeProfile(String userIdOrMobile, String name, String identityCard, String cityId) {
        act(() -> accounts.complete(accounts.need(userIdOrMobile), name, identityCard, cityId));
    }

    public void approveRealName(String userIdOrMobile) {
        act(() -> accounts.verdict(accounts.need(userIdOrMobile), 1, ""));
    }

    public void rejectRealName(String userIdOrMobile, String reason) {
        act(() -> accounts.verdict(accounts.need(userIdOrMobile), 2, reason));
    }

    /** The doctor writes in the consult room; pushes cloud_diagnosis_imagetext_msg. Returns the reply id. */
    public long replyAsDoctor(long consultId, String text) {
        return act(() -> visits.replyAsDoctor(consultId, text));
    }

    /** The doctor invites to video; pushes video_chat_msg. Returns the meetingId. */
    public String inviteVideo(long consultId) {
        return act(() -> visits.inviteVideo(consultId));
    }

    /** The doctor ends the visit (status 2, to rate) with a prescription; pushes cloud_diagnosis_msg. */
    public void finishVisit(long consultId, String diagnosis, String advice, Drug... drugs) {
        act(() -> visits.finishVisit(consultId, diagnosis, advice, drugs));
    }

    /** The payment provider's notice: a consult-fee or drug order becomes paid. False if none waits. */
    public boolean confirmPayment(String orderNo) {
        return act(() -> visits.confirmPayment(orderNo));
    }

    public void shipOrder(String diagnosisId, String courier, String number) {
        act(() -> visits.shipOrder(diagnosisId, courier, number));
    }

    /** A system message (push_weiyi_message_ptp_detail) to one user. */
    public void pushSystemMessage(String userId, String title, String message, String imgUrl, String externalUrl) {
        act(() -> {
            push(userId, "push_weiyi_message_ptp_detail", new JSONObject().put("title", title)
                    .put("message", message).put("imgUrl", imgUrl).put("externalUrl", externalUrl));
            return null;
        });
    }

    public void setVersion(int versionCode, String versionName, double lowestVersion, String desc) {
        act(() -> catalog.version.put("versionCode", versionCode).put("versionName", versionName)
                .put("lowestVersion", lowestVersion).put("desc", desc));
    }

    /** The package file served at the version's downUrl; null serves a placeholder text. */
    public synchronized void setUpdatePackage(byte[] apk) {
        updatePackage = apk;
    }

    /** True makes getallarea.json answer an empty provinceItems (a tree not filled in yet). */
    public synchronized void setAreaTreeEmpty(boolean empty) {
        catalog.areaTreeEmpty = empty;
    }

    /** A doctor added to the catalog like a seed entry: shifts, fee and the like copied from doctor D008. */
    public void addDoctor(String doctorId, String name, String title, String disease) {
        act(() -> catalog.addDoctor(doctorId, name, title, disease));
    }

    /** A visit the user booked earlier, made as diagnosis/submit.json makes it from the body the app posts. */
    public JSONObject submitVisit(String userIdOrMobile, JSONObject body) {
        return act(() -> visits.submit(accounts.need(userIdOrMobile), body));
    }

    /** The next post to path answers {"code":code,"errorInfo":...} and changes nothing. */
    public void failNext(String path, int code) {
        failNext(path, code, code == -4 ? "登录超时，请重新登录" : "服务器繁忙，请稍后再试");
    }

    public synchronized void failNext(String path, int code, String errorInfo) {
        if (!failures.containsKey(path)) {
            failures.put(path, new ArrayDeque<JSONObject>());
        }
        failures.get(path).add(error(code, errorInfo));
    }

    /** The userId a live token belongs to, or null (for the IM stand-in's login check). */
    public synchronized String tokenOwner(String token) {
        return token == null ? null : accounts.tokens.get(token);
    }

    /** True once a newer login of the same user replaced the token, not after a logout (the IM stand-in then sends 1005). */
    public synchronized boolean tokenReplaced(String token) {
        return accounts.isReplaced(token);
    }

    /** The live token of a user, or null. */
    public synchronized String tokenOf(String userIdOrMobile) {
        Accounts.User u = accounts.find(userIdOrMobile);
        for (Map.Entry<String, String> e : accounts.tokens.entrySet()) {
            if (u != null && e.getValue().equals(u.id)) return e.getKey();
        }
        return null;
    }

    /** The user's profile as getinfo.json gives it, plus "password" (the stored MD5 form), "deviceId", "cards". Null if none. */
    public synchronized JSONObject user(String userIdOrMobile) {
        Accounts.User u = accounts.find(userIdOrMobile);
        try {
            return u == null ? null : accounts.info(u).put("password", u.password).put("deviceId", u.deviceId)
                    .put("cards", new JSONArray(u.cards.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<String> follows(String userIdOrMobile) {
        Accounts.User u = accounts.need(userIdOrMobile);
        return new ArrayList<String>(catalog.followsOf(u.id));
    }

    /** Test set-up: the user follows a doctor, as doctorfollow/add.json does. */
    public void follow(String userIdOrMobile, String doctorId) {
        act(() -> catalog.follow(accounts.need(userIdOrMobile), new JSONObject().put("doctorId", doctorId), true));
    }

    /** Test set-up: a receive address, as address/add.json stores it. Returns its id. */
    public String addAddress(String userIdOrMobile, String name, String mobile, String cityId, String address) {
        return act(() -> accounts.addAddress(accounts.need(userIdOrMobile), new JSONObject().put("name", name)
                .put("phone", mobile).put("provinceId", cityId.substring(0, 2) + "0000").put("cityId", cityId)
                .put("address", address)).getString("addressId"));
    }

    public synchronized List<JSONObject> addresses(String userIdOrMobile) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : accounts.need(userIdOrMobile).addresses) out.add(copy(a));
        return out;
    }

    /** Every diagnosis of a user, oldest first, with the server's own "_" fields. */
    public synchronized List<JSONObject> diagnoses(String userIdOrMobile) {
        Accounts.User u = accounts.need(userIdOrMobile);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject d : visits.diagnoses) {
            if (u.id.equals(d.optString("_userId"))) out.add(copy(d));
        }
        return out;
    }

    public synchronized JSONObject diagnosisByConsult(long consultId) {
        JSONObject d = visits.byConsult(consultId);
        return d == null ? null : copy(d);
    }

    /** The consult's messages in order (userType 0 patient, 1 doctor). */
    public synchronized List<JSONObject> replies(long consultId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<JSONObject> list = visits.replies.get(consultId);
        if (list != null) for (JSONObject m : list) out.add(copy(m));
        return out;
    }

    /** What was posted to a path, oldest first: {"path","token","body"} (uploads: name, size, url). */
    public synchronized List<JSONObject> requests(String path) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject r : requests) {
            if (path == null || path.equals(r.optString("path"))) out.add(copy(r));
        }
        return out;
    }

    /** The body of the last post to path as JSON, or null. */
    public synchronized JSONObject lastBody(String path) {
        List<JSONObject> list = requests(path);
        if (list.isEmpty()) return null;
        try {
            return new JSONObject(list.get(list.size() - 1).optString("body", "{}"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The bytes stored for an uploaded file's URL, or null. */
    public synchronized byte[] file(String url) {
        return url != null && url.startsWith(base) ? files.get(url.substring(base.length())) : null;
    }
}
