/*
 * Shows or hides an AI sound animation image on an ImageView. Each update stores the current time
 * under TAG_KEY and posts a check three seconds later. That check hides the view only if no later
 * update has replaced the stored time, so repeated updates keep the view shown. A showing entity
 * loads its URL unless that URL already sits in the plain view tag and the view is visible. Any
 * other entity clears both tags and hides the view.
 */
package com.zaltatro.android.kuqun.main.aisound.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.ViewUtil;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.lang.ref.WeakReference;

public class AiSoundViewHelper {

    /**
     * Key of the keyed tag holding the time in milliseconds of the latest update, or null once the
     * view has been hidden.
     */
    public static final int TAG_KEY = KuqunResources.IdRes.kuqun_ai_sound_time_tag;

    /**
     * 更新道具动画图片，3 秒后若未再次更新则隐藏
     */
    public static void updateAnimation(final ImageView imageView, final KuqunAiSoundChangeSyncEntity entity) {
        if (imageView == null) {
            return;
        }

        imageView.setTag(TAG_KEY, System.currentTimeMillis());

        final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
        // Example: updates at 0 ms and 2000 ms post checks near 3000 ms and 5000 ms. The first
        // check sees about 1000 ms since the newest time and does nothing; the second sees about
        // 3000 ms and hides. The weak reference lets the view be collected before the check runs.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewRef == null || viewRef.get() == null) {
                    return;
                }
                ImageView iv = viewRef.get();
                if (iv == null) {
                    return;
                }
                if (iv.getTag(TAG_KEY) != null && iv.getTag(TAG_KEY) instanceof Long) {
                    long value = System.currentTimeMillis() - (Long) iv.getTag(TAG_KEY);
                    if (value >= 3000) {
                        // Clearing the plain tag drops the cached URL, so the next update reloads
                        // the image even for the same URL.
                        iv.setTag(null);
                        iv.setTag(TAG_KEY, null);
                        ViewUtil.hideViews(new View[]{iv});
                    }
                }
            }
        }, 3 * 1000);

        // Only a non-empty cmd other than "0" with a non-empty URL counts as show; a null entity
        // takes the hide branch.
        if (entity != null && !TextUtils.isEmpty(entity.cmd) && !"0".equals(entity.cmd) && !TextUtils.isEmpty(entity.animationUrl)) {
            String url = entity.animationUrl;
            if (viewRef.get() == null) {
                return;
            }
            Object cacheUrl = imageView.getTag();
            // The same URL on a view that is already visible is left as it is, with no reload.
            if (cacheUrl instanceof String && !TextUtils.isEmpty(url) && url.equals(cacheUrl) && imageView.getVisibility() == View.VISIBLE) {
                return;
            }
            // The old image is released before the new load. A URL rejected by isValidUrl is not
            // loaded after this release.
            AdapterManager.getInstance().getAppMediaAdapter().recycleView(imageView.getContext(), imageView);
            if (KuqunUtils.isValidUrl(url)) {
                try {
                    // A load failure is only printed, and the check posted above still hides the
                    // view after three seconds unless a newer update arrives.
                    AdapterManager.getInstance().getAppMediaAdapter().loadImage(imageView, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            imageView.setTag(null);
            imageView.setTag(TAG_KEY, null);
            // A view that is already GONE is not hidden again, but both tags have still been
            // cleared.
            if (imageView.getVisibility() == View.GONE) {
                return;
            }
            ViewUtil.hideViews(new View[]{imageView});
        }
    }

}
