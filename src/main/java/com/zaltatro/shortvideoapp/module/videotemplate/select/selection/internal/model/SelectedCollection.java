package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The materials picked so far, in the order they were picked. The listener hears of each change;
 * the selection and its collection type survive a restart through the saved state.
 */
public class SelectedCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";

    public interface OnSelectionUpdateListener {
        void onSelectionChanged();
    }

    protected final Context context;
    private final Set<MaterialItem> items = new LinkedHashSet<>();
    private int collectionType;
    private int maxSelectable = Integer.MAX_VALUE;
    private OnSelectionUpdateListener listener;
    /** Items the last overwrite brought in that were not picked before. */
    private int replacedCount;

    public SelectedCollection(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        List<MaterialItem> saved = savedInstanceState.getParcelableArrayList(STATE_SELECTION);
        items.clear();
        if (saved != null) {
            items.addAll(saved);
        }
        collectionType = savedInstanceState.getInt(STATE_COLLECTION_TYPE, 0);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    /** The selection as the saved state holds it, for handing to another page. */
    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public void onDestroy() {
        listener = null;
    }

    public void setOnSelectionUpdateListener(OnSelectionUpdateListener listener) {
        this.listener = listener;
    }

    public void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    /**
     * @return false when the item was already picked or the limit is reached
     */
    public boolean add(MaterialItem item) {
        if (item == null || items.size() >= maxSelectable) {
            return false;
        }
        boolean added = items.add(item);
        if (added) {
            notifyChanged();
        }
        return added;
    }

    public boolean remove(MaterialItem item) {
        boolean removed = items.remove(item);
        if (removed) {
            notifyChanged();
        }
        return removed;
    }

    public boolean isSelected(MaterialItem item) {
        return items.contains(item);
    }

    /** Replaces the selection without telling the listener; notifyChanged tells it. */
    public void overwrite(List<MaterialItem> selected, int collectionType) {
        replacedCount = 0;
        if (selected != null) {
            for (MaterialItem item : selected) {
                if (!items.contains(item)) {
                    replacedCount++;
                }
            }
        }
        items.clear();
        if (selected != null) {
            items.addAll(selected);
        }
        this.collectionType = collectionType;
    }

    public void clear() {
        if (!items.isEmpty()) {
            items.clear();
            notifyChanged();
        }
    }

    public void notifyChanged() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /** How many items the last overwrite (a preview's or the intelligent selection's) replaced. */
    public int getReplacedCount() {
        return replacedCount;
    }

    /** The kind of selection (the collection type the saved state keeps). */
    public void setSelectType(int type) {
        this.collectionType = type;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public int count() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<MaterialItem> asList() {
        return new ArrayList<>(items);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (MaterialItem item : items) {
            uris.add(item.uri);
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (MaterialItem item : items) {
            paths.add(item.path);
        }
        return paths;
    }
}
