/*
 * Shows up to maxCount avatar images overlapped side by side. Each child is an ImageView anchored
 * at the left edge, with a width and left padding that grow one step per index, so each image is
 * drawn further right and later children cover earlier ones. Sizes come from styled attributes,
 * with dp fallbacks. setImages reuses children by index, creating or hiding them as the URL list
 * grows or shrinks, and loadImage skips a request when the view's tag already holds the URL.
 * Unless the width is exact, onMeasure sizes it from the number of visible children.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

import java.util.List;

/**
 * 横向叠放展示多个头像的控件
 */
public class FxPlayerListView extends FrameLayout {
    private int itemWidth;
    private int borderWidth;
    private int overlap;
    /**
     * This initial value is replaced in the constructor, where a missing or non-positive maxCount
     * attribute becomes 1.
     */
    private int maxCount = 3;
    /**
     * childCount counts children added by addImage or getOrCreateChild, and offsetX is the left
     * offset for the next addImage call. clear resets both.
     */
    private int childCount = 0;
    private int offsetX = 0;

    public FxPlayerListView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FxPlayerListView(Context context) {
        this(context, null);
    }

    public FxPlayerListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attr, ResourceIds.WebViewStyleable.FxPlayerListView, defStyle, 0);
        // The defaults of 1 and 0 only feed the checks below, which turn any non-positive value
        // into a fallback: 16 dp item width, 1 dp border and 4 dp overlap.
        int _maxCount = typedArray.getInt(ResourceIds.WebViewStyleable.FxPlayerListView_maxCount, 1);
        int _itemWidth = typedArray.getDimensionPixelSize(ResourceIds.WebViewStyleable.FxPlayerListView_itemWidth, 0);
        int _border = typedArray.getDimensionPixelSize(ResourceIds.WebViewStyleable.FxPlayerListView_borderWidth, 0);
        int _overlap = typedArray.getDimensionPixelSize(ResourceIds.WebViewStyleable.FxPlayerListView_overlap, 0);
        typedArray.recycle();
        if (_maxCount > 0) {
            maxCount = _maxCount;
        } else {
            maxCount = 1;
        }
        if (_itemWidth > 0) {
            itemWidth = _itemWidth;
        } else {
            itemWidth = DisplayUtils.dp2px(getContext(), 16.0f);
        }
        if (_border > 0) {
            borderWidth = _border;
        } else {
            borderWidth = DisplayUtils.dp2px(getContext(), 1.0f);
        }
        if (_overlap > 0) {
            overlap = _overlap;
        } else {
            overlap = DisplayUtils.dp2px(getContext(), 4.0f);
        }
    }

    /**
     * These setters affect only views created afterwards. Existing children keep the layout params
     * and padding they were built with.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setOverlap(int overlap) {
        this.overlap = overlap;
    }

    /**
     * Changing the limit removes all children, so the next setImages rebuilds them up to the new
     * count.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = widthMeasureSpec;
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            widthSize = View.MeasureSpec.getSize(widthSize);
        } else {
            int visibleChildCount = getVisibleCount();
            // Each visible item counts a border on both sides, and neighbours share overlap
            // pixels. With itemWidth 32, borderWidth 2 and overlap 8, three items give 3 × 36 − 2
            // × 8 = 92. With no visible child the result is overlap rather than 0.
            widthSize = visibleChildCount * (itemWidth + borderWidth * 2) - (visibleChildCount - 1) * overlap;
        }
        // Width is set directly, and the height comes from the super measure.
        setMeasuredDimension(widthSize, getMeasuredHeight());
    }

    /**
     * Children that setImages marked GONE are excluded, so hidden slots take no width.
     */
    private int getVisibleCount() {
        int visibleChildCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt != null && childAt.getVisibility() == VISIBLE) {
                visibleChildCount++;
            }
        }
        return visibleChildCount;
    }

    public void clear() {
        childCount = 0;
        offsetX = 0;
        removeAllViews();
    }

    @Deprecated
    public void addImage(String tag, String imageUrl) {
        // childCount is also incremented for children created by setImages, so both paths share
        // the one limit.
        if (childCount >= maxCount) {
            return;
        }
        Context context = getContext();
        ImageView imgView = new ImageView(context);
        // The child is offset plus itemWidth wide, and the left padding pushes the image to that
        // offset, so the image fills the last itemWidth pixels.
        imgView.setLayoutParams(new MarginLayoutParams(offsetX + itemWidth, itemWidth));
        imgView.setPadding(offsetX, 0, 0, 0);
        ImageLoader.with2(getContext())
                .buildRequest(imageUrl)
                .build()
                .border(borderWidth, getResources().getColor(ResourceIds.ColorIds.avatar_border_color))
                .placeholder(ResourceIds.DrawableRes.default_avatar)
                .into(imgView);
        imgView.setTag(tag);
        addView(imgView);
        // Each call advances the offset by one step. With the values above, the next image starts
        // 32 + 2 − 8 = 26 px further right.
        offsetX += itemWidth + borderWidth - overlap;
        childCount++;
    }

    /**
     * The list must be non-null. Index i always maps to child i, so URLs beyond maxCount are
     * ignored, and slots past the end of the list are hidden rather than removed.
     */
    public void setImages(final List<String> imageUrls) {
        int dataCount = imageUrls.size();
        for (int i = 0; i < maxCount; i++) {
            boolean imageExist = i < dataCount;
            // Passing !imageExist returns null instead of a new view for a missing slot that has
            // no URL, so no empty child is created.
            ImageView imageView = getOrCreateChild(i, !imageExist);
            if (imageView == null) {
                continue;
            }
            if (imageExist) {
                imageView.setVisibility(VISIBLE);
                loadImage(imageView, imageUrls.get(i));
            } else {
                imageView.setVisibility(GONE);
            }
        }
    }

    private ImageView getOrCreateChild(int index, boolean hideIfNotExist) {
        // ViewGroup.getChildAt returns null for an index outside the children, which is how a
        // missing slot is detected.
        View child = getChildAt(index);
        if (child == null) {
            if (hideIfNotExist) {
                return null;
            }
            // For index 2, with the values above, the offset is 26 × 2 = 52 px, the same as
            // addImage gives a third image.
            int offset = (itemWidth + borderWidth - overlap) * index;
            ImageView imgView = new ImageView(getContext());
            imgView.setLayoutParams(new MarginLayoutParams(offset + itemWidth, itemWidth));
            imgView.setPadding(offset, 0, 0, 0);
            // Appending lands the view at the requested index only because setImages asks for
            // indices in increasing order.
            addView(imgView);
            childCount++;
            return imgView;
        }
        // The cast relies on every child being an ImageView, as all views this class adds are.
        return (ImageView) child;
    }

    private void loadImage(final ImageView view, final String url) {
        // Posted to the view so the work runs on the UI thread. The tag holds the URL whose load
        // last reached onResult.
        view.post(new Runnable() {
            @Override
            public void run() {
                String tag = (String) view.getTag();
                // An empty URL shows the default avatar and clears the tag, so a later real URL is
                // not mistaken for one already loaded.
                if (TextUtils.isEmpty(url)) {
                    view.setImageResource(ResourceIds.DrawableRes.default_avatar);
                    view.setTag(null);
                } else if (!TextUtils.equals(tag, url)) {
                    ImageLoader.with2(getContext())
                            .buildRequest(url)
                            .build()
                            .border(borderWidth, getResources().getColor(ResourceIds.ColorIds.avatar_border_color))
                            .placeholder(ResourceIds.DrawableRes.default_avatar)
                            .callback(new ImageLoadCallback2() {
                                @Override
                                public void onResult(Object obj) {
                                    onLoaded((Drawable) obj);
                                }

                                public void onLoaded(Drawable drawable) {
                                    view.setTag(url);
                                }
                            })
                            .into(view);
                }
            }
        });
    }
}
