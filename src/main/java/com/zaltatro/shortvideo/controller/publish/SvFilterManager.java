/*
 * Loads the list of video filters from a JSON array kept in shared preferences and serves it by
 * index to a filter picker through FilterController. toggleFilter must run first: it fills the
 * list only when the stored JSON is non-empty and the "andFilterV2" resource is ready, and it puts
 * a "无" (none) entry at index 0. The selection is kept as an index into that list, and every
 * getter falls back to a fixed default for indices outside it.
 */
package com.zaltatro.shortvideo.controller.publish;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.shortvideo.controller.FilterController;
import com.zaltatro.shortvideo.entity.SVFilterDataEntity;
import com.zaltatro.shortvideoapp.module.dynamicres.DynamicResPathProvider;
import com.zaltatro.shortvideoapp.module.dynamicres.manager.DynamicResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 滤镜列表管理
 */
public class SvFilterManager implements FilterController {

    private Context context;
    /**
     * Filled only by toggleFilter. When it is non-empty, index 0 is the "无" entry and the loaded
     * filters follow in the order of the stored JSON array.
     */
    private List<SVFilterDataEntity> filters = new ArrayList<>();
    /**
     * Counted with the "无" entry at index 0. selectFilter stores any value unchecked;
     * getSelectedIndex clamps it when it is read.
     */
    private int selectedIndex = 0; // 选择的滤镜索引
    /**
     * Shared-preferences key holding the identity of the last chosen filter; only read, never
     * written here.
     */
    private String lastChooseKey = "KEY_BEAT_LAST_CHOOSE_FILTER_MODE";

    public SvFilterManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when at least one filter was loaded. needRememberLast lets the stored last
     * identity preselect its filter.
     */
    @Override
    public boolean toggleFilter(boolean needRememberLast) {
        String filterJsons = SpUtils.get(context, "KEY_SV_V2_FILTERS", "");
        String lastFiltersName = SpUtils.get(context, lastChooseKey, "");


        if (!TextUtils.isEmpty(filterJsons) && DynamicResManager.getInstance().isResReady("andFilterV2")) {

            // Any exception during parsing ends the loop without a report. Filters added before it
            // stay in the list and still count toward the true result.
            try {
                JSONArray filterArray = new JSONArray(filterJsons);
                String modelRoot = DynamicResPathProvider.getInstance().getResRootPath();

                for (int i = 0; i < filterArray.length(); i++) {
                    // Entries that fail to map, or that have no Android identity, are skipped. One
                    // fixed identity is also skipped just below.
                    SVFilterDataEntity filter = JsonUtils.fromJson(filterArray.getString(i), SVFilterDataEntity.class);
                    if (filter != null && !TextUtils.isEmpty(filter.getAndroid_identity())) {
                        if (TextUtils.equals("kugou_filter_natural", filter.getAndroid_identity())) {
                            continue;
                        }
                        // The model path is the resource root joined to the identity, for example
                        // root "/r" and identity "a" give "/r/a".
                        String modelFullPath = modelRoot + "/" + filter.getAndroid_identity();
                        if (!TextUtils.isEmpty(modelFullPath)) {
                            filter.setModel(modelFullPath);
                            filters.add(filter);
                            if (needRememberLast) {
                                if (TextUtils.equals(lastFiltersName, filter.getAndroid_identity())) {
                                    // Stores the size after the add, which is this filter's index
                                    // plus one. That becomes its true index once "无" is inserted
                                    // at 0 below: the third filter added gives 3, its final
                                    // position. If several match, the last one wins.
                                    selectedIndex = filters.size();
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {

            }

        }

        // Inserting "无" only after the loop shifts every loaded filter up by one, so the indices
        // stored in selectedIndex line up. An empty result leaves the list empty and returns
        // false.
        if (filters != null && !filters.isEmpty()) {
            filters.add(0, new SVFilterDataEntity("无"));
            return true;
        }
        return false;

    }


    /**
     * Any stored index outside the list, including every index when the list is empty, reads as 0.
     */
    @Override
    public int getSelectedIndex() {
        return selectedIndex >= 0 && filters != null
                && selectedIndex < filters.size() ? selectedIndex : 0;
    }

    @Override
    public void selectFilter(int index) {
        selectedIndex = index;
    }

    /**
     * Returns null when the list is empty, because the get throws and the exception is caught.
     */
    @Override
    public SVFilterDataEntity getCurrentFilter() {
        SVFilterDataEntity entity = null;

        try {
            entity = filters.get(getSelectedIndex());
        } catch (Exception e) {
        }

        return entity;
    }

    /**
     * Unknown indices get a default strength of 0.5.
     */
    @Override
    public float getFilterIntensity(int index) {
        if (index >= 0 && index < filters.size()) {
            return filters.get(index).getAndroid_strength();
        } else {
            return 0.5F;
        }
    }

    /**
     * Out-of-range indices get "无", the same label as the entry at index 0.
     */
    @Override
    public String getName2(int index) {
        if (index >= 0 && index < filters.size()) {
            return filters.get(index).getName();
        } else {

            return "无";
        }
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    /**
     * Matches by model path, not by identity. A null filter or no match both give 0, the "无" slot.
     */
    @Override
    public int indexOfFilter(SVFilterDataEntity filter) {

        if (filter == null) {
            return 0;
        }
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getModel().equals(filter.getModel())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String getModelPath(int index) {
        if (index >= 0 && index < filters.size()) {
            return filters.get(index).getModel();
        }
        return null;
    }

    @Override
    public String getImagePath(int index) {
        if (index >= 0 && index < filters.size()) {
            return filters.get(index).getImg();
        }
        return "";
    }

    /**
     * Always 0, whatever the index.
     */
    @Override
    public int getStartIndex(int index) {
        return 0;
    }

}
