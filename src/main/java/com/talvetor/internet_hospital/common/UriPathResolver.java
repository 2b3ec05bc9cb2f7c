/*
 * Turns an image URI into a local file path. File URIs use their own path, other URIs go through
 * FileUtils.getPath, and the com.sec.android.gallery3d provider gives an empty string.
 */
package com.talvetor.internet_hospital.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class UriPathResolver {

	/**
	 * 获取图片路径, 特别处理SEC的自动上传的图片
	 */
	public static String resolvePath(Context context, Uri uri) {
		String imgPath = "";
		if (uri == null)
			return imgPath;
		String uriStr = uri.toString();

		// The first ten characters are dropped before the prefix test. A URI string of ten or
		// fewer characters becomes empty and so never matches.
		if (uriStr.length() > 10) {
			uriStr = uriStr.substring(10, uriStr.length());
		} else {
			uriStr = "";
		}
		if (uriStr.startsWith("com.sec.android.gallery3d")) {
			// 如果是自动备份的图片
			// 该方法无法获取上传的路径
			Log.e("TAG", "It's auto backup pic path:" + uri.toString());
			return "";
		} else {
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				imgPath = uri.getPath();
			} else {
				// This can return null when the media query finds no row, unlike the empty string
				// returned for a null URI.
				imgPath = FileUtils.getPath(context, uri);
			}
			return imgPath;
		}
	}


}
