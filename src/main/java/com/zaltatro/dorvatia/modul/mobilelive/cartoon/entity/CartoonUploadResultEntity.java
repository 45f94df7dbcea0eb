package com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class CartoonUploadResultEntity implements BaseEntity {
    public int materialId;
    public int materialType;
    public int status;
    public int modelType;
    public int materialSendType;
    public long materialSize;
    public String briefPicFilename = "";
    public String materialFilename = "";
}
