/*
 * Declares a filter's settings contract. A filter exposes its key, label, path, enabled flag,
 * intensity and smoothness, and reports through a registered FilterListener, whose onApplied
 * carries a FilterData snapshot and an index.
 */
package com.zaltatro.dorvatia.allinone.adapter.filter;

public interface FilterParams {
    void setListener(FilterListener listener, String filterName);
    boolean isEnabled();
    float getIntensity();
    String getLabel();
    String getKey();
    float setIntensity(float intensity);
    float getSmoothness();
    String getPath();

    float setSmoothness(float smoothness);


    interface FilterListener {
        void onApplied(FilterData data, int index);

        void onLoaded();
    }

    class FilterData {
        public String path;
        public float smoothness;
        public String key;
        public float strength;
        public String label;

    }
}
