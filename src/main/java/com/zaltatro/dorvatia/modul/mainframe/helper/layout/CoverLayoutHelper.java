/*
 * Sizes and fills the cover views of main-frame list items. The layout methods clamp a RoomScale,
 * take the smaller screen dimension from getMinScreenSize, and let a SizeCalculator turn it into
 * an item width and then a height from the width-to-height ratio. They write those sizes into the
 * layout params of the cover, the mp4Container and the outer container. The loadCover paths
 * compare the requested URL with the one stored in a view tag, load through one of two image
 * loaders, and report the result to a MainFrameListener. The other helpers bind tag text or images
 * and set margins, text style and a room label that only shows when developer preload is enabled.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableDetector;
import com.zaltatro.dorvatia.allinone.common.utils.ArrayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;
import com.zaltatro.dorvatia.allinone.watch.category.image.ImageLoaderProvider;
import com.zaltatro.dorvatia.allinone.watch.category.image.TransitionListener;
import com.zaltatro.dorvatia.core.modul.category.entity.CoverConfig;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameListener;
import com.zaltatro.dorvatia.resource.R;

import java.util.List;

public class CoverLayoutHelper {
    /**
     * Cached smaller screen dimension in pixels, shared by every caller. Zero means it is not yet
     * computed. It is only read back as a cache when the main-activity cache flag is set.
     */
    private static int minScreenSize = 0;

    /**
     * Foldable devices always ask FoldableDetector and leave the field alone. With the cache flag,
     * the value is computed once and then reused. Otherwise it is recomputed on each call. A null
     * context returns whatever the field holds, which is 0 if nothing has computed it yet.
     */
    public static int getMinScreenSize(Context context) {
        if (context != null) {
            if (DisplayUtils.isFoldableDevice()) {
                return FoldableDetector.cacheScreenWidth(context);
            } else if (FAConstant.isMainActivityGetCacheScreenWidth()) {
                if (minScreenSize <= 0) {
                    minScreenSize = Math.min(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
                }
            } else {
                minScreenSize = Math.min(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
            }
        }
        return minScreenSize;
    }

    /**
     * Mutates and returns the given scale with each side limited to 1..50, so the later
     * width/height division never divides by zero. For example, 60:0 becomes 50:1. Null yields a
     * fresh 1:1 scale instead.
     */
    public static RoomScale clampScale(RoomScale roomScale) {
        if (roomScale == null) {
            return new RoomScale(1, 1);
        }

        if (roomScale.getHeight() > 50) {
            roomScale.setHeight(50);
        }

        if (roomScale.getWidth() > 50) {
            roomScale.setWidth(50);
        }

        if (roomScale.getHeight() < 1) {
            roomScale.setHeight(1);
        }

        if (roomScale.getWidth() < 1) {
            roomScale.setWidth(1);
        }

        return roomScale;
    }

    /**
     * Passes a null container to computeSizes so that step leaves the container alone. The
     * container then gets both width and height here, not only the width. The margin and edge come
     * from the caller rather than MainFrameSpacing.
     */
    public static int[] fitViews(View container, View mp4Container, View cover, int margin,
                                 int edge, RoomScale scale) {
        int[] sizes = computeSizes(null, mp4Container, cover, margin, edge, scale, new SizeCalculator() {
            @Override
            public int computeGap(int screenWidth, int margin, int edge) {
                // Leaves room for two items side by side. With screen 1080, margin 30 and edge 24,
                // the result is (1080-60-24)/2 = 498.
                return (screenWidth - margin * 2 - edge) / 2;
            }

            @Override
            public int scaleByRatio(int gap, float ratio) {
                return (int) (gap / ratio);
            }
        });
        setViewSize(container, sizes[0], sizes[1], true);
        return sizes;
    }

    /**
     * Uses the edge spacing as the outer margin and the horizontal spacing as the gap between
     * items.
     */
    private static int[] layoutViews(View container, View mp4Container, View cover, RoomScale scale, SizeCalculator sizeCalculator) {
        return computeSizes(container, mp4Container, cover, MainFrameSpacing.getEdgeSpacing(), MainFrameSpacing.getHorizontalSpacing(), scale, sizeCalculator);
    }

    /**
     * Java picks this overload only when the cover's static type is View. An ImageView cover
     * resolves to the dp-based overload further down.
     */
    public static int[] layoutViews(View container, View mp4Container, View cover, RoomScale scale) {
        return layoutViewsAndHeight(container, mp4Container, cover, scale, false);
    }

    /**
     * applySize sets only the container's width. When isFilm is true, the container also gets the
     * computed height.
     */
    public static int[] layoutViewsAndHeight(View container, View mp4Container, View cover, RoomScale scale, boolean isFilm) {
        int[] sizes = layoutViews(container, mp4Container, cover, scale, new SizeCalculator() {
            @Override
            public int computeGap(int screenWidth, int margin, int edge) {
                return (screenWidth - margin * 2 - edge) / 2;
            }

            @Override
            public int scaleByRatio(int gap, float ratio) {
                return (int) (gap / ratio);
            }
        });

        if (isFilm) {
            setViewSize(container, sizes[0], sizes[1], true);
        }

        return sizes;
    }

    /**
     * The spacing is fixed at 10dp of margin and 8dp of edge, converted to pixels with the
     * application context, and does not come from MainFrameSpacing.
     */
    public static int[] layoutViewsWithDp(View container, View mp4Container, ImageView cover, RoomScale scale, SizeCalculator sizeCalculator) {
        return computeSizes(container, mp4Container, cover, DisplayUtils.dip2px(LiveBaseManager.getInstance().getApplication(), 10.0F), DisplayUtils.dip2px(LiveBaseManager.getInstance().getApplication(), 8.0F), scale, sizeCalculator);
    }

    /**
     * Returns {width, height}. For example, a 16:9 scale gives ratio 1.777…. With a width of 498,
     * the height is (int)(498/1.777…) = 280.
     */
    private static int[] computeSizes(View container, View mp4Container, View cover, int margin, int edge, RoomScale scale, SizeCalculator sizeCalculator) {
        RoomScale roomScale = clampScale(scale);
        float ratio = (float) roomScale.getWidth() / roomScale.getHeight();
        int gap = sizeCalculator.computeGap(getMinScreenSize(LiveBaseManager.getInstance().getApplication()), margin, edge);
        final int halfWidth = sizeCalculator.scaleByRatio(gap, ratio);
        applySize(container, mp4Container, cover, gap, halfWidth);
        return new int[]{gap, halfWidth};
    }

    /**
     * The cover and mp4Container receive both dimensions. The container receives only the width
     * and keeps whatever height it already had.
     */
    private static void applySize(View container, View mp4Container, View cover, int width, int halfWidth) {
        setViewSize(cover, width, halfWidth, true);
        setViewSize(mp4Container, width, halfWidth, true);
        setViewSize(container, width, halfWidth, false);
    }

    /**
     * Width is always written. The flag only decides whether height is written too. A null view is
     * skipped, but a non-null view must already have layout params.
     */
    private static void setViewSize(View view, int width, int height, boolean fixWidth) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;

        if (fixWidth) {
            params.height = height;
        }

        view.setLayoutParams(params);
    }

    /**
     * Chosen over the View overload when cover is statically an ImageView. It sizes with the fixed
     * dp spacing, not MainFrameSpacing.
     */
    public static int[] layoutViews(View container, View mp4Container, ImageView cover, RoomScale scale) {
        return layoutViewsWithDp(container, mp4Container, cover, scale, new SizeCalculator() {
            @Override
            public int computeGap(int screenWidth, int margin, int edge) {
                return (screenWidth - margin * 2 - edge) / 2;
            }

            @Override
            public int scaleByRatio(int gap, float ratio) {
                return (int) (gap / ratio);
            }
        });
    }

    /**
     * The height gets an extra 47dp on top of the ratio-derived value. The selected cover is given
     * exactly the same width and height as the cover.
     */
    public static int[] layoutViewsWithOffset(View container, View mp4Container, ImageView cover, ImageView selectedCover, RoomScale scale) {
        int[] sizes = layoutViews(container, mp4Container, cover, scale, new SizeCalculator() {
            @Override
            public int computeGap(int screenWidth, int margin, int edge) {
                return (screenWidth - margin * 2 - edge) / 2;
            }

            @Override
            public int scaleByRatio(int gap, float ratio) {
                return (int) (gap / ratio) + DisplayUtils.dip2px(LiveBaseManager.getInstance().getApplication(), 47.0F);
            }
        });
        setViewSize(selectedCover, sizes[0], sizes[1], true);
        return sizes;
    }

    /**
     * mp4 and cover0 set the share of the row that the item takes. cover0 must not be zero, or the
     * modulo and division throw ArithmeticException.
     */
    public static int[] layoutViewsByRatio(View container, View mp4Container, ImageView cover, RoomScale scale, final int mp4, final int cover0) {
        return computeSizes(container, mp4Container, cover, MainFrameSpacing.getEdgeSpacing(), MainFrameSpacing.getHorizontalSpacing(), scale, new SizeCalculator() {
            @Override
            public int computeGap(int screenWidth, int margin, int edge) {
                // The % and * operators bind left to right, giving (mp4 % cover0) * edge. With
                // mp4=2 and cover0=3, this is (W-2m-2·edge)*2/3. With 1 and 2, it matches the
                // default half-width formula. The multiplication happens before the integer
                // division.
                return (screenWidth - margin - mp4 % cover0 * edge - margin) * mp4 / cover0;
            }

            @Override
            public int scaleByRatio(int gap, float ratio) {
                return (int) (gap / ratio);
            }
        });
    }

    /**
     * Uses the non-fitScreen layout and passes addBottomMargin through as allMargin.
     */
    public static void setMargins(View view, boolean addTopMargin, boolean addBottomMargin) {
        setMargins(view, addTopMargin, false, addBottomMargin);
    }

    /**
     * The view's params must be MarginLayoutParams or the cast throws. With fitScreen, the left
     * margin is 10dp and the right is 4dp (half of 8dp). Without it, the two are swapped. Top and
     * bottom get 10dp or 0.
     */
    public static void setMargins(View view, boolean addTopMargin, boolean fitScreen, boolean allMargin) {
        int margin = DisplayUtils.dip2px(LiveBaseManager.getInstance().getApplication(), 10.0F);
        int halfMargin = DisplayUtils.dip2px(LiveBaseManager.getInstance().getApplication(), 8.0F);
        if (view != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (fitScreen) {
                params.leftMargin = margin;
                params.rightMargin = halfMargin / 2;
            } else {
                params.leftMargin = halfMargin / 2;
                params.rightMargin = margin;
            }

            params.topMargin = addTopMargin ? margin : 0;
            params.bottomMargin = !allMargin ? 0 : margin;
            view.setLayoutParams(params);
        }
    }

    public static void loadCover(ImageView cover, String coverUrl,
                                 MainFrameListener mainFrameListener,
                                 CoverConfig coverConfig) {
        loadCover(cover, coverUrl, R.color.cover_placeholder, mainFrameListener, coverConfig);
    }

    public static void loadCover(ImageView cover, String coverUrl) {
        loadCover(cover, coverUrl, R.color.cover_placeholder);
    }

    public static void loadCover(ImageView cover, String coverUrl, int placeHolderRes) {
        loadCover(cover, coverUrl, placeHolderRes, null);
    }

    public static void loadCover(ImageView cover, String coverUrl, int placeHolderRes, MainFrameListener mainFrameListener) {
        // The default CoverConfig is built from the gesture flag, which the CoverConfig
        // constructor receives.
        loadCover(cover, coverUrl, placeHolderRes, mainFrameListener, new CoverConfig(RoomScaleHelper.isGestureFlagEnabled()));
    }

    /**
     * cover must be non-null, since its tag is read before any null check. The tag holds the URL
     * of the last successful load and is written only in the success callbacks. As a result, a URL
     * that failed or is still pending is requested again on the next call.
     */
    public static void loadCover(ImageView cover, String coverUrl, int placeHolderRes, MainFrameListener mainFrameListener, CoverConfig coverConfig) {
        String oldUrl = (String) cover.getTag(R.id.cover_url_tag);

        // An empty URL shows the placeholder and clears the tag, so a later real URL is never seen
        // as unchanged. The listener is told the cover is not visible.
        if (TextUtils.isEmpty(coverUrl)) {
            cover.setImageResource(placeHolderRes);
            cover.setTag(R.id.cover_url_tag, null);
            if (mainFrameListener != null) {
                mainFrameListener.onVisibilityChanged(false);
            }
            return;
        }

        // When the URL matches the stored tag, nothing happens: no reload and no listener call.
        if (TextUtils.isEmpty(oldUrl) || !coverUrl.equals(oldUrl)) {
            if (mainFrameListener != null) {
                mainFrameListener.onRefresh();
            }

            loadImageWithCallback(cover, coverUrl, placeHolderRes, mainFrameListener, coverConfig);
        }
    }

    /**
     * Pairs tags and views by index up to the shorter of the two. For example, three tags and two
     * views bind two. Views beyond the tag count are left untouched. Only index 0 gets the
     * first-tag background.
     */
    public static void bindTags(List<FAMusicTagEntity> tagEntities, TextView... textViews) {
        if (CollectionUtils.isEmpty(tagEntities) || ArrayUtils.isEmpty(textViews)) {
            return;
        }

        for (int i = 0; i < tagEntities.size() && i < textViews.length; i++) {
            bindTag(textViews[i], tagEntities.get(i), i == 0 ? R.drawable.music_tag_first_bg : R.drawable.music_tag_bg);
        }
    }

    /**
     * A showable tag becomes tinted text. Otherwise, a non-empty tagUrl becomes a bitmap
     * background. If neither applies, the view is not changed.
     */
    public static void bindTag(TextView textView, FAMusicTagEntity musicTagEntity, int defaultDrawableResId) {
        if (musicTagEntity == null || textView == null) {
            return;
        }

        if (musicTagEntity.canShowTag()) {
            String safeColor = musicTagEntity.getSafeColor(false);
            // The background is set before it is tinted because getBackground must return the new
            // drawable. MULTIPLY blends the tag color into it.
            textView.setBackgroundResource(defaultDrawableResId);
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            // WRAP_CONTENT undoes any fixed width left by an earlier image tag on a reused view.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(params);
            textView.getBackground().setColorFilter(Color.parseColor(safeColor), PorterDuff.Mode.MULTIPLY);
            textView.setText(musicTagEntity.tagName);
            textView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(musicTagEntity.tagUrl)) {
            ImageLoader.with2(textView.getContext())
                    .load(musicTagEntity.tagUrl)
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            applyBitmap((Bitmap) o);
                        }

                        private void applyBitmap(Bitmap bitmap) {
                            int width = bitmap.getWidth();
                            ViewGroup.LayoutParams params = textView.getLayoutParams();
                            // The bitmap's pixel width is divided by 3 with integer division and
                            // then treated as dp. For example, a 90px bitmap gives 30dp.
                            params.width = DisplayUtils.dip2px(LiveBaseManager.getInstance().getApplication(), width / 3);
                            textView.setBackground(new BitmapDrawable(bitmap));
                            textView.setVisibility(View.VISIBLE);
                            // The text is cleared so only the image shows.
                            textView.setText("");
                        }
                    })
                    .submitDirect();
        }
    }

    /**
     * This and the next two overloads default isMp4, isMpk and kid to false, false and 0.
     */
    public static void setRoomLabel(TextView view, long rid, int playType) {
        setRoomLabel(view, rid, playType, false);
    }

    public static void setRoomLabel(TextView view, long rid, int playType, boolean isMp4) {
        setRoomLabel(view, rid, playType, isMp4, false);
    }

    public static void setRoomLabel(TextView view, long rid, int playType, boolean isMp4, boolean isMpk) {
        setRoomLabel(view, rid, 0, playType, isMp4, isMpk);
    }

    /**
     * view must be non-null. For example, playType 2, rid 100, kid 5 and isMp4 give "2-rid:100-",
     * then a line break, then "kid:5-mp4".
     */
    public static void setRoomLabel(TextView view, long rid, long kid, int playType, boolean isMp4, boolean isMpk) {
        if (!LiveStreamPreloadConfig.isDeveloperPreloadEnabled()) {
            view.setVisibility(View.GONE);
            return;
        }
        String ridText = playType + "-rid:" + rid;
        if (kid > 0) {
            ridText += "-" + "\n" + "kid:" + kid;
        }
        if (isMp4) {
            ridText += "-" + "mp4";
        }
        if (isMpk) {
            ridText += "-" + "pk";
        }
        view.setText(ridText);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * textSize is halved and applied in dp, so 28 becomes 14dp. Zero or negative values keep the
     * current size. A color string that Color.parseColor rejects is silently ignored.
     */
    public static void setTextStyle(TextView textView, String textColor, int textSize) {
        if (textView == null) {
            return;
        }

        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / 2f);
        }

        if (!TextUtils.isEmpty(textColor)) {
            try {
                textView.setTextColor(Color.parseColor(textColor));
            } catch (Exception ignore) {

            }
        }
    }

    /** As below, with the default cover placeholder. */
    public static void loadImage(ImageView cover, String coverUrl) {
        loadImage(cover, coverUrl, ResourceIds.ResourceConfig.COVER_PLACEHOLDER);
    }

    /**
     * A null cover is ignored. Unlike loadCover, this neither reads nor writes the URL tag and
     * notifies no listener. The gesture flag picks the cross-fading provider over the plain
     * loader.
     */
    public static void loadImage(ImageView cover, String coverUrl, int placeHolderRes) {
        if (cover == null) {
            return;
        }

        if (RoomScaleHelper.isGestureFlagEnabled()) {
            ImageLoaderProvider.create(cover.getContext())
                    .load(coverUrl)
                    .setPlaceholder(placeHolderRes)
                    .crossFade()
                    .getTarget(cover);
        } else {
            ImageLoader.with2(cover.getContext())
                    .load(coverUrl)
                    .placeholder(placeHolderRes)
                    .into(cover);
        }
    }

    /**
     * A null scale means 1:1. Unlike computeSizes, the scale is not clamped. The width is the
     * smaller screen side minus the edge spacing on both sides. For example, 1080-2·36 = 1008 and
     * 4:3 gives a height of 756. The params must be MarginLayoutParams.
     */
    public static void fitToScale(View cover, RoomScale roomScale) {
        if (roomScale == null) {
            roomScale = new RoomScale(1, 1);
        }
        int edge = MainFrameSpacing.getEdgeSpacing();

        if (cover != null) {
            float ratio = (float) roomScale.getWidth() / roomScale.getHeight();
            int coverContentWidth = getMinScreenSize(cover.getContext()) - edge - edge;
            int halfWidth = (int) (coverContentWidth / ratio);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cover.getLayoutParams();
            if (params != null) {
                params.width = coverContentWidth;
                params.height = halfWidth;
                cover.setLayoutParams(params);
            }
        }
    }

    /**
     * Gives the same height that fitToScale would set, without needing a view.
     */
    public static int computeHeight(Context context, RoomScale roomScale) {
        if (roomScale == null) {
            roomScale = new RoomScale(1, 1);
        }
        int edge = MainFrameSpacing.getEdgeSpacing();
        float ratio = (float) roomScale.getWidth() / roomScale.getHeight();
        int coverContentWidth = getMinScreenSize(context) - edge - edge;
        return (int) (coverContentWidth / ratio);
    }

    /**
     * Cross-fade is used only when coverConfig is non-null and asks for it. Both branches record
     * the URL tag and report visible on success, and report not visible on error.
     */
    private static void loadImageWithCallback(ImageView cover, String coverUrl, int placeHolderRes,
                                              MainFrameListener mainFrameListener,
                                              CoverConfig coverConfig) {
        if (cover == null) {
            return;
        }
        if (coverConfig != null && coverConfig.isCrossFade()) {
            ImageLoaderProvider.create(cover.getContext())
                    .load(coverUrl)
                    .setPlaceholder(placeHolderRes)
                    .crossFade()
                    .setTransitionListener(new TransitionListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd() {

                        }
                    })
                    .setLoadListener(new ImageLoadCallback2() {
                        @Override
                        public void onResult(Object o) {
                            applyDrawable((Drawable) o);
                        }

                        private void applyDrawable(Drawable result) {
                            // Recording the URL only after a result is what lets loadCover skip
                            // reloading the same image.
                            cover.setTag(R.id.cover_url_tag, coverUrl);
                            notifyListener(true);
                        }

                        @Override
                        public void onError(boolean isCache) {
                            super.onError(isCache);
                            notifyListener(false);
                        }

                        private void notifyListener(boolean visibility) {
                            if (mainFrameListener != null) {
                                mainFrameListener.onVisibilityChanged(visibility);
                            }
                        }
                    })
                    .getTarget(cover);
        } else {
            ImageLoader.with2(cover.getContext())
                    .load(coverUrl)
                    .placeholder(placeHolderRes)
                    .callback(new ImageLoadCallback2() {
                        @Override
                        public void onResult(Object o) {
                            applyDrawable((Drawable) o);
                        }

                        private void applyDrawable(Drawable result) {
                            cover.setTag(R.id.cover_url_tag, coverUrl);
                            notifyListener(true);
                        }

                        @Override
                        public void onError(boolean isCache) {
                            super.onError(isCache);
                            notifyListener(false);
                        }

                        private void notifyListener(boolean visibility) {
                            if (mainFrameListener != null) {
                                mainFrameListener.onVisibilityChanged(visibility);
                            }
                        }
                    })
                    .into(cover);
        }
    }

    // Derives the item width from the screen width and spacings, and the height from width and aspect ratio.
    public interface SizeCalculator {
        /**
         * The implementations here divide the width by the ratio. The offset variant also adds
         * 47dp.
         */
        int scaleByRatio(int numerator, float denominator);
        /**
         * screenWidth receives the smaller screen dimension from getMinScreenSize, not necessarily
         * the width.
         */
        int computeGap(int screenWidth, int margin, int edge);
    }
}
