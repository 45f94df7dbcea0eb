package com.taobao.power_image.request;

import java.util.Map;

/**
 * Stand-in for the power_image Flutter plugin: one image request of a Flutter page, its loader
 * type, its source (url, asset name or path) and the wanted size in pixels (0: the image's own).
 */
public class PowerImageRequestConfig {
    public String imageType;
    public Map<String, Object> src;
    public int width;
    public int height;

    /** The source's "src" entry as a string, or "" when there is none. */
    public String srcString() {
        Object value = src != null ? src.get("src") : null;
        return value != null ? value.toString() : "";
    }
}
