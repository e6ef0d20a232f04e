/*
 * Loads images by URL for ImageViews and hands the decoded Bitmap back in two ways. DisplayImage
 * shows it on a view: straight from memory, as a drawable resource when the URL is all digits, or
 * else after a background fetch. getBitmapDetail does the blocking work: it looks in the memory
 * cache, then reads or downloads a file in the cache directory, and it stores what it decodes in
 * memory. The memory cache, thread pool and view-to-URL map are static, so every instance shares
 * them.
 */
package sspp.okapi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Loads images by URL with a memory cache and a file cache. A URL made only of digits is a
 * drawable resource id.
 */
public class ImageLoader {
    /**
     * The cap is an eighth of the maximum heap, counted in bytes because sizeOf returns each
     * bitmap's byte count. A 256 MB heap, for example, gives a 32 MB cache.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most three fetches run at once, and any further fetches queue behind them.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Keeps the last URL asked for each view. Keys are held weakly, and access is synchronized
     * because the map is read on the main thread after the pool has finished the work.
     */
    private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Results are posted back to the main looper, because only the main thread may touch the
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final File cacheDir;

    public ImageLoader(Context context) {
        // Stores the application context, so the loader does not keep the caller's activity alive.
        this.context = context.getApplicationContext();
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(String url, ImageView imageView) {
        DisplayImage(url, imageView, false);
    }

    /**
     * With round the image is shown cropped to a circle. Remote images load in the background and
     * are shown only if the view still asks for the same URL.
     */
    public void DisplayImage(final String url, final ImageView imageView, final boolean round) {
        // The URL is recorded before any work starts, so an older fetch for a reused view can see
        // that it is no longer wanted.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            show(bitmap, imageView, round);
        } else if (url.matches("\\d+")) {
            imageView.setImageResource(Integer.parseInt(url));
        } else {
            executor.submit(() -> {
                final Bitmap b = getBitmapDetail(url);
                handler.post(() -> {
                    // The image is dropped when the fetch failed or when the view has since been
                    // given another URL.
                    if (b != null && url.equals(imageViews.get(imageView))) show(b, imageView, round);
                });
            });
        }
    }

    private void show(Bitmap bitmap, ImageView imageView, boolean round) {
        if (!round) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        d.setCircular(true);
        imageView.setImageDrawable(d);
    }

    /**
     * Returns the image, from the caches or downloaded (blocking), or null when it cannot be had.
     */
    public Bitmap getBitmapDetail(String url) {
        // Null and empty URLs yield null without touching either cache.
        if (url == null || url.isEmpty()) return null;
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) return bitmap;
        try {
            if (url.matches("\\d+")) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(url));
            } else {
                // The file is named by the decimal form of url.hashCode(), which may be negative.
                File f = new File(cacheDir, String.valueOf(url.hashCode()));
                // The file is downloaded only when it is not already on disk, so a cached file is
                // never refreshed.
                if (!f.exists()) {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setConnectTimeout(30000);
                    con.setReadTimeout(30000);
                    try (InputStream is = con.getInputStream(); OutputStream os = new FileOutputStream(f)) {
                        UtilHelper.CopyStream(is, os);
                    } finally {
                        con.disconnect();
                    }
                }
                bitmap = BitmapFactory.decodeFile(f.getPath());
                // A file that does not decode is deleted, so the next call downloads it again
                // instead of failing on it for good.
                if (bitmap == null) f.delete();
            }
        } catch (Throwable t) {
            Timber.e(t);
        }
        // Only decoded bitmaps are cached, so each failure is tried again on the next call.
        if (bitmap != null) memoryCache.put(url, bitmap);
        return bitmap;
    }

    public void clearCache() {
        memoryCache.evictAll();
        File[] files = cacheDir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
