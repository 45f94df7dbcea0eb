/*
 * Shows the cover for a digital collection taken from the launching intent's "key_play_info"
 * extra. The foreground cover comes from videoUrl: through the injected DcImageLoader when the
 * address ends in ".gif", and through ImageLoader otherwise. A blurred background comes from
 * videoCover. Loading state goes to the host's Handler.Callback as message code 5 before loading
 * and code 6 when a foreground load ends, whether it succeeded or failed. Nothing is bound when
 * the extra is missing.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DcImageLoader;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.ImageLoadListener;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionPlayEntity;

public class CollectionCoverDelegate extends Delegate {
    private final Handler.Callback callback;
    private ImageView coverImage;
    private ImageView blurredCover;

    /**
     * Null when the intent has no play info; bindView then leaves both image views unset.
     */
    private final DigitalCollectionPlayEntity playInfo;
    /**
     * Loads GIF covers and is told of each non-null cover drawable through showCover.
     */
    private DcImageLoader resultListener;

    public CollectionCoverDelegate(Activity activity, Handler.Callback callback, DcImageLoader dcImageLoader) {
        super(activity);
        this.playInfo = (DigitalCollectionPlayEntity) activity.getIntent().getParcelableExtra("key_play_info");
        this.callback = callback;
        this.resultListener = dcImageLoader;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (this.playInfo != null) {
            sendMessage(createMessage(5));
            // Normalising to an empty string lets endsWith run without a null check; an empty or
            // null address takes the ImageLoader branch.
            String videoUrl = "";
            if (!TextUtils.isEmpty(this.playInfo.videoUrl)) {
                videoUrl = this.playInfo.videoUrl;
            }
            this.coverImage = (ImageView) view.findViewById(AppResources.ResourceIds.IdRes.collection_cover);
            // The suffix test is case-sensitive, so an address ending in ".GIF" goes to
            // ImageLoader.
            if (videoUrl.endsWith(".gif")) {
                // GIF covers are loaded through the injected loader
                if (view.getContext() != null && this.resultListener != null) {
                    this.resultListener.loadCover(videoUrl, new ImageLoadListener() {
                        @Override
                        public void onLoadFailed(Exception exception, Drawable drawable) {
                            CollectionCoverDelegate.this.onLoadError(exception, drawable);
                        }

                        @Override
                        public void onResourceReady(Drawable drawable) {
                            CollectionCoverDelegate.this.showDrawable(drawable);
                        }
                    });
                }
            } else {
                ImageLoader.with2(getActivity7()).buildRequest(this.playInfo.videoUrl).scaleType(ImageView.ScaleType.CENTER_INSIDE).callback(new ImageLoadCallback2() {
                    @Override
                    public void onResult(Object result) {
                        // Both success paths end in code 6 and nothing else.
                        onDrawable((Drawable) result);
                    }

                    @Override
                    public void onError(boolean flag) {
                        CollectionCoverDelegate.this.sendMessage(Delegate.createMessage(6));
                    }

                    public void onDrawable(Drawable drawable) {
                        CollectionCoverDelegate.this.sendMessage(Delegate.createMessage(6));
                    }
                }).placeholder(AppResources.ResourceIds.ColorIds.collection_cover_placeholder).into(this.coverImage);
            }
            this.blurredCover = (ImageView) view.findViewById(AppResources.ResourceIds.IdRes.collection_cover_blur);
            // Square blur target of 200 dp, converted to pixels for the current screen density.
            int blurSize = DisplayUtils.dip2px(getContext2(), 200.0f);
            ImageLoader.with2(getActivity7()).blur(new BlurParam(blurSize, blurSize, 2.0f, 41, 0, 0, 0, 1)).buildRequest(this.playInfo.videoCover).placeholder(AppResources.ResourceIds.ColorIds.collection_cover_placeholder).into(this.blurredCover);
        }
    }

    /**
     * Messages are handled synchronously on the calling thread and are dropped when no callback
     * was given.
     */
    private void sendMessage(Message message) {
        Handler.Callback callback = this.callback;
        if (callback != null) {
            callback.handleMessage(message);
        }
    }

    /**
     * Code 6 is sent before the null check, so a null drawable still ends the loading state but
     * leaves the view and the loader untouched.
     */
    void showDrawable(Drawable drawable) {
        sendMessage(createMessage(6));
        if (drawable != null) {
            // setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.coverImage.setBackground(drawable);
            } else {
                this.coverImage.setBackgroundDrawable(drawable);
            }
            DcImageLoader dcImageLoader = this.resultListener;
            if (dcImageLoader != null) {
                dcImageLoader.showCover(drawable);
            }
        }
    }

    /**
     * The exception and the drawable are ignored; a failed GIF load only ends the loading state.
     */
    void onLoadError(Exception exception, Drawable drawable) {
        sendMessage(createMessage(6));
    }
}
