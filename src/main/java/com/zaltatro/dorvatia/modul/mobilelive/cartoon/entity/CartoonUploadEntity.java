package com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.HashMap;

public class CartoonUploadEntity implements BaseEntity {
    public int materialSendType;
    public long preUploadId;
    /**
     * 卡通
     */
    public static final int MODEL_TYPE_CARTOON = 6;
    public int modelType;
    public String briefPicFilename = "";
    public String materialFilename = "";
    public int materialType;
    public long materialSize;

    /**
     * 卡通模型
     */
    public static final int MATERIAL_TYPE_CARTOON_IMG = 60100;
    /**
     * 卡通背景
     */
    public static final int MATERIAL_TYPE_CARTOON_BG = 60200;
    public int force;

    public CartoonUploadEntity() {

    }

    public CartoonUploadEntity(int modelType, String briefPicFilename, long materialSize, int materialType) {
        this.modelType = modelType;
        this.briefPicFilename = briefPicFilename;
        this.materialFilename = briefPicFilename;
        this.materialSize = materialSize;
        this.materialType = materialType;
    }

    public CartoonUploadEntity getDefault() {
        return new CartoonUploadEntity(MODEL_TYPE_CARTOON, "", 1, MATERIAL_TYPE_CARTOON_BG);
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("modelType", modelType);
        params.put("briefPicFilename", briefPicFilename);
        params.put("materialFilename", materialFilename);
        params.put("materialSize", materialSize);
        params.put("materialType", materialType);
        params.put("force", force);
        return params;
    }
}
