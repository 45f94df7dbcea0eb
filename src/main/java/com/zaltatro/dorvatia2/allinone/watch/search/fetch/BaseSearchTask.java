/*
 * Runs one paged search request for a result tab. A subclass supplies the url and config key, and
 * fixes the result type T through the type argument it declares. search builds the HTTP request
 * with the keyword, the page, a fixed page size and the user, platform and app version params. The
 * response is parsed into T, which getResultClass finds by reflection. Success, failure and
 * network error are each passed on to the caller's callback when one was given.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.fetch;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchLiveResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One page of a search tab: sends the keyword and page to the subclass's url and hands the
 * response, parsed into the subclass's result type T, to the callback.
 */
public abstract class BaseSearchTask<T extends SearchLiveResult> {
    /**
     * Results asked for per page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Kept for subclasses; search itself never reads it.
     */
    protected final Context context;

    public BaseSearchTask(Context context) {
        this.context = context;
    }

    /**
     * Given to the HTTP client as the request's config key, one per subclass.
     */
    protected abstract FxConfigKey getConfigKey();

    /**
     * Package-private, so only subclasses in this package can supply the endpoint.
     */
    abstract String getRequestUrl();

    /**
     * Requests page (1 is the first) of the results for keyword.
     */
    public void search(int page, String keyword, final NetworkCallbacks.ObjectCallback callback) {
        // Resolved on the task before the request is built, and captured by the anonymous callback
        // below.
        final Class<T> resultClass = getResultClass();
        HttpClientFactory.newDefaultClient()
                .url(getRequestUrl())
                .configKey(getConfigKey())
                .param("keyword", keyword)
                .param("page", page)
                .param("pageSize", PAGE_SIZE)
                .param("kugouId", GlobalUser.getKugouId())
                .param("platform", AppConstants.PLATFORM_ID)
                .param("version", AppFacade.getVersionCode())
                .build()
                .request(new NetworkCallbacks.ObjectCallback<T>() {
                    // Tells the client which class to parse the response into, here the subclass's
                    // T.
                    @Override
                    public Class<T> getObjectClass() {
                        return resultClass;
                    }

                    @Override
                    public void onSuccess(T result) {
                        // With a null callback the request still runs, but its outcome is dropped;
                        // the same holds in the two methods below.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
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

    /**
     * The type argument T that the subclass gives, e.g. SearchStarResult for a task declared as
     * BaseSearchTask&lt;SearchStarResult&gt;.
     */
    @SuppressWarnings("unchecked")
    private Class<T> getResultClass() {
        // For MusicSearchRequest this is already the parameterized
        // BaseSearchTask<SearchMusicResult>, so the loop is skipped. For a subclass of
        // MusicSearchRequest it is first the plain Class MusicSearchRequest, and the loop climbs
        // one level to reach the parameterized type.
        Type type = getClass().getGenericSuperclass();
        while (type instanceof Class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        // Index 0 is T, the only type argument of BaseSearchTask.
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
