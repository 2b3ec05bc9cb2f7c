/*
 * Sends POST requests to the server and returns each response body parsed as a JSONObject, and
 * reads and writes the login token and user fields held in the application's user data. postJson
 * and postMultipart both resolve the URL and refuse to run when a login is required but no token
 * is stored. They then attach the token and client identity headers, execute on the one httpClient
 * built in the constructor, and reject any status other than 200. postJson also signs the JSON
 * body through Security. Every failure, checked or not, leaves through rethrow without being
 * wrapped.
 */
package com.talvetor.internet_hospital.server.request;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.talvetor.guahao.Security.Security;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.server.api.HttpRequester;
import com.talvetor.internet_hospital.server.exception.LoginTokenErrorException;
import com.talvetor.internet_hospital.server.util.ServerConfig;
import com.talvetor.internet_hospital.util.SslSocketFactoryProvider;
import com.talvetor.tipstatistic.TokenIdProvider;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Guice hands out one instance per injector, so the connection pool and the cached version string
 * are shared by every caller.
 */
@Singleton
public class HttpServerClient implements HttpRequester {

    @Inject
    private Application application;
    /**
     * Built once in the constructor over a thread-safe connection manager, so concurrent requests
     * may share it.
     */
    private HttpClient httpClient;
    /**
     * Stays null until a package lookup succeeds; after a failure getAppVersion tries again on the
     * next call.
     */
    private String appVersion = null;
    private Security security = Security.getInstance();

    /**
     * The sign header is computed from postObject.toString() before the body is set from the same
     * object. A call with isLogin false still sends the token when one is stored.
     */
    @Override
    public JSONObject postJson(String url, JSONObject postObject, boolean isLogin) {
        HttpPost request;
        try {
            request = new HttpPost(ServerConfig.resolveUrl(url));
            // Checked before any network work, so a missing token fails fast with
            // LoginTokenErrorException, which the catch below passes to rethrow.
            if (isLogin && (getToken() == null)) {
                throw new LoginTokenErrorException("请先登录账号");
            }
            if (getToken() != null) {
                request.setHeader("authentication", getToken());
            }
            request.setHeader("User-Agent", "android");
            request.setHeader("version", getAppVersion());
            request.setHeader("appid", "p_android_internet_hospital");
            request.setHeader("version-type", "patient");
            request.setHeader("os-token-id", getDeviceId());
            addSignHeader(request, postObject);
            request.setHeader("Content-Type", "application/json");
            request.setEntity(new StringEntity(postObject.toString(), "utf-8"));

            if (ServerConfig.logDebug) {
                Log.d("ServerClientImpl", "url-->" + ServerConfig.resolveUrl(url));
                // StringEntity is repeatable, so reading it here for the log does not empty the
                // body that is sent next.
                Log.d("ServerClientImpl", "requst-->" + EntityUtils.toString(request.getEntity()));
            }

            HttpResponse reponse = httpClient.execute(request);
            // The body is read before the status check so the error message can include what the
            // server returned.
            String responseString = EntityUtils.toString(reponse.getEntity());
            // Only exactly 200 passes; any other status, such as 201 or 500, becomes a
            // ClientProtocolException carrying the code and the body.
            if (reponse.getStatusLine().getStatusCode() != 200) {
                throw new ClientProtocolException("Server service is down, status code is:"
                        + reponse.getStatusLine().getStatusCode() + " Message is: " + responseString);
            }

            if (ServerConfig.logDebug) {
                Log.d("ServerClientImpl", "response-->(url:" + url + "):"
                        + responseString);
            }

            // A body that is not a JSON object makes this throw JSONException, which reaches the
            // caller through rethrow.
            return new JSONObject(responseString);
        } catch (Throwable t) {
            // The throw keyword is only for the compiler: rethrow never returns, it throws t
            // itself.
            throw rethrow(t);
        }
    }

    /**
     * Keeps the digits and only the first dot, dropping every other character. For "1.2.3-beta":
     * 1, the dot and 2 are kept, the second dot is skipped, 3 is kept and -beta is dropped, giving
     * "1.23".
     */
    private String sanitizeVersion(String version) {
        String result = "";
        char[] chars = version.toCharArray();
        boolean dotAppeared = false;
        for (char cur : chars) {
            if (cur == '.') {
                if (!dotAppeared) {
                    result += cur;
                    dotAppeared = true;
                }
            } else if (cur >= '0' && cur <= '9') {
                result += cur;
            }
        }
        return result;
    }

    /**
     * Lazily reads versionName from the package manager and caches the sanitized result; returns
     * null if the package lookup throws NameNotFoundException.
     */
    public String getAppVersion() {
        if (appVersion == null) {
            PackageManager manager = application.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(
                        application.getPackageName(), 0);
                appVersion = info.versionName;
                appVersion = sanitizeVersion(appVersion);
            } catch (NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        return appVersion;
    }

    /**
     * 往请求中添加sign头信息
     */
    private void addSignHeader(HttpPost newPost, JSONObject postObject) {
        // The token may be null when not logged in and is passed to sign as is. No sign header is
        // added when sign returns null; newlines are removed because a header value must fit on
        // one line.
        String token = getToken();
        StringBuilder pString = new StringBuilder();
        String sign = security.sign(token, postObject.toString());
        if (sign != null) {
            newPost.setHeader("sign", sign.replace("\n", ""));
        }
    }

    /**
     * Sent as the os-token-id header, by postJson only.
     */
    private String getDeviceId() {
        return TokenIdProvider.getTokenId(application);
    }

    @Override
    public void disconnect() {
        GuahaoApplication app = (GuahaoApplication) application;
        app.clearUserData();
    }

    /**
     * Unlike setMobile and setName, this persists at once through saveUserData.
     */
    @Override
    public void setToken(String token) {
        GuahaoApplication app = (GuahaoApplication) application;
        app.getUserData().setToken(token);
        app.saveUserData();
    }

    public HttpServerClient() {
        initHttpClient();
    }

    private void initHttpClient() {

        HttpParams params = new BasicHttpParams();
        // 设置版本和User-Agent
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Sends Expect: 100-continue, so the client waits for the server's interim reply before
        // sending the body.
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpProtocolParams.setUserAgent(params, "Android");

        // Plain http on port 80 and https on port 443 with the socket factory from
        // SslSocketFactoryProvider; URLs with any other scheme have no registered factory.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        registry.register(new Scheme("https", SslSocketFactoryProvider
                .createSslSocketFactory(application), 443));

        ClientConnectionManager manager = new ThreadSafeClientConnManager(
                params, registry);

        httpClient = new DefaultHttpClient(manager, params);
        // Both timeouts are 60 * 1000 = 60000 ms: one minute to connect and one minute of silence
        // on an open socket.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60 * 1000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
    }

    /**
     * Read fresh from user data on each call, so a token set through setToken applies to the next
     * request.
     */
    public String getToken() {
        GuahaoApplication app = (GuahaoApplication) application;
        String value = app.getUserData().getToken();
        return value;
    }

    /**
     * Unlike postJson, no sign or os-token-id header is added, and os-version is sent instead.
     * Content-Type is forced to JSON only for a StringEntity; other entities, such as multipart
     * bodies, keep their own type.
     */
    @Override
    public JSONObject postMultipart(String url, HttpEntity multipartEntity, boolean isLogin) {
        HttpPost httppost;
        try {
            httppost = new HttpPost(ServerConfig.resolveUrl(url));
            if (isLogin && (getToken() == null)) {
                throw new LoginTokenErrorException("用户未登录");
            }
            if (getToken() != null) {
                httppost.setHeader("authentication", getToken());
            }
            httppost.setHeader("User-Agent", "android");
            httppost.setHeader("version", getAppVersion());
            httppost.setHeader("appid", "p_android_internet_hospital");
            httppost.setHeader("version-type", "patient");
            httppost.setHeader("os-version", Build.VERSION.RELEASE);

            if (multipartEntity instanceof StringEntity) {
                httppost.setHeader("Content-Type", "application/json");
            }

            httppost.setEntity(multipartEntity);
            if (ServerConfig.logDebug) {
                Log.d("ServerClientImpl", "url-->" + ServerConfig.resolveUrl(url));
                if (multipartEntity instanceof StringEntity) {
                    String json = EntityUtils.toString(
                            httppost.getEntity());
                    Log.d("ServerClientImpl", "requst-->" + url + json);
                } else {
                    Log.d("ServerClientImpl", "requst--> file");
                }
            }
            HttpResponse response = httpClient.execute(httppost);
            String responseString = EntityUtils.toString(response.getEntity());

            if (response.getStatusLine().getStatusCode() != 200) {
                throw new ClientProtocolException("Server service is down, status code is:"
                        + response.getStatusLine().getStatusCode() + " Message is: " + responseString);
            }

            // This response log runs even when ServerConfig.logDebug is off.
            Log.d("ServerClientImpl", "response-->" + responseString);
            return new JSONObject(responseString);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean isConnected() {
        GuahaoApplication app = (GuahaoApplication) application;
        String value = app.getUserData().getToken();
        if (value == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Changes only the in-memory user data; saveUserData must be called to persist it.
     */
    @Override
    public void setMobile(String mobile) {
        GuahaoApplication app = (GuahaoApplication) application;
        app.getUserData().setMobile(mobile);
    }

    @Override
    public void setName(String name) {
        GuahaoApplication app = (GuahaoApplication) application;
        app.getUserData().setName(name);
    }

    @Override
    public void saveUserData() {
        GuahaoApplication app = (GuahaoApplication) application;
        app.saveUserData();
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and thrown propagates unchanged; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
