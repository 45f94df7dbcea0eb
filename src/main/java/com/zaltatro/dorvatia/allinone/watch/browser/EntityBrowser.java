/*
 * Opens a web page in a transparent dialog over the activity, sized by orientation, and waits for
 * the page to call onEntitySelected on its entity_caller JavaScript bridge. The bridge parses the
 * JSON into a MobileViewerEntity. Then, on the UI thread, it dismisses the dialog and passes the
 * user to the listener. The dialog and WebView are built on the first open and reused until
 * release destroys them; the next open builds them again.
 */
package com.zaltatro.dorvatia.allinone.watch.browser;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;

import org.json.JSONObject;

/**
 * A page of the room opened over it (from the bottom in portrait, from the right in landscape)
 * in which the viewer picks a user: the page reports the user through its "entity_caller" bridge,
 * the listener gets the user and the page closes.
 */
public class EntityBrowser {

    public interface EntityClickListener {
        void onEntitySelected(MobileViewerEntity entity);
    }

    private static final String BRIDGE_NAME = "entity_caller";

    private final Activity activity;
    private final EntityClickListener listener;
    private Dialog dialog;
    private WebView webView;

    public EntityBrowser(Activity activity, EntityClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void open(String url, boolean landscape) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built once and then reused, so later opens only load a new address into the same
        // WebView.
        if (dialog == null) {
            webView = new WebView(activity);
            WebSettings settings = webView.getSettings();
            // JavaScript must be on for the page to reach the bridge added below.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(false);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.addJavascriptInterface(new EntityBridge(), BRIDGE_NAME);
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(webView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Size and place are set again on every open, so each call follows the orientation it
            // is given.
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            WindowManager.LayoutParams params = window.getAttributes();
            // Landscape takes the right-hand half at full height, e.g. 1200 pixels wide on a
            // 2400-pixel-wide screen. Portrait takes the full width along the bottom at three
            // fifths of the height, e.g. 1440 of 2400 pixels.
            if (landscape) {
                params.gravity = Gravity.END;
                params.width = screenWidth / 2;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = screenHeight * 3 / 5;
            }
            window.setAttributes(params);
        }
        webView.loadUrl(url);
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dropped even when it was not showing, so the next open builds a new dialog along with a
        // new WebView.
        dialog = null;
        if (webView != null) {
            webView.removeJavascriptInterface(BRIDGE_NAME);
            webView.destroy();
            webView = null;
        }
    }

    private class EntityBridge {
        /**
         * @param json the picked user: userId, kugouId, nickName, userLogo, richLevel
         */
        @JavascriptInterface
        public void onEntitySelected(String json) {
            // Bridge calls arrive off the UI thread, so only the parsing happens here; the dialog
            // and listener are handled through runOnUiThread.
            final MobileViewerEntity entity = parse(json);
            if (entity == null || activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog may be gone after release, so it is checked before dismissing.
                    // The listener is called after the dialog closes.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onEntitySelected(entity);
                    }
                }
            });
        }
    }

    private static MobileViewerEntity parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.userId = obj.optLong("userId");
            entity.kugouId = obj.optLong("kugouId");
            // A user needs at least one positive id, and missing keys read as 0. So {"kugouId":12}
            // is kept, while {} gives null.
            if (entity.userId <= 0 && entity.kugouId <= 0) {
                return null;
            }
            entity.nickName = obj.optString("nickName");
            entity.userLogo = obj.optString("userLogo");
            entity.richLevel = obj.optInt("richLevel");
            return entity;
        } catch (Exception e) {
            return null;
        }
    }
}
