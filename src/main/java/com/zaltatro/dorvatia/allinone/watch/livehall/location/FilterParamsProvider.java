package com.zaltatro.dorvatia.allinone.watch.livehall.location;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;

/**
 * Hands out the beauty-filter parameters that the core adapter holds (the filter key, template path,
 * smoothness and intensity that an encounter-room entry sends along).
 */
public class FilterParamsProvider {

    public static FilterParams getFilterParams() {
        return CoreProvider.getProvider().getPreloadHelper();
    }
}
