package com.zaltatro.dorvatia.modul.doublestream.entity;

import org.json.JSONObject;

/**
 * The face effect of a face gift, as the gift's content gives it: the effect id and the size of
 * its picture.
 */
public class FaceEffectEntity {
    private final int id;
    private final int width;
    private final int height;

    public FaceEffectEntity(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    /** From a gift's content: effectId (else giftId), width and height. */
    public static FaceEffectEntity parse(JSONObject content) {
        int id = content.optInt("effectId", content.optInt("giftId", content.optInt("giftid")));
        return new FaceEffectEntity(id, content.optInt("width"), content.optInt("height"));
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
