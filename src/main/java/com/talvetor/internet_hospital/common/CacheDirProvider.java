/*
 * Holds one process-wide reference to the app's cache directory and reads the cached area reply
 * from it. getCacheDir gives the path of allarea.json inside that directory. getProvinces reads
 * that file, takes its provinceItems array and builds one Province per element through
 * Province.readJson. getProvinceList is the same call under another name.
 */
package com.talvetor.internet_hospital.common;

import android.content.Context;

import com.talvetor.internet_hospital.visvit.widget.address.Province;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 省市区数据的本地缓存：ProvinceListTask把服务器返回的地区列表写入缓存文件，选择地址的界面从这里读出省份列表。
 */
public class CacheDirProvider {

    private static CacheDirProvider instance;
    private final File dir;

    private CacheDirProvider(Context context) {
        dir = context.getCacheDir();
    }

    public static synchronized CacheDirProvider getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not keep the first caller's
            // Activity alive; later calls ignore their context argument.
            instance = new CacheDirProvider(context.getApplicationContext());
        }
        return instance;
    }

    public boolean hasCacheDir() {
        return dir != null && dir.exists();
    }

    /**
     * The path of the cached area file, the server's reply as it came.
     */
    public String getCacheDir() {
        return new File(dir, "allarea.json").getPath();
    }

    /**
     * The cached provinces with their cities and districts. Empty when nothing is cached yet.
     */
    public ArrayList<Province> getProvinces() {
        ArrayList<Province> list = new ArrayList<Province>();
        String content = FileUtils.readFileToString(getCacheDir());
        if (content.length() == 0) {
            return list;
        }
        try {
            JSONArray array = new JSONObject(content).optJSONArray("provinceItems");
            // A reply without provinceItems leaves the list empty. On a JSONException the stack
            // trace is printed and the provinces built so far are returned.
            for (int i = 0; array != null && i < array.length(); i++) {
                Province p = new Province();
                p.readJson(array.optJSONObject(i));
                list.add(p);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<Province> getProvinceList() {
        return getProvinces();
    }
}
