package com.zaltatro.dorvatia.dynamicres;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Images by URL for the dynamic resources: a memory cache, then the files kept under the cache
 * directory ("dynamic_images", one file per URL), then the network. Named resources come from the
 * downloaded resource packages (DynamicResManager).
 */
public class DynamicResLoader {

    private static final int THUMBNAIL_SIZE = 120;

    private static volatile DynamicResLoader instance;

    private final Context context;
    private final File dir;
    private final LruCache<String, Bitmap> memory;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DynamicResLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dir = new File(this.context.getCacheDir(), "dynamic_images");
        // An eighth of the heap, counted in kilobytes.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.memory = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static DynamicResLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicResLoader.class) {
                if (instance == null) {
                    instance = new DynamicResLoader(context);
                }
            }
        }
        return instance;
    }

    /** The image of url, from the caches or else downloaded now; call it off the main thread. */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap != null || TextUtils.isEmpty(url)) {
            return bitmap;
        }
        File file = fileOf(url);
        if (download(url, file)) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /** The image of url from the memory cache or the cached file; null when it was never loaded. */
    public Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        File file = fileOf(url);
        if (file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /** The drawable of a resource name of the downloaded resource packages. */
    public Drawable getDrawable(String name) {
        return DynamicResManager.getInstance(context).getDrawable(name);
    }

    /** Shows the image of url in view: at once when cached, else once it has been downloaded. */
    public void loadInto(final ImageView view, final String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = memory.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another url meanwhile.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Keeps bitmap as the image of url, in memory and as the cached file. */
    public void putBitmap(String url, Bitmap bitmap) {
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        memory.put(url, bitmap);
        File file = fileOf(url);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    /** A small copy (at most THUMBNAIL_SIZE px on its longer side) of the image of url. */
    public Bitmap getThumbnail(String url) {
        Bitmap bitmap = getBitmap(url);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= THUMBNAIL_SIZE) {
            return bitmap;
        }
        float scale = THUMBNAIL_SIZE / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Whether the image of url is in memory or cached as a file. */
    public boolean contains(String url) {
        return !TextUtils.isEmpty(url) && (memory.get(url) != null || fileOf(url).isFile());
    }

    private boolean download(String url, File file) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File part = new File(file.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            in = body.byteStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return part.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (part.exists()) {
                part.delete();
            }
        }
    }

    private File fileOf(String url) {
        return new File(dir, md5(url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
