/*
 * Sends debug and error messages to Android logcat and appends them to a text file named for the
 * hour, under external storage. Each message is prefixed with the calling class's simple name, its
 * method and its line number. All output is gated by the static enabled flag, which starts false.
 * The file writer is opened on the first write and reused until close(), which flushes it, closes
 * it and nulls it so that the next write reopens a file.
 */
package com.talvetor.internet_hospital.common.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	/**
	 * Shared by every call; null means no file is open, and writeToFile opens one when it is
	 * needed.
	 */
	private static BufferedWriter writer;
	/**
	 * Resolved once when the class loads, which also creates the directory.
	 */
	private static File logDir = getLogDirectory();
	private static boolean enabled = false;

	public static void close() {
		if (writer != null) {
			try {
				writer.flush();
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			writer = null;
		}
	}

	private static void writeToFile(String tag, String msg) {
		// 录入日志总开关
		if (!enabled) {
			return;
		}

		if (writer == null && isStorageMounted()) {
			try {
				String fileNamePrefix = "log";
				// The name is fixed when the writer opens, as log_yyyyMMdd_HH.txt, so lines keep
				// going to that hour's file until close() forces a reopen.
				SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMMdd_HH");
				String fileName = createDir(logDir.getAbsolutePath())
						.getPath()
						+ File.separator
						+ fileNamePrefix
						+ "_"
						+ yyyyMM.format(new Date()) + ".txt";

				File logFile = new File(fileName);
				// Append mode lets a reopen within the same hour continue the existing file
				// instead of truncating it.
				writer = new BufferedWriter(new FileWriter(logFile, true));

			} catch (IOException e) {
				e.printStackTrace();
				writer = null;
				return;
			}
		}
		SimpleDateFormat sFormat = new SimpleDateFormat("HH:mm:ss:SSS");
		String logMsg = sFormat.format(new Date()) + ": " + tag + ": " + msg
				+ "\n";
		try {
			writer.append(logMsg);
			// Flushing every line keeps the file current even if close() is never called.
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Dropping the writer after a failure makes the next message try to open a fresh one.
			close();
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, buildLogMessage(msg));
			// Both calls sit directly in this method, so the stack index in buildLogMessage
			// resolves to this method's caller; the file line reads time: tag:
			// Class.method(line):msg.
			writeToFile(tag, buildLogMessage(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, buildLogMessage(msg));
			writeToFile(tag, buildLogMessage(msg));
		}
	}

	private static String buildLogMessage(String msg) {

		StringBuilder stringBuilder = new StringBuilder();

		// Index 0 is buildLogMessage and 1 is debug or error, so 2 is their caller; calling this
		// from any other depth labels the wrong frame.
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];// 获取堆栈信息，本关调用者是第2个

		String fullClassName = caller.getClassName();
		String className = fullClassName.substring(fullClassName
				.lastIndexOf(".") + 1);

		stringBuilder.append(className).append('.')// 类名
				.append(caller.getMethodName()) // 方法名
				.append('(').append(caller.getLineNumber()).append("):")// 代码行号
				.append(msg); // 自定义输出

		return stringBuilder.toString();
	}

	/**
	 * 创建文件夹
	 */
	public static File createDir(String path) {
		File dir = null;
		// Returns null when storage is not mounted or the directory cannot be created.
		if (isStorageMounted()) {
			try {
				dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
				dir = null;
			}
		}
		return dir;
	}

	/**
	 * 判断SD卡是否可用
	 */
	public static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 取得日志存放的路径
	 */
	public static File getLogDirectory() {
		// The relative segment is resolved under the external storage root; a failed mkdirs is not
		// reported.
		File dir = new File(Environment.getExternalStorageDirectory(),
				"./guahao/log");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
