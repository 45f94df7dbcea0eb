package com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class CartoonPreUploadResultEntity implements BaseEntity {
    public long preUploadId;
    public int materialType;
    public String briefPicFilename = "";
    public String materialFilename = "";
    public long materialSize;
    public int preUploadStatus;
    public boolean isRecognizedSuccess() {
        return preUploadStatus == 0 && !TextUtils.isEmpty(materialFilename);
    }

    @Override
    public String toString() {
        return "CartoonPreUploadResultEntity{" +
                "preUploadId=" + preUploadId +
                ", preUploadStatus=" + preUploadStatus +
                ", materialFilename='" + materialFilename + '\'' +
                '}';
    }
}
