/*
 * Draws a horizontal stack of overlapping round avatars from a list of image URLs. Each avatar is
 * an ImageView inset by padding inside a square FrameLayout wrapper, drawn above a full-size ring
 * view that shows the shared border drawable. Each wrapper is shifted right by its index times
 * avatarSize minus offset. init applies defaults through setStyle, which must run before setUrls
 * because setUrls reads avatarSize, padding, offset and ringDrawable.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

/**
 * Desc: 酷群头像图层集合
 */
public class KuQunHeadLayerView extends FrameLayout {

    //头像的尺寸，对应 dimens
    private int sizeRes;
    //头像尺寸
    private int avatarSize;
    //边框
    private int padding;
    //边框颜色
    private int borderColor;
    //层叠偏移量
    private int offset;
    //圈圈
    private Drawable ringDrawable;
    //保存所有图层
    private View[] layerViews;

    //******例子******
    // <KuQunHeadLayerView
    //        android:id="@+id/head_layer"
    //        android:layout_width="wrap_content"
    //        android:layout_height="wrap_content"
    //        android:layout_gravity="right|center_vertical" />
    public KuQunHeadLayerView(Context context) {
        super(context);
        init();
    }

    public KuQunHeadLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setStyle(
                KuqunResources.DimenRes.head_layer_avatar_size,
                SystemUtils.dpToPx(2.0F),
                SkinManager2.getInstance().getColor(YSSkinColorType.TAB),
                SystemUtils.dpToPx(5.0F)
        );
    }

    /**
     * Only affects avatars built by later setUrls calls; views already added keep the old size and
     * ring.
     */
    public void setStyle(int sizeRes, int padding, int borderColor, int intervalOffset) {
        this.sizeRes = sizeRes;
        this.padding = padding;
        this.avatarSize = (int) getContext().getResources().getDimension(sizeRes);
        this.borderColor = borderColor;
        this.offset = intervalOffset;

        // The ring is sized to the wrapper: avatarSize plus padding on both sides.
        ringDrawable = LevelStyleHelper.createSolidDrawable(borderColor, avatarSize + padding * 2);
    }

    public void setUrls(List<String> urls) {
        // Null or empty input returns early and leaves the current avatars in place.
        if (urls == null || urls.size() == 0)
            return;

        layerViews = new View[urls.size()];

        int len = urls.size();
        ImageView[] images = new ImageView[len];
        removeAllViews();
        for (int i = 0; i < len; i++) {
            // Example: avatarSize 40, padding 4 and offset 10 give 48-pixel wrappers at left
            // margins 0, 30 and 60. Neighbors overlap by 18 pixels, and later avatars draw over
            // earlier ones.
            int fixWidth = avatarSize + padding * 2;
            //建一个包裹集合。[边框 + 头像]
            ViewGroup wrapper = createWrapper(fixWidth, (avatarSize - offset) * i);
            //边框图层
            layerViews[i] = createLayerView(ringDrawable);
            //头像图层
            images[i] = createImageView();

            wrapper.addView(layerViews[i]);
            wrapper.addView(images[i]);

            KuqunUtils.loadImage(images[i], urls.get(i), Integer.valueOf(sizeRes));

            addView(wrapper);
        }
    }

    /**
     * Removes the views but keeps the layerViews array from the last setUrls call.
     */
    public void clearLayers() {
        removeAllViews();
    }

    //将 [边框 + 头像] 包裹在一起，便于调整位置。
    private ViewGroup createWrapper(int outWidth, int offsetRight) {
        FrameLayout wrapper = new FrameLayout(getContext());
        FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(outWidth, outWidth);
        wrapperParams.gravity = Gravity.CENTER_VERTICAL;
        // The offset is applied as a left margin inside this FrameLayout, with the wrapper
        // vertically centered.
        wrapperParams.leftMargin = offsetRight;
        wrapper.setLayoutParams(wrapperParams);
        return wrapper;
    }

    //创建边框
    private View createLayerView(Drawable ringDrawable) {
        View layer = new View(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layer.setLayoutParams(layoutParams);
        // Every ring view gets the same ringDrawable instance as its background.
        layer.setBackgroundDrawable(ringDrawable);
        return layer;
    }

    //创建头像
    private ImageView createImageView() {
        ImageView imageView = new ImageView(getContext());
        // An avatarSize square with padding on every side centers the image in the wrapper,
        // leaving a padding-wide band of the ring visible around it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        layoutParams.topMargin = padding;
        layoutParams.bottomMargin = padding;
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;

        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
