/*
 * Loads image bytes for Glide through the app's own network agent and hands them over as an
 * in-memory stream. Glide calls loadData, which passes the GlideUrl's URL and headers to
 * loadStream. loadStream builds a request, adds a proxy interceptor unless proxying is disabled,
 * and runs it. The response callback either stores the body in the stream field or flags the
 * failure, which loadStream then turns into an HttpException. cleanup closes that shared stream,
 * and cancel only sets a flag that is read after the request has returned.
 */
package com.zaltatro.dorvatia.core.common.bitmap;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.LogTime;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.core.common.http.apm.ProxyInterceptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import org.apache.http.message.BasicHeader;

public class HttpStreamFetcher implements DataFetcher<InputStream> {

    private final GlideUrl url;
    private final int timeout;
    /**
     * Volatile so that a cancel() made on another thread is seen by the thread running loadStream.
     */
    private volatile boolean cancelled;
    /**
     * Written by the success callback, returned to Glide, and closed later by cleanup(), so each
     * fetcher holds at most one response body.
     */
    private InputStream stream;
    private Context context;

    public HttpStreamFetcher(Context context, GlideUrl url, int timeout) {
        this.context = context;
        this.url = url;
        this.timeout = timeout;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
    }

    @Override
    public void cancel() {
        // This does not abort a running request; it only makes loadStream return null once the
        // request completes.
        cancelled = true;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        long startTime = LogTime.getLogTime();

        try {
            InputStream result = loadStream(this.url.toURL(), 0, null, this.url.getHeaders());
            callback.onDataReady(result);
        } catch (Exception e) {
            if (Log.isLoggable("HttpUrlFetcher", Log.DEBUG)) {
                Log.d("HttpUrlFetcher", "Failed to load data for url", e);
            }
            // Any exception reaches Glide here, including the HttpException thrown for a failed
            // request or a redirect guard.
            callback.onLoadFailed(e);
        } finally {
            if (Log.isLoggable("HttpUrlFetcher", Log.VERBOSE)) {
                Log.v("HttpUrlFetcher", "Finished http url fetcher fetch in " + LogTime.getElapsedMillis(startTime));
            }
        }
    }

    private InputStream loadStream(URL url, int redirects, URL lastUrl, Map<String, String> headers)
            throws Exception {
        // Rejects calls at five or more redirects, and calls whose URL equals the previous URL as
        // a URI; a URL that cannot be turned into a URI skips the loop check.
        if (redirects >= 5) {
            throw new HttpException("Too many (> 5) redirects!");
        } else {
            try {
                if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                    throw new HttpException("In re-direct loop");
                }
            } catch (URISyntaxException e) {
                // Ignored
            }
        }

        RequestBuilder request = NetAgent.newRequest(context);
        if (!FactoryProvider.isProxyDisabled()) {
            request.addInterceptor("FxProxyIntetceptor", new ProxyInterceptor());
        }
        final String urlString = url.toString();
        // A one-element array, because the anonymous callback cannot assign to a captured local
        // variable.
        final boolean[] failed = new boolean[1];
        // Every header from the GlideUrl is copied onto the request unchanged.
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            request.addHeader(new BasicHeader(headerEntry.getKey(), headerEntry.getValue()));
        }
        request.setTimeout(timeout);
        request.setUrl(urlString);
        // Runs the request; the callbacks fill in the stream before it returns
        request.execute(new ResponseCallback<byte[]>() {
            @Override
            public void onSuccess(NetResponse<byte[]> netResponse) {
                stream = new ByteArrayInputStream(netResponse.data);
            }

            @Override
            public void onFailure(NetResponse<byte[]> netResponse) {
                // The stream field is not set here; the failure is recorded and thrown once the
                // request returns.
                failed[0] = true;
                AppLogger.warn("img", "FAImageLoader", "Load image failed: " + urlString + "\n"
                        + netResponse.error.getMessage());
            }
        });

        // A cancelled load returns null even if data arrived, and loadData then passes that null
        // to onDataReady.
        if (cancelled) {
            return null;
        }
        if (failed[0]) {
            throw new HttpException("Load image failed: " + urlString);
        }
        return this.stream;
    }

}
