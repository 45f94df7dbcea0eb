package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind (category) of the user's materials, as the intelligent selection groups them: its name
 * and its pictures and videos.
 */
public class MaterialKind {
    public String name;
    public List<MaterialItem> mMaterialItems = new ArrayList<>();

    public List<MaterialItem> getImageList() {
        List<MaterialItem> images = new ArrayList<>();
        for (MaterialItem item : mMaterialItems) {
            if (item.isImage()) {
                images.add(item);
            }
        }
        return images;
    }

    public List<MaterialItem> getVideoList() {
        List<MaterialItem> videos = new ArrayList<>();
        for (MaterialItem item : mMaterialItems) {
            if (item.isVideo()) {
                videos.add(item);
            }
        }
        return videos;
    }
}
