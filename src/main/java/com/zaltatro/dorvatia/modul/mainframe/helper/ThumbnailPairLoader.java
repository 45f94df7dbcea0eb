/*
 * Shows up to two thumbnail images from a URL list in two ImageViews at a fixed height, with each
 * width derived from the loaded image. Both views are hidden first. Each one becomes visible only
 * when its drawable arrives in the load callback. An empty URL gets the placeholder image, but its
 * view stays hidden.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.resources.ResourceIds;

import java.util.List;

public class ThumbnailPairLoader {
    public static void loadThumbnails(ImageView imageView1, ImageView imageView2, List<String> urls, float thumbHeightDp) {
        if (imageView1 == null || imageView2 == null) return;

        // Both views are reset so a reused pair does not show old thumbnails when the list is
        // empty or shorter.
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);

        if (CollectionUtils.isEmpty(urls)) return;

        // Only indices 0 and 1 are used. Any further URLs are ignored.
        for (int i = 0, size = urls.size(); i < size; i++) {
            String url = urls.get(i);
            if (i == 0) {
                loadThumbnail(url, imageView1, thumbHeightDp);
            } else if (i == 1) {
                loadThumbnail(url, imageView2, thumbHeightDp);
            }
        }
    }

    private static void loadThumbnail(String url, ImageView imageView, float thumbHeightDp) {
        if (imageView == null) return;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This is a provisional size for the placeholder until the real drawable's width is known.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = DisplayUtils.dp2px(imageView.getContext(), thumbHeightDp);

        final int placeholderRes = ResourceIds.ResourceConfig.thumbnailPlaceholder;

        if (!TextUtils.isEmpty(url)) {
            ImageLoader.with2(imageView.getContext()).placeholder(placeholderRes).buildRequest(url).listener(new ImageLoadCallback2<Drawable>() {
                @Override
                public void onResult(Drawable drawable) {
                    applyDrawable(drawable);
                }

                public void applyDrawable(Drawable drawable) {
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    if (intrinsicWidth > 0) {
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // Width is a third of the intrinsic width, taken as dp. For example, 150
                        // gives 50 dp, converted to pixels. A drawable with no intrinsic width (0
                        // or -1) keeps WRAP_CONTENT.
                        layoutParams.width = DisplayUtils.dp2px(imageView.getContext(), intrinsicWidth * 1.0f / 3.0f);
                        layoutParams.height = DisplayUtils.dp2px(imageView.getContext(), thumbHeightDp);
                        imageView.setLayoutParams(layoutParams);
                    }
                    imageView.setVisibility(View.VISIBLE);
                }
            }).into(imageView);
        } else {
            // The placeholder is set, but the view stays GONE from loadThumbnails, since only the
            // load callback makes it visible.
            imageView.setImageResource(placeholderRes);
        }
    }
}
