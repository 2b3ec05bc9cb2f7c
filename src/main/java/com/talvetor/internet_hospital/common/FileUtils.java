/*
 * Static helpers for files and content URIs: mapping a URI to a filesystem path through the media
 * DATA column, writing a string to a file, reading a UTF-8 file back as one string, and deleting a
 * file tree. getPath is a thin wrapper over queryDataColumn with no selection. The other helpers
 * work on their own.
 */
package com.talvetor.internet_hospital.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.talvetor.internet_hospital.common.util.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

public class FileUtils {

	@SuppressLint("NewApi")
	public static String getPath(Context context, Uri uri) {
		return queryDataColumn(context, uri, null, null);
	}

	public static String queryDataColumn(Context context, Uri uri, String sel,
			String[] selArgs) {
		Cursor cursor = null;
		String column = MediaStore.Images.Media.DATA;
		String[] proj = { column };
		try {
			cursor = context.getContentResolver().query(uri, proj, sel, selArgs,
					null);
			// A null cursor or a cursor with no rows gives null rather than an empty string, so
			// callers must check for null.
			if (cursor == null)
				return null;
			if (!cursor.moveToFirst())
				return null;
			// Only the first row is read. getColumnIndexOrThrow throws IllegalArgumentException if
			// the provider lacks the column, and the finally block still closes the cursor.
			return cursor.getString(cursor.getColumnIndexOrThrow(column));
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static boolean writeStringToFile(String source, String targetPath) {

		BufferedReader in = null;
		BufferedWriter out = null;

		try {

			File file = new File(targetPath);
			// Missing parent directories are created first so that FileWriter can open the target.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			in = new BufferedReader(new StringReader(source));
			out = new BufferedWriter(new FileWriter(file));

			int c;
			char[] buffer = new char[1024];

			// Copies in chunks of up to 1024 chars, and read returns -1 once the string is used
			// up.
			while ((c = in.read(buffer)) != -1) {
				out.write(buffer, 0, c);
			}
			out.flush();
			in.close();
			out.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// This repeats the explicit closes above, which has no effect on an already closed
			// stream. It also covers the early exit on an IOException.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static String readFileToString(String filePath) {
		String content = "";
		try {
			File file = new File(filePath);
			if (file.isFile() && file.exists()) { // 判断文件是否存在
				InputStreamReader read = new InputStreamReader(
						new FileInputStream(file), "utf-8");// 考虑到编码格式
				BufferedReader bufferedReader = new BufferedReader(read);
				try {
					String lineTxt = null;
					while ((lineTxt = bufferedReader.readLine()) != null) {
						// readLine strips line terminators, so the lines are joined with nothing
						// between them: a file holding "a\nb" comes back as "ab".
						content += lineTxt;
					}
				} finally {
					read.close();
				}
			} else {
				DebugLog.debug("Utils", "找不到指定的文件");
			}
		} catch (Exception e) {
			DebugLog.debug("Utils", "读取文件内容出错");
			e.printStackTrace();
		}
		// A missing file and a read error both give an empty string, so the result cannot tell the
		// two apart.
		return content;
	}

	public static void deleteRecursively(File file, boolean includeDir) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				// Children are always removed along with their own directories. includeDir
				// controls only the top level, so false empties a directory but keeps it.
				deleteRecursively(f, true);
			}
			if (includeDir) {
				file.delete();
			}
		} else {
			file.delete();
		}
	}
}
