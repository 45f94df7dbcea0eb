package com.zaltatro.shortvideo.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One video filter as the filter config lists it: android_identity names its model folder,
 * android_strength is its default intensity (0..1). model is the full path of the model, set once
 * the model is found on disk.
 */
public class SVFilterDataEntity implements BaseEntity {
    private String name;
    private String img;
    private String android_identity;
    private float android_strength;
    private String model;

    public SVFilterDataEntity() {
    }

    /**
     * A filter with only a name and no model, such as the "none" entry at the head of the list.
     */
    public SVFilterDataEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getAndroid_identity() {
        return android_identity;
    }

    public float getAndroid_strength() {
        return android_strength;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
