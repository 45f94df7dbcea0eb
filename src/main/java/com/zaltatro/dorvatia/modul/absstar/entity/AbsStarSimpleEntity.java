package com.zaltatro.dorvatia.modul.absstar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The avatar as it is saved: its type and name, the chosen materials (each with its color and,
 * for face-shaping materials, the face parameters), the model type, the automatic face config
 * and the face-custom parameters. Sent as the JSON body of the save request.
 */
public class AbsStarSimpleEntity implements BaseEntity {

    public int starType;
    public String starName;
    public List<Item> materialList;
    /** 3 standard model, 7 KG avatar model, 0 mixed. */
    public int modelType;
    public String autoFaceConfig;
    public List<CustomItem> faceCustomList;

    public AbsStarSimpleEntity(int starType, String starName, List<Item> materialList, int modelType,
                               String autoFaceConfig, List<CustomItem> faceCustomList) {
        this.starType = starType;
        this.starName = starName;
        this.materialList = materialList;
        this.modelType = modelType;
        this.autoFaceConfig = autoFaceConfig;
        this.faceCustomList = faceCustomList;
    }

    /** One chosen material: its id, its color and the face parameters it carries (may be null). */
    public static class Item implements BaseEntity {
        public int materialId;
        public String color;
        public List<AbsStarFaceCustomEntity> faceCustomList;

        public Item(int materialId, String color, List<AbsStarFaceCustomEntity> faceCustomList) {
            this.materialId = materialId;
            this.color = color;
            this.faceCustomList = faceCustomList;
        }
    }

    /** One face-custom parameter: the two face ids and its value. */
    public static class CustomItem implements BaseEntity {
        public String firstFaceId;
        public String secondFaceId;
        public String paramValue;

        public CustomItem(String firstFaceId, String secondFaceId, String paramValue) {
            this.firstFaceId = firstFaceId;
            this.secondFaceId = secondFaceId;
            this.paramValue = paramValue;
        }
    }
}
