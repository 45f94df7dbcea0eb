/*
 * Declares controls over an embedded web page: loading, reloading and going back, registering
 * H5Feature plugins by id, showing errors or messages, sending event ids, and setting visibility
 * and progress.
 */
package com.zaltatro.dorvatia.allinone.adapter.web;

import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature;

public interface H5Controller {
    void loadUrl(String url);
    void reload();
    void registerPlugins(H5Feature feature, int... ids);
    void showError(int ver, String message);
    void showErrorWithFlag(int cmdCode, String pluginName, boolean isForHost);
    void showMessage(int ver, String jsonString);
    void showMessageWithFlag(int cmdCode, String pluginName, boolean isForHost);
    void goBack();
    void sendEvents(int... events);

    void setVisibility(int visibility);
    void setProgress(int progress);
}
