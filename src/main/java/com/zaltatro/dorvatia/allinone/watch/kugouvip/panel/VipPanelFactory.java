package com.zaltatro.dorvatia.allinone.watch.kugouvip.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * Builds the content of the room's music-vip panel: the vip page (the configured music-vip dialog
 * H5 page, told the orientation and the entry) in a web view, with a close button. Buying happens
 * in the page; the panel only shows it. Closing goes to the callback.
 */
public class VipPanelFactory {

    public interface VipPanelCallback {
        void onDismiss();
    }

    private final Activity activity;

    public VipPanelFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param source the entry that opened the panel, handed to the page; may be null
     */
    @SuppressLint("SetJavaScriptEnabled")
    public View createView(boolean isLandscape, String source, final VipPanelCallback callback) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);

        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String url = FAConstant.getMusicVipDialogH5Url();
        if (!TextUtils.isEmpty(url)) {
            Uri.Builder builder = Uri.parse(url).buildUpon()
                    .appendQueryParameter("isLandscape", isLandscape ? "1" : "0");
            if (!TextUtils.isEmpty(source)) {
                builder.appendQueryParameter("source", source);
            }
            webView.loadUrl(builder.build().toString());
        }

        TextView closeView = new TextView(activity);
        closeView.setText("×");
        closeView.setTextSize(22);
        closeView.setTextColor(Color.GRAY);
        closeView.setGravity(Gravity.CENTER);
        int size = DisplayUtils.dip2px(activity, 40.0f);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        root.addView(closeView, closeParams);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        return root;
    }
}
