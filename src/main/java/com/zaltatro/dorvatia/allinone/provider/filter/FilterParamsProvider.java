package com.zaltatro.dorvatia.allinone.provider.filter;

import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;

/**
 * The app's own FilterParams, as FAAppProvider hands it out (getPreloadHelper): holds the beauty
 * filter that is applied (key, template path, label, smoothness, intensity). A level that was
 * never set reads as UNSET; setting UNSET only reads the level back (RoomEnterHelper asks this
 * way).
 */
public class FilterParamsProvider implements FilterParams {
    public static final float UNSET = -99999.0F;

    private static final FilterParamsProvider INSTANCE = new FilterParamsProvider();

    private FilterListener listener;
    private String filterName;
    private String key;
    private String path;
    private String label;
    private float smoothness = UNSET;
    private float intensity = UNSET;

    public static FilterParamsProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public void setListener(FilterListener listener, String filterName) {
        this.listener = listener;
        this.filterName = filterName;
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /** A filter is applied once it has a key or a template path. */
    @Override
    public boolean isEnabled() {
        return key != null || path != null;
    }

    @Override
    public float getIntensity() {
        return intensity;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public float setIntensity(float intensity) {
        if (intensity != UNSET) {
            this.intensity = intensity;
        }
        return this.intensity;
    }

    @Override
    public float getSmoothness() {
        return smoothness;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public float setSmoothness(float smoothness) {
        if (smoothness != UNSET) {
            this.smoothness = smoothness;
        }
        return this.smoothness;
    }
}
