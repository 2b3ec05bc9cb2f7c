// Stand-in for the private image loader's ImageManager (shrunk name com.a.a.i): loads a local file or an http(s)
// URL into an ImageView with BitmapFactory, off the main thread, keeping the results in a small memory cache.
package com.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageManager {

    private static final String TAG = "ImageManager";
    private static ImageManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loaders = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-loader");
            t.setDaemon(true);
            return t;
        }
    });
    /** Shown pictures by request key, at most an eighth of the heap. */
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getRowBytes() * value.getHeight());
                }
            };
    /** The last request of each view; a picture that arrives for an older one is dropped. */
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /** Shows the picture at an http(s) URL, or at a local path or file:// URL. */
    public void display(String url, ImageView view) {
        display(url, view, null);
    }

    public void display(String url, ImageView view, ImageTransformer transformer) {
        if (url == null || url.length() == 0) {
            requests.remove(view);
            return;
        }
        if (URLUtil.isNetworkUrl(url)) {
            load(url, null, view, transformer, 0);
        } else {
            load(null, new File(url.startsWith("file://") ? url.substring(7) : url), view, transformer, 0);
        }
    }

    public void display(File file, ImageView view, ImageTransformer transformer) {
        display(file, view, transformer, 0);
    }

    /** width: the picture is scaled to this many pixels wide before the transformer; 0 keeps its own size. */
    public void display(File file, ImageView view, ImageTransformer transformer, int width) {
        load(null, file, view, transformer, width);
    }

    /** The same as display(url, view): the loader's other entry point. */
    public void b(String url, ImageView view) {
        display(url, view, null);
    }

    public void b(String url, ImageView view, ImageTransformer transformer) {
        display(url, view, transformer);
    }

    /** Empties the memory cache. */
    public void a() {
        memoryCache.evictAll();
    }

    private void load(final String url, final File file, final ImageView view,
                      final ImageTransformer transformer, final int width) {
        final String key = (url != null ? url : file.getAbsolutePath()) + "|" + width + "|"
                + (transformer == null ? "" : transformer.getClass().getName() + "@"
                + System.identityHashCode(transformer));
        requests.put(view, key);
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        loaders.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = url != null ? download(url) : BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null && width > 0 && bitmap.getWidth() != width) {
                        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                    if (bitmap != null && transformer != null) {
                        bitmap = transformer.transform(bitmap);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "cannot load " + key, e);
                }
                if (bitmap == null) {
                    return;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        memoryCache.put(key, result);
                        if (key.equals(requests.get(view))) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            byte[] data = bytes.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            connection.disconnect();
        }
    }
}
