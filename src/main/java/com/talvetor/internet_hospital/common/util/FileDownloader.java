/*
 * Downloads a file from a server-relative URL into a local directory chosen by type: image goes to
 * the image directory as .jpg, audio goes to the voice directory as .amr, and anything else goes
 * to the other directory as .txt. The file is named after the URL's hash code, so the same URL
 * always lands on the same path and overwrites the earlier copy.
 */
package com.talvetor.internet_hospital.common.util;

import com.talvetor.internet_hospital.server.util.ServerConfig;
import com.talvetor.internet_hospital.util.AppConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
	public static File downloadFile(String afileurl, String aFileType) {
		String filedir = AppConfig.otherDir;
		String fileSuffix = ".txt";
		if (aFileType.equals("image")) {
			filedir = AppConfig.imageDir;
			fileSuffix = ".jpg";
		} else if (aFileType.equals("audio")) {
			filedir = AppConfig.voiceDir;
			fileSuffix = ".amr";
		}

		File dirFile = new File(filedir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// The hash may be negative, as in -1234.jpg. filedir is joined with no separator, so the
		// configured directories must end with one.
		String fileName = String.valueOf(afileurl.hashCode()) + fileSuffix;

		File targetFile = new File(filedir + fileName);
		byte[] buf = new byte[1024];
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		try {
			in = openDownloadStream(afileurl);
			out = new FileOutputStream(targetFile); 
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			done = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			// A partly written file is removed; out is null only when the stream could not be
			// opened, and in that case an earlier copy at the same path is left alone.
			if (!done && out != null) {
				targetFile.delete();
			}
		}

		return targetFile;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    private static InputStream openDownloadStream(String relUrl) throws IOException {
        String fullUrl = ServerConfig.resolveUrl(relUrl);
        URL url = new URL(fullUrl);
        
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // Only status 200 yields a stream; any other status returns null.
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

}
