/*
 * Rewrites a link to one of the known hosts into that host's check-login URL, passing the original
 * link and the user's token as encoded query parameters. Links to other hosts, links that are
 * already check-login URLs, and null are returned unchanged.
 */
package com.talvetor.internet_hospital.common.util;

import android.content.Context;

import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.entity.NameValuePair;
import com.talvetor.internet_hospital.server.api.HospitalApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LoginUrlHelper {
    /**
     * Each pair maps a host prefix (name) to that host's check-login URL prefix (value).
     */
    private static final List<NameValuePair> loginUrlPairs = new ArrayList<NameValuePair>();
    
    static {
        // No name here is a prefix of another, so a URL matches at most one name.
        loginUrlPairs.add(new NameValuePair("http://app.prod.example", "http://app.prod.example/checklogin?"));
        loginUrlPairs.add(new NameValuePair("http://app.test.example", "http://app.test.example/checklogin?"));
        loginUrlPairs.add(new NameValuePair("http://app.dev.example", "http://app.dev.example/checklogin?"));
    }
    public static String buildCheckLoginUrl(Context context, HospitalApi api, String to) {
        String token = "";
        // The token is read from the application's user data only when the API reports a logged-in
        // user.
        if (api.isLoggedIn()) {
            token = ((GuahaoApplication) context.getApplicationContext()).getUserData().getToken();
        }
        
        NameValuePair pair = findUrlPair(to);
        if (pair != null) {
            try {
                // Example: for a link under the test host, the result is the test check-login
                // prefix, then to= with the URL-encoded link, then &token= with the encoded token.
                to = pair.getValue() + String.format(Locale.getDefault(), "to=%s&token=%s", URLEncoder.encode(to, "UTF-8"), URLEncoder.encode(token, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return to;
    }
    
    /**
     * Returns the last pair whose name prefixes the URL. It returns null when no name matches,
     * when the URL already starts with a value, or when the URL is null.
     */
    public static NameValuePair findUrlPair(String url) {
        if (url != null) {
            NameValuePair res = null;
            for (NameValuePair pair : loginUrlPairs) {
                // Every value starts with its name, so a check-login URL also matches here. The
                // value test below must win to prevent wrapping it twice.
                if (url.startsWith(pair.getName())) {
                    res = pair;
                }
                // already a check-login url
                if (url.startsWith(pair.getValue())) {
                    return null;
                }
            }
            return res;
        }
        return null;
    }
}
