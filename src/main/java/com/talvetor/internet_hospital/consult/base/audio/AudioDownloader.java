package com.talvetor.internet_hospital.consult.base.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvetor.internet_hospital.server.util.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the voice files of the consulting room in a cache folder. A local path (a recording of
 * the user's own) is used as it is; a server url is fetched once into the cache and named by its
 * hash code, so the same url always maps to the same file.
 */
public class AudioDownloader {

	private static AudioDownloader instance;

	/**
	 * One worker thread, so a file asked for twice is fetched once and then found in the cache.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	private final Context context;
	private final File cacheDir;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AudioDownloader(Context context) {
		// The application context, so a downloader does not keep an Activity alive.
		this.context = context.getApplicationContext();
		this.cacheDir = new File(this.context.getCacheDir(), "voice");
	}

	public static synchronized AudioDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new AudioDownloader(context);
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The file that holds the audio of uri; it may not exist yet.
	 */
	public File getFile(String uri) {
		File local = new File(uri);
		if (local.isAbsolute() && local.exists()) {
			return local;
		}
		return new File(cacheDir, String.valueOf(uri.hashCode()) + ".amr");
	}

	/**
	 * Fetches the file if needed, lets the task compute its duration, then reports to callback on
	 * the main thread.
	 */
	public void loadFile(final String url, final DurationLoadTask task,
			final LoadCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				fetch(url, task, callback);
			}
		});
	}

	/**
	 * Fetches the file ahead of use; callback may be null.
	 */
	public void download(final String url, final AudioDownloadCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				fetch(url, callback, null);
			}
		});
	}

	private void fetch(String url, final AudioDownloadCallback task,
			final LoadCallback callback) {
		try {
			final File file = getFile(url);
			if (!file.exists()) {
				downloadTo(url, file);
			}
			if (task != null) {
				task.computeDuration(file);
			}
			if (callback != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onLoaded(task, file);
					}
				});
			}
		} catch (final Exception e) {
			if (callback != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onLoadFailed(task, e);
					}
				});
			}
		}
	}

	/**
	 * Writes to a temporary file first, so a broken download never looks like a cached file.
	 */
	private void downloadTo(String url, File target) throws IOException {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(
				ServerConfig.resolveUrl(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			File temp = new File(cacheDir, target.getName() + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
		} finally {
			conn.disconnect();
		}
	}

}
