package com.zaltatro.dorvatia.dynamicres;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * Looks up the downloaded dynamic resources. The indexes (loaded by DynamicResUpdater from the
 * "indexes" file) hold one object per resource package, mapping each resource name to the name of
 * its file, which DynamicResUpdater extracted into its resDir.
 */
public class DynamicResManager {

    private static volatile DynamicResManager instance;

    private final Context context;
    private volatile JSONObject indexes;

    private DynamicResManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DynamicResManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicResManager.class) {
                if (instance == null) {
                    instance = new DynamicResManager(context);
                }
            }
        }
        return instance;
    }

    /** The indexes just loaded replace the previous ones; null (unreadable file) keeps them. */
    public void updateIndexes(JSONObject indexes) {
        if (indexes != null) {
            this.indexes = indexes;
        }
    }

    /** The drawable of the resource name; null when it is not indexed or its file is missing. */
    public Drawable getDrawable(String name) {
        File file = findFile(name);
        if (file == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        Resources res = context.getResources();
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(res, bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(res, bitmap);
    }

    private File findFile(String name) {
        JSONObject all = indexes;
        if (TextUtils.isEmpty(name) || all == null) {
            return null;
        }
        Iterator<String> packages = all.keys();
        while (packages.hasNext()) {
            JSONObject entries = all.optJSONObject(packages.next());
            if (entries == null) {
                continue;
            }
            String fileName = entries.optString(name, null);
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(DynamicResUpdater.resDir, fileName);
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }
}
