package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.app.Activity;

import com.zaltatro.allinone.watch.dynamic.entity.HighLightFilterEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the filter tags of the highlight list.
 */
public class HighLightFilterHelper {

    public static final FxConfigKey HIGH_LIGHT_FILTER_TAG = new FxConfigKey("HIGH_LIGHT_FILTER_TAG");

    private static final String URL_FILTER_TAG = "https://fx1.service.example/fxservice/offline_content/excellent/video/filterTag";

    /**
     * Set when a page asks for the target tag to be selected once the tag and list data are both
     * loaded; the filter bar clears it when it has done so.
     */
    public static volatile boolean pendingAutoSelect;

    /**
     * Requests the tags and hands the parsed HighLightFilterEntity (or the failure) to callback.
     * The request is tagged with the activity.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void requestFilterData(Activity activity, final ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL_FILTER_TAG)
                .setConfigKey(HIGH_LIGHT_FILTER_TAG)
                .setTag(activity)
                .useGet()
                .request(new ObjectCallback<HighLightFilterEntity>() {
                    @Override
                    public void onSuccess(HighLightFilterEntity entity) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
