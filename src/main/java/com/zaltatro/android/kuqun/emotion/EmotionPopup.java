/*
 * Shows an enlarged preview of a touched emotion in a PopupWindow placed above a grid of four
 * emotions per row, two rows deep. showEmotion picks a loader by URL type (GIF from cache decoded
 * into a Movie, WebP through ImageLoader, anything else through Glide), themes the bubble and
 * arrow, positions the window through showMainView and calculateLayout, and highlights the anchor
 * cell. dismiss clears the preview, restores the anchor background and drops focus, so each show
 * and dismiss pair leaves the views ready for the next emotion.
 */
package com.zaltatro.android.kuqun.emotion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

public class EmotionPopup extends PopupWindow {
    private Context context;
    private MovieImageView movieView;
    private GifDrawable gifDrawable;
    private KuqunTransImageView imageView;
    private int screenWidth;
    /**
     * Screen height minus the status bar; baseY is measured from it.
     */
    private int screenHeight;
    private View anchorView;
    private Handler handler;
    private RequestManager requestManager;
    /**
     * Grid origin and cell width in pixels, computed lazily by calculateLayout; 0 means not yet
     * computed.
     */
    private int baseX;
    private int baseY;
    private int itemWidth;

    public EmotionPopup (Context ctx) {
        super(LayoutInflater.from(ctx).inflate(KuqunResources.LayoutRes.kuqun_emotion_preview_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = ctx;

        handler = new Handler(Looper.getMainLooper());
        requestManager = com.bumptech.glide.Glide.with(ctx);

        View contentView = getContentView();
        movieView = (MovieImageView) contentView.findViewById(KuqunResources.IdRes.emotion_preview_image);
        imageView = (KuqunTransImageView) contentView.findViewById(KuqunResources.IdRes.emotion_preview_arrow);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Screen size is read once here and reused by every later placement.
        int[] screenSize = SystemUtils.getScreenSize(context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1] - KuqunUtils.getStatusBarHeight();
    }

    /**
     * A null emotion or a position outside 0 to 7, the two rows of four, is ignored without
     * showing anything.
     */
    public void showEmotion(final View anchorView, final EmotionInfo emotion, int position) {
        if (emotion == null || position < 0 || position >= 8) {
            return;
        }
        // Turns focus back on because dismiss switches it off.
        setFocusable(true);
        final String url = emotion.getDisplayUrl();
        // Clears whatever the previous preview left in movieView before the new load starts.
        AdapterManager.getFactory().getAppMediaAdapter().recycleView(context, movieView);
        if (KuqunUtils.isGifUrl(url)) {
            // GIF is looked up only in the image cache; on a miss onLoadFailed falls back to the
            // emotion's img through Glide, or to the same URL through ImageLoader, both with the
            // default preview placeholder.
            ImageLoader.with2(context)
                    .load(url)
                    .onlyRetrieveFromCache()
                    .into(new RequestBuilder.ResourceCallback() {
                        @Override
                        public void onResourceReady(Object resource) {
                            showGif((GifDrawable) resource);
                        }

                        public void showGif(GifDrawable resource) {
                            // The GIF bytes are decoded into a Movie that movieView plays instead
                            // of a drawable.
                            byte[] gifBytes = ModuleApiProvider.getBusinessApi().getBytesFromGiftDrawable(resource);
                            movieView.setMovie(Movie.decodeByteArray(gifBytes, 0, gifBytes.length));
                        }

                        @Override
                        public void onLoadFailed(Exception cause, Drawable errorDrawable) {
                            if (!TextUtils.isEmpty(emotion.getImg())) {
                                requestManager.load(emotion.getImg())
                                        .placeholder(KuqunResources.DrawableRes.emotion_preview_default)
                                        .into(movieView);
                            } else {
                                ImageLoader.with2(context)
                                        .load(url)
                                        .placeholder(KuqunResources.DrawableRes.emotion_preview_default)
                                        .into(movieView);
                            }
                        }
                    });
        } else if (KuqunUtils.isWebpUrl(url)) {
            ImageLoader.with2(context).load(url)
                    .dontTransform()
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .listener(new ImageLoadCallback2() {
                        @Override
                        public void onResult(Object data) {
                            showDrawable((Drawable) data);
                        }

                        public void showDrawable(Drawable resource) {

                        }

                        @Override
                        public void onError(boolean gif) {
                            super.onError(gif);
                            // A failed WebP load leaves the default preview image in place of the
                            // emotion.
                            movieView.setImageResource(KuqunResources.DrawableRes.emotion_preview_default);
                        }
                    })
                    .into(movieView);
        } else {
            // An empty URL loads nothing, so movieView stays cleared.
            loadImage(url, movieView);
        }
        movieView.setBackgroundDrawable(KuQunThemeColors.getPopupBackground());
        imageView.setTint(KuQunThemeColors.getPopupArrowColor());
        showMainView(anchorView, position);
        // Stored so dismiss can restore this cell's normal background.
        this.anchorView = anchorView;
        anchorView.setBackgroundResource(KuqunResources.DrawableRes.emotion_item_selected_bg);
    }

    private void loadImage(final String url, final ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            requestManager.load(url)
                    .placeholder(KuqunResources.DrawableRes.emotion_preview_default)
                    .into(imageView);
        }
    }

    private void showMainView(View anchorView, int position) {
        calculateLayout();
        // Four emotions per row; the popup sits above the touched emotion
        int emotionLeft = baseX + position % 4 * itemWidth;
        int emotionTop = baseY + position / 4 * SystemUtils.dpToPx(context, 80.0f);
        int left = emotionLeft - SystemUtils.dpToPx(context, 17.5f);
        int top = emotionTop - SystemUtils.dpToPx(context, 105.0f);
        // Clamps the window's left edge between 5dp and screenWidth minus 95dp, so cells at either
        // end don't push the bubble off screen.
        left = Math.max(left, SystemUtils.dpToPx(context, 5.0f));
        left = Math.min(left, screenWidth - SystemUtils.dpToPx(context, 95.0f));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Arrow margin is measured from the window's left edge to the icon centre (emotionLeft
        // minus 8dp plus half of the 55dp icon), so when left is clamped the arrow shifts to keep
        // pointing at the touched emotion.
        int imgShift = emotionLeft - SystemUtils.dpToPx(context, 8.0f)
                + SystemUtils.dpToPx(context, 55.0f) / 2 - left;
        layoutParams.leftMargin =  imgShift;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("tester_emotion", "popwindow doShowMainView : " + left + ", " + top);
        }
        showAtLocation(anchorView, Gravity.TOP|Gravity.LEFT, left, top);
    }

    private void calculateLayout() {
        // Recomputes while any value is 0. With dpToPx(25) at 75 px and dpToPx(55) at 165 px on a
        // 1080 px screen, itemWidth is (1080 - 150) / 4 = 232 and baseX is 75 + (232 - 165) / 2 =
        // 108, centring the icon in its cell.
        if (baseX == 0 || baseY == 0 || itemWidth == 0) {
            itemWidth = (screenWidth - SystemUtils.dpToPx(context, 25.0f) * 2) / 4;
            baseX = SystemUtils.dpToPx(context, 25.0f)
                    + (itemWidth - SystemUtils.dpToPx(context, 55.0f)) / 2;
            baseY = screenHeight - SystemUtils.dpToPx(context, 221.0f);
        }
    }

    /**
     * Besides closing the window, releases the preview content, restores the anchor cell's normal
     * background and drops focus until the next showEmotion.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (gifDrawable != null) {
            gifDrawable.recycle();
            gifDrawable = null;
        }
        if (movieView != null) {
            AdapterManager.getFactory().getAppMediaAdapter().recycleView(context, movieView);
            movieView.setMovie(null);
            movieView.setImageDrawable(null);
        }
        if (anchorView != null) {
            anchorView.setBackgroundResource(KuqunResources.DrawableRes.emotion_item_normal_bg);
        }
        setFocusable(false);
    }


}
