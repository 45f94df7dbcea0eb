package com.zaltatro.dorvatia.virtualavatar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;

import java.util.List;

/**
 * 换装数据结构，用于绑定保存
 */
public class VirtualAvatarSimpleEntity implements BaseEntity {
    public int ruleId;                //模型规则id
    public String coverPicUrl = "";          //封面地址
    public List<Item> list;           //换装列表
    public String autoFaceConfig;     //换脸
    public String skinColor;
    public int modelType;    //模型类型
    private int category;           //虚拟人类型
    private boolean report;         //是否上报



    /**
     * @param ruleId         规则id
     * @param coverPicUrl    封面地址
     * @param list           换装数据
     * @param autoFaceConfig 智能人脸
     * @param skinColor      肤色
     */
    public VirtualAvatarSimpleEntity(int ruleId, String coverPicUrl, List<Item> list, String autoFaceConfig, String skinColor, int category, int modelType, boolean report) {
        this.ruleId = ruleId;
        this.coverPicUrl = coverPicUrl;
        this.modelType = modelType;
        this.autoFaceConfig = autoFaceConfig;
        this.skinColor = skinColor;
        this.category = category;
        this.list = list;
        this.report = report;
    }

    /**
     * 换装数据项
     */
    public static class Item implements BaseEntity {
        public int materialId;
        public String color;
        public List<AbsStarFaceCustomEntity> faceParamList;

        public Item(int materialId, String color) {
            this(materialId, color, null);
        }

        public Item(int materialId, String color, List<AbsStarFaceCustomEntity> faceParamList) {
            this.materialId = materialId;
            this.color = color;
            this.faceParamList = faceParamList;
        }
    }
}
