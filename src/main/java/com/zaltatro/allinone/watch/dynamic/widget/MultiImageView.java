/*
 * Lays out photos as child ImageViews it creates itself. setImages drops null entries, adds one
 * child per photo and starts the image loads, then onMeasure and onLayout size and place those
 * children. Child i shows images.get(i), which onMeasure relies on when it reads the single
 * photo's scale. Width comes from gridWidth, which weighs the set content width against the
 * parent's offer. The same cell formula gives the blur size in setImages and the grid in
 * measuring.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.DisplayUtil;
import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The image grid of a photo dynamic. One image fills the content width at its own aspect ratio
 * (square when its size is unknown); several images sit in square cells, three to a row. A max
 * height above 0 caps the single image. Blurred grids load every image blurred; private, self and
 * followed describe the post and the viewer for the click handlers. A tap on image i reports i to
 * the item and image click listeners.
 */
public class MultiImageView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }

    public interface OnImageClickListener {
        void onImageClick(View v, int position);
    }

    private static final int COLUMNS = 3;

    private final List<DynamicsDetailEntity.DynamicsPhoto> images = new ArrayList<>();
    /**
     * Gap in pixels between cells, both across and down.
     */
    private final int spacing = DisplayUtil.dp(3);
    private int maxHeight;
    private int contentWidth;
    private boolean blurred;
    private boolean privateImages;
    private boolean self;
    private boolean followed;
    /**
     * When true, a width offered by the parent beats contentWidth in gridWidth.
     */
    private boolean foldable;
    private OnItemClickListener itemClickListener;
    private OnImageClickListener imageClickListener;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /** @param maxHeight the tallest a single image may be, in pixels; 0 for no cap */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    /**
     * @param contentWidth the width of the grid in pixels; 0 takes the width the view is given. On
     *                     a foldable device the given width always wins, as the screen changes.
     */
    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
        requestLayout();
    }

    public void setFoldable(boolean foldable) {
        this.foldable = foldable;
        requestLayout();
    }

    public boolean isBlurred() {
        return blurred;
    }

    public void setBlurred(boolean blurred) {
        this.blurred = blurred;
    }

    public boolean isPrivate() {
        return privateImages;
    }

    public void setPrivate(boolean privateImages) {
        this.privateImages = privateImages;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /** Shows the images, loaded blurred when the grid is blurred; set the blur first. */
    public void setImages(List<DynamicsDetailEntity.DynamicsPhoto> list) {
        images.clear();
        if (list != null) {
            for (DynamicsDetailEntity.DynamicsPhoto photo : list) {
                if (photo != null) {
                    images.add(photo);
                }
            }
        }
        removeAllViews();
        // The blur target is computed before layout, so it uses contentWidth or, when that is
        // unset, the full screen width rather than the measured width.
        int width = contentWidth > 0 ? contentWidth : getResources().getDisplayMetrics().widthPixels;
        // One image blurs at the full width, several at the cell size, e.g. a width of 1080 with 9
        // px spacing gives cells of 354.
        int blurSize = images.size() == 1 ? width : cellSize(width);
        for (int i = 0; i < images.size(); i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners, when set, get the same index, the item listener first.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, index);
                    }
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(v, index);
                    }
                }
            });
            addView(imageView);
            if (blurred) {
                ImageLoader.with2(getContext()).blur(new BlurParam(blurSize, blurSize)).load(images.get(i).url).into(imageView);
            } else {
                ImageLoader.with2(getContext()).load(images.get(i).url).into(imageView);
            }
        }
        requestLayout();
    }

    private int gridWidth(int widthMeasureSpec) {
        int given = MeasureSpec.getSize(widthMeasureSpec);
        // contentWidth applies unless the view is foldable and the parent gives a width. It is
        // capped by the given width, e.g. contentWidth 900 with 1080 given yields 900, and it is
        // used alone when the spec gives 0; otherwise the given width is used.
        if (contentWidth > 0 && !(foldable && given > 0)) {
            return given > 0 ? Math.min(contentWidth, given) : contentWidth;
        }
        return given;
    }

    private int cellSize(int width) {
        // Three columns share the width minus two gaps, and integer division drops the remainder,
        // e.g. (1080 - 2 × 9) / 3 = 354.
        return (width - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = gridWidth(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            // With no images the view takes no height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        int height;
        if (count == 1) {
            DynamicsDetailEntity.DynamicImgScale scale = images.get(0).scale;
            // Height follows the photo's ratio, with long math so that width × height cannot
            // overflow an int; e.g. width 1000 and an 800×600 photo give 750. Without a valid size
            // the image is square.
            height = scale != null && scale.isSizeValid() ? (int) ((long) width * scale.height / scale.width) : width;
            int childWidth = width;
            // Past the cap the height is clamped and the width shrinks to keep the ratio: with
            // maxHeight 500 the 800×600 photo becomes 666×500, and an unknown size becomes a
            // 500×500 square.
            if (maxHeight > 0 && height > maxHeight) {
                childWidth = scale != null && scale.isSizeValid() ? (int) ((long) maxHeight * scale.width / scale.height) : maxHeight;
                height = maxHeight;
            }
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int cell = cellSize(width);
            // Rows round up: 5 images make (5 + 2) / 3 = 2 rows, so the height is 2 × 354 + 9 =
            // 717 with the numbers above.
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height = rows * cell + (rows - 1) * spacing;
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
        }
        // The view reports the parent's width when it has one, even if the grid is narrower; only
        // a 0 spec falls back to the grid width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec) > 0 ? MeasureSpec.getSize(widthMeasureSpec) : width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 1) {
            View child = getChildAt(0);
            // The single image is placed at the top left with its measured size, so a capped image
            // is narrower than the view.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            return;
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // The column is i % 3 and the row i / 3; e.g. image 4 sits in column 1, row 1, at left
            // and top size + spacing.
            int left = (i % COLUMNS) * (size + spacing);
            int top = (i / COLUMNS) * (size + spacing);
            child.layout(left, top, left + size, top + size);
        }
    }
}
