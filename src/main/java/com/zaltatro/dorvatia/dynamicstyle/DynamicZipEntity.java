package com.zaltatro.dorvatia.dynamicstyle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The description of an unpacked style package: for each key and group the images of a tab icon
 * (checked and unchecked, paths relative to the key's folder) and the text colours of a tab.
 */
public class DynamicZipEntity {

    public static class DynamicIconEntity {
        public String checkedImg;
        public String uncheckedImg;
    }

    /** Marks a lookup that found no usable skin, so the default icon is used. */
    public static class DefaultIconEntity extends DynamicIconEntity {
    }

    public static class DynamicColorEntity {
        public String checkedColor;
        public String uncheckedColor;
    }

    private final Map<String, DynamicIconEntity> icons = new HashMap<>();
    private final Map<String, DynamicColorEntity> colors = new HashMap<>();

    private static String keyOf(String key, String group) {
        return key + "/" + group;
    }

    public DynamicIconEntity getIcon(String key, String group) {
        return icons.get(keyOf(key, group));
    }

    public DynamicColorEntity getColor(String key, String group) {
        return colors.get(keyOf(key, group));
    }

    /**
     * Reads {"icons":[{"key","group","checkedImg","uncheckedImg"}],
     * "colors":[{"key","group","checkedColor","uncheckedColor"}]}; entries without key are skipped.
     */
    public static DynamicZipEntity parse(JSONObject json) {
        DynamicZipEntity entity = new DynamicZipEntity();
        JSONArray iconArray = json.optJSONArray("icons");
        if (iconArray != null) {
            for (int i = 0; i < iconArray.length(); i++) {
                JSONObject item = iconArray.optJSONObject(i);
                if (item == null || item.optString("key").isEmpty()) {
                    continue;
                }
                DynamicIconEntity icon = new DynamicIconEntity();
                icon.checkedImg = item.optString("checkedImg");
                icon.uncheckedImg = item.optString("uncheckedImg");
                entity.icons.put(keyOf(item.optString("key"), item.optString("group")), icon);
            }
        }
        JSONArray colorArray = json.optJSONArray("colors");
        if (colorArray != null) {
            for (int i = 0; i < colorArray.length(); i++) {
                JSONObject item = colorArray.optJSONObject(i);
                if (item == null || item.optString("key").isEmpty()) {
                    continue;
                }
                DynamicColorEntity color = new DynamicColorEntity();
                color.checkedColor = item.optString("checkedColor");
                color.uncheckedColor = item.optString("uncheckedColor");
                entity.colors.put(keyOf(item.optString("key"), item.optString("group")), color);
            }
        }
        return entity;
    }
}
