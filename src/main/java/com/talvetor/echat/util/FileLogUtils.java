/*
 * Sends each log call to LogUtil and, when debug is on, also appends it to a text file on external
 * storage. A single static BufferedWriter is opened lazily on the first file write and reused for
 * later writes. endWriteFile and destroy flush and close it, so the next write opens a new writer.
 * That new writer is named after the hour at which it opens. File output stays off until
 * setDebug(true) is called.
 */
package com.talvetor.echat.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileLogUtils {

    static LogUtil log = new LogUtil();

    // 日志文件夹路径
    private static File LOG_FILE_DIR = getLogFolder();

    private static BufferedWriter mBufferedWriter;

    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void endWriteFile() {
        if (mBufferedWriter != null) {
            try {
                mBufferedWriter.flush();
                mBufferedWriter.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            mBufferedWriter = null;
        }
    }

    private static void writeLogFile(String tag, String msg) {

        if (!isDebug) {
            return;
        }

        if (msg == null) {
            return;
        }

        // The writer opens only while storage is mounted. If it stays null, the append below
        // throws, the catch runs, and the message is dropped.
        if (mBufferedWriter == null && isSDCARDMounted()) {
            try {
                File dir = FileLogUtils.mkDir(LOG_FILE_DIR.getAbsolutePath());
                // The name follows the pattern log_yyyyMMdd_HH.txt and is fixed when the writer
                // opens. An open writer keeps using the same file past the hour boundary until it
                // is closed.
                File log_file = new File(dir.getPath() + File.separator + "log" + "_" + new SimpleDateFormat("yyyyMMdd_HH").format(new Date()) + ".txt");
                // Opened in append mode, so reopening within the same hour continues the existing
                // file.
                mBufferedWriter = new BufferedWriter(new FileWriter(log_file, true));
            }
            catch (IOException e) {
                e.printStackTrace();
                mBufferedWriter = null;
                return;
            }
        }
        // Each line reads "HH:mm:ss:SSS: [resource] tag: msg".
        String now2 = new SimpleDateFormat("HH:mm:ss:SSS").format(new Date());

        StringBuilder sb = new StringBuilder();
        sb.append(now2);
        sb.append(": ");
        sb.append("[" + EChatConfig.RESOURCE_PATIENT + "]");
        sb.append(" ");
        sb.append(tag);
        sb.append(": ");
        sb.append(msg);
        sb.append("\n");
        try {
            mBufferedWriter.append(sb.toString());
            // Flushing after every line keeps entries on disk even if the process dies, at the
            // cost of one flush per message.
            mBufferedWriter.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
            // On any write failure the writer is closed and cleared, so the next call tries to
            // reopen it.
            endWriteFile();
        }
    }

    public static void destroy() {
        endWriteFile();
    }

    /**
     * LogCat output is unconditional; the file copy depends on isDebug, which writeLogFile checks
     * again.
     */
    public static void v(String tag, String msg) {
        log.v(tag, msg); // 输出到LogCat
        if (isDebug) {
            writeLogFile(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        log.d(tag, msg); // 输出到LogCat
        if (isDebug) {
            writeLogFile(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        log.i(tag, msg); // 输出到LogCat
        if (isDebug) {
            writeLogFile(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        log.e(tag, msg); // 输出到LogCat
        if (isDebug) {
            writeLogFile(tag, msg);
        }
    }


    /**
     * 在SD卡上创建文件夹
     */
    public static File mkDir(String path) {
        // Returns null when storage isn't mounted or creation throws. Otherwise it returns the
        // File whether or not mkdirs succeeded.
        File file = null;
        if (FileLogUtils.isSDCARDMounted()) {
            try {
                file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
        }
        else {
            file = null;
        }
        return file;
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean isSDCARDMounted() {
        return android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取文件名上的时间戳
     */
    public static String getNowForFileName() {
        // Uses the pattern yyyyMMdd-HHmmss, which differs from the hourly pattern used for log
        // file names.
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat sim = new SimpleDateFormat("yyyyMMdd-HHmmss");
        return sim.format(instance.getTime());
    }

    public static File getLogFolder() {
        // Creates echat/log_<RESOURCE_PATIENT> under the external storage root if it is absent.
        File folder = new File(Environment.getExternalStorageDirectory(), "./echat/log_" + EChatConfig.RESOURCE_PATIENT);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

}
