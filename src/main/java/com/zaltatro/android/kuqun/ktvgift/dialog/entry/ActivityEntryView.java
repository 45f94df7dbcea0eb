/*
 * Drives an activity entry view in the gift dialog: loadBanner fills its image asynchronously,
 * setEntryVisible shows or hides it, and a click opens a web page. The page chosen depends on
 * whether the user has the admin role, and a built-in fallback page is used when the cached config
 * has no value for it.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog.entry;

import android.app.Activity;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

public class ActivityEntryView implements View.OnClickListener {

    private final ImageView imageView;
    private final View entryView;
    private final Activity activity;

    public ActivityEntryView(View rootView, Activity activity) {
        this.activity = activity;
        entryView = rootView.findViewById(KuqunResources.IdRes.activityEntry);
        imageView = rootView.findViewById(KuqunResources.IdRes.activityEntryImage);
        entryView.setOnClickListener(this);
    }

    public void loadBanner(String url) {
        ImageLoader.with2(activity).buildRequest(url).addListener(new ImageLoadCallback() {
            @Override
            public void onResult(Object o) {
                // The loader result is cast straight to Bitmap, so the request is expected to
                // deliver a bitmap.
                Bitmap bitmap = (Bitmap) o;
                scaleBitmap(bitmap);
            }

            public void scaleBitmap(Bitmap bitmap) {
                // Crops the top-left quarter starting at the origin; for example, a 400x200 image
                // gives a 200x100 banner.
                Bitmap newBitmap = BitmapUtils.cropBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                // A null crop or a one-pixel-wide result leaves the current image untouched.
                if (newBitmap == null || newBitmap.getWidth() == 1) {
                    return;
                }
                imageView.setImageBitmap(newBitmap);
            }
        }).load();
    }

    public void setEntryVisible(boolean visible) {
        if (visible) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KuqunResources.IdRes.activityEntry) {
            String url;
            // Admins and other users read different config keys, and each falls back to its own
            // default page when its value is empty.
            if (HeartBeatManager.instance.isGroupAdminRole()) {
                url = AppConfig.loadCacheFile().getString(KuqunConfigKeys.ADMIN_ENTRY_URL_KEY);
                if (TextUtils.isEmpty(url)) {
                    url = "https://activity.example/entry/admin/index.html";
                }
            } else {
                url = AppConfig.loadCacheFile().getString(KuqunConfigKeys.ENTRY_URL_KEY);
                if (TextUtils.isEmpty(url)) {
                    url = "https://activity.example/entry/audience/index.html";
                }
            }
            // An empty title is passed, so only the url decides what is shown.
            KuqunNavigationUtils.openWebPageWithTitle("", url);
        }
    }
}
