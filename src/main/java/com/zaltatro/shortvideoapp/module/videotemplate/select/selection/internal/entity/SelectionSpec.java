package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity;

import android.os.Bundle;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MimeType;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.callback.SelectionCallback;

import java.util.Set;

/**
 * The settings of the current material selection: what may be picked, where the selection was
 * started from, and who receives the result. One selection runs at a time; create starts a new
 * set of settings.
 */
public class SelectionSpec {

    private static SelectionSpec sInstance = new SelectionSpec();

    /** Whether the selection pages may offer the intelligent (beat) template entry. */
    public static boolean intelligentEnabled;

    /** Only short-video materials (videos) may be picked. */
    public boolean onlySVMaterial;
    /** The page the selection was started from; -1 while unknown. */
    public int from = -1;
    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public int maxSelectable = 9;
    /** The camera may be offered next to the album. */
    public boolean capture;
    public boolean enableCover = true;
    public boolean allowPreview = true;
    /** The selection hands its result back and finishes instead of going on to editing. */
    public boolean finishForResult;
    /** Selection was enabled for these arguments (SelectionHelper.enableSelection). */
    public boolean enabled;
    public Bundle args;
    public SelectionCallback selectionCallback;
    /** The MV upload's tag type (the upload page's tagTypeId) the uploaded videos are filed under. */
    public int uploadStrategy;

    public static SelectionSpec getInstance() {
        return sInstance;
    }

    /** Starts a new set of settings; onlySVMaterial limits the selection to videos. */
    public static SelectionSpec create(boolean onlySVMaterial) {
        reset();
        SelectionSpec spec = getInstance();
        spec.onlySVMaterial = onlySVMaterial;
        spec.mimeTypeSet = onlySVMaterial ? MimeType.ofVideo() : MimeType.ofAll();
        return spec;
    }

    public static void reset() {
        sInstance = new SelectionSpec();
    }
}
