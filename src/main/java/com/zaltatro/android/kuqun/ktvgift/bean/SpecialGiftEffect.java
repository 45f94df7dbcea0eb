/*
 * Models the special-gift effect block that arrives under the JSON key special_gift.
 * SerializedName annotations map its snake_case names onto four fields. fromJSONObject extracts
 * that block and parses it through JsonUtils, and clone returns a shallow copy.
 */
package com.zaltatro.android.kuqun.ktvgift.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SpecialGiftEffect implements BaseEntity, Cloneable {
    @SerializedName("effect_gift_id")
    private int effectId;

    @SerializedName("effect_gift_img")
    private String giftImg = "";

    @SerializedName("effect_content")
    private String effectContent = "";

    @SerializedName("biz_type")
    private String bizType = "";

    public int getEffectId() {
        return effectId;
    }

    public String getEffectContent() {
        return effectContent;
    }

    public void setEffectContent(String effectContent) {
        this.effectContent = effectContent;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public static SpecialGiftEffect fromJSONObject(JSONObject obj) {
        // A null object or a missing key returns null rather than an empty effect, so callers must
        // check for null.
        if (obj == null || !obj.has("special_gift")) {
            return null;
        }
        try {
            // optString returns the nested value as text, so the nested object is serialised back
            // to a string and then parsed. Any parse exception is printed and turned into null.
            return (SpecialGiftEffect) JsonUtils.fromJson(
                    obj.optString("special_gift"), (Type) SpecialGiftEffect.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public SpecialGiftEffect clone() throws CloneNotSupportedException {
        // A shallow copy is sufficient because every field is an int or a String.
        return (SpecialGiftEffect) super.clone();
    }
}
