package com.zaltatro.dorvatia.allinone.watch.browser.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.web.ImageResultCallback;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareLogicHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.GameShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Shares what a web page asks for. The share JSON names the channel by its method key
 * ("onShareWechat", ...) with the share info as value; GameShareHelper does the sharing.
 */
public class ShareHelper implements ImageResultCallback {

    /**
     * Matched by index with shareTypes, in the order GameShareHelper tries the keys.
     */
    private static final String[] shareMethodNames = {"onShareWechat", "onShareTimeline", "onShareQQ", "onShareQzone", "onShareSina", "onCopyLink", "onSaveImg"};
    private static final int[] shareTypes = new int[]{3, 4, 1, 2, 5, 10, 13};

    private final BrowserHost browserHost;
    private final AbsFAWebView webView;
    private GameShareHelper gameShareHelper;
    private boolean enabled = true;
    /**
     * The last share JSON the page sent; screenshots and picture URLs are shared with it.
     */
    private JSONObject lastShareJson;

    public ShareHelper(BrowserHost browserHost, AbsFAWebView webView) {
        this.browserHost = browserHost;
        this.webView = webView;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private Activity getActivity() {
        if (browserHost == null) {
            return null;
        }
        Activity activity = browserHost.getActivity7();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    private GameShareHelper getGameShareHelper() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (gameShareHelper == null) {
            gameShareHelper = new GameShareHelper(activity);
        }
        return gameShareHelper;
    }

    public void share(JSONObject json) {
        if (!enabled) {
            return;
        }
        shareDirectly(json);
    }

    /**
     * Shares like share(JSONObject) and reports the channel shared to.
     */
    public void shareAndReport(JSONObject json) {
        if (!enabled || json == null) {
            return;
        }
        shareDirectly(json);
        int type = getShareType(json);
        if (type > 0) {
            ShareLogicHelper.INSTANCE.reportShareStatistic(type, "");
        }
    }

    /**
     * Shares whether or not sharing is enabled.
     */
    public void shareDirectly(JSONObject json) {
        if (json == null) {
            return;
        }
        lastShareJson = json;
        GameShareHelper helper = getGameShareHelper();
        if (helper != null) {
            helper.shareFromJson(json);
        }
    }

    /**
     * Shares the picture at url through the channel of the last share JSON, with its image
     * replaced by url.
     */
    public void shareUrl(String url) {
        if (TextUtils.isEmpty(url) || lastShareJson == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(lastShareJson.toString());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                JSONObject info = json.optJSONObject(keys.next());
                if (info != null) {
                    info.put("image", url);
                }
            }
            shareDirectly(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the web view and shares the picture with the last share JSON. The loading dialog
     * (shown only with showLoading) is dismissed once the capture is handed on, and returned; null
     * only when neither the host nor the web view gives a context.
     */
    public Dialog screenShotWebViewAndShare(boolean showLoading) {
        Context context = getActivity();
        if (context == null && webView != null) {
            context = webView.getContext();
        }
        if (context == null) {
            return null;
        }
        Dialog dialog = new LoadingDialogBuilder(context, 0).setMessage(R.string.share_loading).setCancelable(true)
                .setCanceledOnTouchOutside(true).build();
        if (showLoading) {
            dialog.show();
        }
        Bitmap bitmap = webView != null ? ImageStorageHelper.captureView(webView) : null;
        if (bitmap != null) {
            onImageReady(bitmap, lastShareJson);
        }
        dialog.dismiss();
        return dialog;
    }

    @Override
    public void onImageReady(Bitmap bitmap, JSONObject tag) {
        if (bitmap == null || tag == null) {
            return;
        }
        GameShareHelper helper = getGameShareHelper();
        if (helper != null) {
            helper.shareFromJsonWithBitmap(tag, bitmap);
        }
    }

    /**
     * index is the largest width, in px, of the shared picture; a wider picture is scaled down.
     */
    @Override
    public void onImageReadyAt(Bitmap bitmap, JSONObject tag, int index) {
        if (bitmap != null && index > 0 && bitmap.getWidth() > index) {
            int height = Math.max(1, bitmap.getHeight() * index / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, index, height, true);
        }
        onImageReady(bitmap, tag);
    }

    private static int getShareType(JSONObject json) {
        for (int i = 0; i < shareMethodNames.length; i++) {
            if (json.has(shareMethodNames[i])) {
                return shareTypes[i];
            }
        }
        return 0;
    }
}
