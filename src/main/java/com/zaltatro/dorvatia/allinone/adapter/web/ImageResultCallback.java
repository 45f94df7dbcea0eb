/*
 * Receives a Bitmap with its JSONObject tag, either without an index or with an int index.
 */
package com.zaltatro.dorvatia.allinone.adapter.web;

import android.graphics.Bitmap;

import org.json.JSONObject;

public interface ImageResultCallback {
    void onImageReady(Bitmap bitmap, JSONObject tag);
    void onImageReadyAt(Bitmap bitmap, JSONObject tag, int index);
}
