/*
 * preload runs at most one list request at a time: the loading flag, read and written under the
 * instance lock, turns away calls while a request is in flight and is cleared by each of the three
 * callback outcomes. On success the list's packages are queued with DownloadManager, keyed by
 * digest, before the flag is cleared, so a later preload can ask again.
 */
package com.zaltatro.shortvideoapp.module.videotemplate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.shortvideo.common.base.PathConstants;
import com.zaltatro.shortvideo.common.filemanager.DownloadManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video templates: {@link #preload()} asks for the template list and downloads the resource
 * package of every template not downloaded yet, into the folder where applying a template looks
 * for it (VideoImportUtil reuses a finished download of the same digest).
 */
public class VideoTemplateModel {

    private static final String URL = "https://api.example/fxservice/shortvideo/template/list";
    private static final FxConfigKey LIST_KEY = new FxConfigKey("api.fx.fxservice.short_video_template_list", "");
    private static final String TEMPLATE_DIR = PathConstants.baseDir + "svtemplate";
    /** The download type of a template package, as applying a template downloads it. */
    private static final int DOWNLOAD_TYPE_TEMPLATE = 3;

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance; the second
     * check inside the lock keeps two threads from each creating one.
     */
    private static volatile VideoTemplateModel instance;

    private boolean loading;

    public static VideoTemplateModel getInstance() {
        if (instance == null) {
            synchronized (VideoTemplateModel.class) {
                if (instance == null) {
                    instance = new VideoTemplateModel();
                }
            }
        }
        return instance;
    }

    public synchronized void preload() {
        if (loading) {
            return;
        }
        // Set before the request so a preload arriving before any callback returns at once; it
        // stays set until finish runs from onSuccess, onFail or onNetworkError.
        loading = true;
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(LIST_KEY)
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        downloadPackages(data.optJSONArray("list"));
                        finish();
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        finish();
                    }

                    @Override
                    public void onNetworkError() {
                        finish();
                    }
                });
    }

    /**
     * Synchronized like preload, so the cleared flag is seen by the next preload whichever thread
     * the callback ran on.
     */
    private synchronized void finish() {
        loading = false;
    }

    private void downloadPackages(JSONArray list) {
        Context context = ApplicationController.getContext();
        // No list in the reply or no application context means nothing is queued.
        if (list == null || context == null) {
            return;
        }
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        for (int i = 0; i < list.length(); i++) {
            JSONObject template = list.optJSONObject(i);
            JSONObject res = template == null ? null : template.optJSONObject("res");
            if (res == null) {
                continue;
            }
            String url = res.optString("url");
            String digest = res.optString("digest");
            // A template without a url or digest cannot be downloaded or found again by digest, so
            // it is skipped.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(digest)) {
                continue;
            }
            DownloadItem item = downloadManager.getDownloadItem(digest);
            // Only a digest never seen or whose download failed is started; an item in any other
            // status is left alone, so repeated preloads do not queue duplicates.
            if (item == null || item.getStatus() == DownloadManager.STATUS_FAILED) {
                downloadManager.startDownload(url, digest, TEMPLATE_DIR, DOWNLOAD_TYPE_TEMPLATE);
            }
        }
    }
}
