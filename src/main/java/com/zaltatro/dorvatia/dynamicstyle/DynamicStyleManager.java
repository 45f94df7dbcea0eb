package com.zaltatro.dorvatia.dynamicstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the unpacked style package (the "dynamic_style" folder in the app's files): its
 * description from config.json and the drawables it holds. init loads the description, refresh
 * loads it again after the package has changed, release drops what is cached.
 */
public class DynamicStyleManager {

    private static final String DIR_NAME = "dynamic_style";
    private static final String CONFIG_NAME = "config.json";

    private static volatile DynamicStyleManager instance;

    private final Context context;
    private final Map<String, Drawable> drawableCache = new HashMap<>();
    private DynamicZipEntity zipEntity;
    private boolean loaded;

    private DynamicStyleManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DynamicStyleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicStyleManager.class) {
                if (instance == null) {
                    instance = new DynamicStyleManager(context);
                }
            }
        }
        return instance;
    }

    public static void init() {
        getInstance(AppFacade.getApplication()).load();
    }

    public static void refresh() {
        DynamicStyleManager manager = getInstance(AppFacade.getApplication());
        manager.release();
        manager.load();
    }

    private File getStyleDir() {
        return new File(context.getFilesDir(), DIR_NAME);
    }

    private synchronized void load() {
        loaded = true;
        zipEntity = null;
        File config = new File(getStyleDir(), CONFIG_NAME);
        if (!config.isFile()) {
            return;
        }
        try {
            zipEntity = DynamicZipEntity.parse(new JSONObject(readText(config)));
        } catch (Exception e) {
            zipEntity = null;
        }
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, Charset.forName("UTF-8"));
        } finally {
            in.close();
        }
    }

    private synchronized DynamicZipEntity getZipEntity() {
        if (!loaded) {
            load();
        }
        return zipEntity;
    }

    /** The icon images of key and group, or null when the package has none. */
    public DynamicZipEntity.DynamicIconEntity getIconEntity(String key, String group) {
        DynamicZipEntity entity = getZipEntity();
        return entity == null ? null : entity.getIcon(key, group);
    }

    /** The text colours of key and group, or null when the package has none. */
    public DynamicZipEntity.DynamicColorEntity getColorEntity(String key, String group) {
        DynamicZipEntity entity = getZipEntity();
        return entity == null ? null : entity.getColor(key, group);
    }

    /** The drawable at the path inside the package, or null when the file is missing or unreadable. */
    public synchronized Drawable getDrawable(String path) {
        if (path == null) {
            return null;
        }
        Drawable cached = drawableCache.get(path);
        if (cached != null) {
            return cached.getConstantState() != null ? cached.getConstantState().newDrawable() : cached;
        }
        File file = new File(getStyleDir(), path);
        if (!file.isFile()) {
            return null;
        }
        Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
        if (drawable != null) {
            drawableCache.put(path, drawable);
        }
        return drawable;
    }

    public synchronized void release() {
        drawableCache.clear();
        zipEntity = null;
        loaded = false;
    }
}
