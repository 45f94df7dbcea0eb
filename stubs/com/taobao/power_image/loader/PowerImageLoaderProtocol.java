package com.taobao.power_image.loader;

import com.taobao.power_image.request.PowerImageRequestConfig;

/**
 * Stand-in for the power_image Flutter plugin (com.taobao.power_image, not served by a Maven
 * registry): the contract of an image loader that the plugin asks for the images of a Flutter
 * page. Own code, only the members the project calls.
 */
public interface PowerImageLoaderProtocol {

    void handleRequest(PowerImageRequestConfig config, PowerImageResponse response);

    /** Told the outcome of one request, once. */
    interface PowerImageResponse {
        void onResult(PowerImageResult result);
    }
}
