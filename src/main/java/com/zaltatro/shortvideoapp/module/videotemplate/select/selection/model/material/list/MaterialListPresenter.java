package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.material.list;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.SelectedCollection;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.material.filter.MaterialSelectionFilter;

import java.util.List;

/**
 * The picked materials of the picker: checks and unchecks them in the selection and fills a
 * template's slots from what was picked (through the filter), telling the page each time.
 */
public class MaterialListPresenter extends Delegate {

    public interface Listener {
        void onItemChecked(MaterialItem item, boolean checked);

        void onMaterialsSelected(List<MaterialItem> list);
    }

    private final SelectedCollection selection;
    private final boolean videoCoverMode;
    private MaterialSelectionFilter filter;
    private Listener listener;
    private boolean mvUploadMode;

    public MaterialListPresenter(Activity activity, SelectedCollection selection, boolean videoCoverMode) {
        super(activity);
        this.selection = selection;
        this.videoCoverMode = videoCoverMode;
    }

    public void setFilter(MaterialSelectionFilter filter) {
        this.filter = filter;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMvUploadMode(boolean mvUploadMode) {
        this.mvUploadMode = mvUploadMode;
    }

    /** Checks or unchecks item; a cover video takes one item only. */
    public void check(MaterialItem item, boolean checked) {
        if (checked && videoCoverMode) {
            selection.clear();
        }
        boolean changed = checked ? selection.add(item) : selection.remove(item);
        if (changed && listener != null) {
            listener.onItemChecked(item, checked);
        }
    }

    /**
     * Fills the template's slots from the picked items (repeated, and mixed when the filter
     * shuffles); MV uploads and cover videos keep exactly what was picked.
     */
    public void fillSelection(int slots) {
        List<MaterialItem> picked = selection.asList();
        if (filter == null || mvUploadMode || videoCoverMode || !filter.shouldSupplement(picked)) {
            return;
        }
        int images = 0;
        for (MaterialItem item : picked) {
            if (item.isImage()) {
                images++;
            }
        }
        List<MaterialItem> filled = filter.arrange(filter.supplement(picked, images, slots - images), filter.isShuffle());
        if (listener != null) {
            listener.onMaterialsSelected(filled);
        }
    }
}
