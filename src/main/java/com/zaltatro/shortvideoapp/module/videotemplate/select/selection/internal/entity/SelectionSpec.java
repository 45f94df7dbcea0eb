package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity;

import android.net.Uri;
import android.os.Bundle;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MimeType;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.callback.SelectionCallback;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.SelectedCollection;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui.adapter.AlbumMediaAdapter;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.ui.GuessResultAdapter;

import java.util.List;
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

    /** Told when an item's check changes. */
    public interface OnCheckedListener {
        void onCheck(boolean checked);
    }

    /** Told the whole selection (uris and paths) whenever it changes. */
    public interface OnSelectedListener {
        void onSelected(List<Uri> uris, List<String> paths);
    }

    /** What the picker page gives its content (the selection; what a kind or a search does). */
    public GuessResultAdapter.GuessResultViewHolder materialCallback;
    /** What a tap on a medium of the grid does. */
    public AlbumMediaAdapter.OnMediaClickListener onMediaClickListener;
    public OnCheckedListener onCheckedListener;
    public OnSelectedListener onSelectedListener;
    /** The user's selection and the one the intelligent selection made. */
    public SelectedCollection selectionCollection;
    public SelectedCollection intelligentCollection;
    /** The beat (template) the materials are picked for, if any. */
    public BeatEntity beatEntity;
    /** The page name the selection reports. */
    public String pageSource = "";
    /** The template slot being filled. */
    public int selectedPosition;
    /** 2: a tap picks one item and applies at once; otherwise items are checked and applied. */
    public int selectMode;
    /** Where the selection was started from (statistics). */
    public int sourceType;
    /** The picker's screen orientation (ActivityInfo), -1 for none. */
    public int orientation = -1;
    /** The camera's file settings when capture is offered. */
    public CaptureStrategy captureStrategy;
    /** The picker is a panel over another page (it slides down instead of closing). */
    public boolean isPanelMode;
    public int minSelectable = 1;
    /** The tabs all / videos / pictures / kinds show. */
    public boolean showMimeTypeTabs = true;
    /** The picker closes once the selection is handed over (by a tap or by apply). */
    public boolean finishOnSelect;
    public boolean finishOnApply;

    /** The intelligent (kinds) tab is chosen. */
    public boolean isKindMode() {
        return mimeTypeSet != null && mimeTypeSet.equals(MimeType.ofIntelligentImage());
    }

    public boolean needOrientationRestriction() {
        return orientation != -1;
    }

    /** A single item may be applied. */
    public boolean singleSelectionAllowed() {
        return minSelectable <= 1;
    }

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
