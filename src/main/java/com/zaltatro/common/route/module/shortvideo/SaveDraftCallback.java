package com.zaltatro.common.route.module.shortvideo;

/**
 * Told whether the short video draft was saved.
 */
public interface SaveDraftCallback {

    void onSaved(boolean success);
}
