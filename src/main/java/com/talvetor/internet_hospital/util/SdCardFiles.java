/*
 * Maps names and URLs to files under the app's external storage folder. getCacheFile sends type 0
 * to a URL-based path and every other type to a plain name inside the directory getDirectory
 * picks. Both paths first check that external storage is mounted and throw SDCardCheckException
 * with code -1 if it is not. Folders are created as needed, but the returned file itself is never
 * created.
 */
package com.talvetor.internet_hospital.util;

import android.os.Environment;

import com.talvetor.internet_hospital.server.util.ServerConfig;
import com.talvetor.internet_hospital.server.exception.SDCardCheckException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class SdCardFiles {

    public static final String rootDir = Environment
            .getExternalStorageDirectory() + "/internethospital/";

    public static final String imageDir = Environment
            .getExternalStorageDirectory() + "/internethospital/image/";

    public static final String imageCacheDir = Environment
            .getExternalStorageDirectory() + "/internethospital/image/localcache";

    public static final String voiceDir = Environment
            .getExternalStorageDirectory() + "/internethospital/voice/";

    public static final String otherDir = Environment
            .getExternalStorageDirectory() + "/internethospital/other/";

    public static final String publishCacheDir = Environment
            .getExternalStorageDirectory() + "/internethospital/publishCash/";

    /**
     * SD卡是否存在
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取 File 对象
     */
    public static File getCacheFile(String fileName, int type) throws SDCardCheckException {
        // Type 0 goes to the URL path. Its files end up under otherDir, because getDirectory(0)
        // falls through to the default.
        if (type == 0) {
            return getUrlCacheFile(fileName);
        } else {
            return getFileInDir(fileName, type);
        }
    }

    /**
     * 根据文件名和类型生成文件路径
     *
     * @param filename fileName
     * @return file
     */
    private static File getFileInDir(final String filename, int type) throws SDCardCheckException {
        if (!isSdCardMounted()) {
            throw new SDCardCheckException("Error:SDCard not found", -1);
        }
        File root = getDirectory(type);
        File file = new File(root, filename);
        return file;
    }

    /**
     * 根据 Url 生成文件路径
     *
     * @param fileUrl url
     * @return file
     */
    private static File getUrlCacheFile(final String fileUrl) throws SDCardCheckException {
        if (!isSdCardMounted()) {
            throw new SDCardCheckException("Error:SDCard not found", -1);
        }
        String newfile = null;
        String filedir = "";
        String prifix = "";

        // Parsing the resolved URL keeps only its path, dropping the host, query and fragment.
        try {
            URL url = new URL(ServerConfig.resolveUrl(fileUrl));
            filedir = url.getPath();
        } catch (MalformedURLException ex) {
            // If parsing fails, the raw fileUrl is cut at its first '?', or at its first '#' when
            // there is no '?' past index 0. For example, "img/p.png?v=2" becomes "img/p.png".
            int idx = fileUrl.indexOf("?");
            if (idx <= 0) {
                idx = fileUrl.indexOf("#");
            }
            if (idx <= 0) {
                filedir = fileUrl;
            } else {
                filedir = fileUrl.substring(0, idx);
            }
            ex.printStackTrace();
        }
        // The file name is the hash of the whole original string plus the path's extension, so
        // URLs that differ only in their query get different files. A negative hash gives a name
        // that starts with '-'.
        newfile = "" + fileUrl.hashCode();
        int lastIndex = filedir.lastIndexOf(".");
        if (lastIndex > 0) {
            prifix = filedir.substring(0, lastIndex);
            newfile += filedir.substring(lastIndex, filedir.length());
        } else {
            prifix = filedir;
        }

        // Example: the path "/img/photo.jpg" gives the folder "-img-photo" under otherDir, holding
        // a file named hash plus ".jpg".
        prifix = prifix.replace("/", "-").replace(".", "-");
        final File dir = getDirectory(0);
        File root = new File(dir, prifix);
        if (!root.exists()) {
            root.mkdirs();
        }
        return new File(root, newfile);

    }

    /**
     * 根据 type 获取对应目录
     *
     * @param type type
     * @return dir
     */
    public static File getDirectory(int type) {
        // Only type 1 picks imageDir; every other value, including 0, uses otherDir.
        String str = otherDir;
        switch (type) {
            case 1:
                str = imageDir;
                break;
        }
        File dir = new File(str);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
