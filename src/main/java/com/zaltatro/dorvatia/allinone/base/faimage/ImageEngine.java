/*
 * Backend behind ImageLoader and RequestBuilder: takes a RequestParams view of a builder and loads
 * it asynchronously, synchronously or into a callback, and fetches cache files by key.
 */
package com.zaltatro.dorvatia.allinone.base.faimage;

import java.io.File;

public interface ImageEngine {

    ValueSupplier loadRequest(RequestBuilder.RequestParams requestParams);

    <TranscodeType> TranscodeType loadAs(RequestBuilder.RequestParams requestParams);

    <Resource> void loadInto(RequestBuilder.RequestParams requestParams, RequestBuilder.ResourceCallback<Resource> cb);

    File downloadOnly(Object context, String key);

    void downloadAsync(Object context, String key, ImageLoadListener<File> cb);

    void clearMemory();

    void loadResource(ValueSupplier valueSupplier);
}
