/*
 * Resolves images by name, first from the current skin folder that SkinManager reports and then
 * from the app's drawable or mipmap resources. One instance serves the whole app and holds the
 * application context. Decoded bitmaps sit in an LruCache measured in bytes; each getBitmap call
 * compares the skin path with the one the cache was filled under and empties the cache when it
 * changed. getDrawable goes through getBitmap when a skin file exists, so skin images are cached,
 * while resource drawables and files passed to loadDrawable are loaded fresh each time.
 */
package com.zaltatro.dorvatia.allinone.common.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinManager;

import java.io.File;

/**
 * Looks up images by resource name. An image of the current skin (a file "name.png" in the skin
 * folder that SkinManager reports) takes priority; the drawable of the app with the same name is
 * the fallback. A name found in neither gives null.
 */
public class SkinResourceManager {

    /**
     * Tried in this order and the first existing file wins, so with both name.png and name.webp
     * present the png is used.
     */
    private static final String[] SKIN_FILE_SUFFIXES = {".png", ".webp", ".jpg"};

    private static volatile SkinResourceManager instance;

    private final Context context;
    /**
     * Capacity in bytes is a sixteenth of the heap limit, for example 32 MB on a 512 MB heap; the
     * min keeps the value within int range.
     */
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 16, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counted in bytes so entries are weighed against the byte capacity above rather than
            // counted one per bitmap.
            return value.getByteCount();
        }
    };
    private String cachedSkinPath = "";

    private SkinResourceManager(Context context) {
        // Falls back to the given context itself when it reports no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SkinResourceManager getInstance(Context context) {
        // Double-checked locking on a volatile field; only the first call's context is used, later
        // contexts are ignored.
        if (instance == null) {
            synchronized (SkinResourceManager.class) {
                if (instance == null) {
                    instance = new SkinResourceManager(context);
                }
            }
        }
        return instance;
    }

    public static SkinResourceManager from(Context context) {
        return getInstance(context);
    }

    public static SkinResourceManager get(Context context) {
        return getInstance(context);
    }

    public static SkinResourceManager getManager(Context context) {
        return getInstance(context);
    }

    public static SkinResourceManager with(Context context) {
        return getInstance(context);
    }

    public Drawable getDrawable(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // With a skin file present the bitmap may still come from the cache or, if the file fails
        // to decode, from resources, as getBitmap falls back to them.
        File skinFile = findSkinFile(name);
        if (skinFile != null) {
            Bitmap bitmap = getBitmap(name);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        int resId = getDrawableId(name);
        // Zero means neither a drawable nor a mipmap of this name exists.
        if (resId == 0) {
            return null;
        }
        try {
            return context.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public Drawable getSkinDrawable(String name) {
        return getDrawable(name);
    }

    public Drawable getDrawableByName(String name) {
        return getDrawable(name);
    }

    /**
     * src is a resource name, or the path of an image file.
     */
    public Drawable loadDrawable(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        File file = new File(src);
        // An existing file is decoded directly and not cached; anything else, including a missing
        // path, is looked up as a resource name.
        if (file.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        }
        return getDrawable(src);
    }

    public boolean hasDrawable(String name) {
        // Only checks that a source exists; nothing is decoded, so the image may still fail to
        // load.
        return !TextUtils.isEmpty(name) && (findSkinFile(name) != null || getDrawableId(name) != 0);
    }

    /**
     * Bitmaps are kept in a memory cache, which is cleared when the skin changes. A recycled bitmap
     * is decoded again.
     */
    public Bitmap getBitmap(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Checked before the cache lookup so a bitmap of the previous skin is never returned.
        checkSkinChanged();
        Bitmap bitmap = bitmapCache.get(name);
        // A recycled bitmap still sits in the cache; it is decoded again below and its entry
        // replaced.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        File skinFile = findSkinFile(name);
        if (skinFile != null) {
            bitmap = BitmapFactory.decodeFile(skinFile.getAbsolutePath());
        }
        // A skin file that fails to decode falls back to the app's resource of the same name.
        if (bitmap == null || bitmap.isRecycled()) {
            int resId = getDrawableId(name);
            bitmap = resId != 0 ? BitmapFactory.decodeResource(context.getResources(), resId) : null;
        }
        if (bitmap != null) {
            // Keyed by name alone; switching skins relies on checkSkinChanged clearing these
            // entries.
            bitmapCache.put(name, bitmap);
        }
        return bitmap;
    }

    /**
     * Sets the image of that name on the view; the view keeps its image when none is found.
     */
    public void applySkin(ImageView view, String name) {
        if (view == null) {
            return;
        }
        Drawable drawable = getDrawable(name);
        if (drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    private void checkSkinChanged() {
        String skinPath = getSkinPath();
        if (!TextUtils.equals(skinPath, cachedSkinPath)) {
            cachedSkinPath = skinPath;
            bitmapCache.evictAll();
        }
    }

    private static String getSkinPath() {
        String path = SkinManager.getInstance().getSkinPath();
        // Null is mapped to an empty string so the comparison in checkSkinChanged and the
        // emptiness check in findSkinFile treat no skin the same way.
        return path == null ? "" : path;
    }

    private File findSkinFile(String name) {
        String skinPath = getSkinPath();
        if (TextUtils.isEmpty(skinPath)) {
            return null;
        }
        for (String suffix : SKIN_FILE_SUFFIXES) {
            File file = new File(skinPath, name + suffix);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private int getDrawableId(String name) {
        Resources resources = context.getResources();
        // The drawable folder is searched before mipmap, so a drawable wins when both share a
        // name.
        int resId = resources.getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = resources.getIdentifier(name, "mipmap", context.getPackageName());
        }
        return resId;
    }
}
