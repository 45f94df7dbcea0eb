/*
 * Lays out and fills one album cell in a three-column row. onFinishInflate finds the child views
 * and sizes the cell, its square cover and a narrow side icon from the screen width, then gives
 * the price tag a background rounded on the left. setContainerWidth can later record a new
 * available width. bind compares that width with the one last applied and calls resizeViews when
 * they differ, then shows the album name, a free or paid tag and the cover image. The cover view's
 * tag, keyed by the cover id, holds the URL last loaded, so an unchanged URL is not requested
 * again.
 */
package com.zaltatro.dorvatia.modul.information.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.modul.information.entity.AlbumItemEntity;

public class AlbumItemView extends RelativeLayout {

    // 进入时保存的宽度，宽度变化要重置
    private int appliedWidth;
    /**
     * Available row width in pixels: the screen width, or the width passed to setContainerWidth,
     * minus 40dp. A third of it becomes the cell width.
     */
    private int containerWidth;
    // 封面
    private ImageView coverImage;
    // 付费标签
    private TextView priceTag;
    // 专辑名
    private TextView nameView;
    // 飞闪icon
    private ImageView iconView;

    public AlbumItemView(Context context) {
        super(context);
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = findViewById(ResourceIds.ViewIds.albumCover);
        priceTag = findViewById(ResourceIds.ViewIds.albumPriceTag);
        nameView = findViewById(ResourceIds.ViewIds.albumName);
        iconView = findViewById(ResourceIds.ViewIds.albumIcon);

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        containerWidth = screenWidth - DisplayUtils.dp2px(getContext(), 40.0f);
        appliedWidth = containerWidth;

        // 计算宽度
        int width = (int) ((containerWidth + 0.5f) / 3);
        // 飞闪宽度
        int iconViewWidth = width * 35 / 221;
        // 飞闪高度
        int iconViewHeight;
        // 封面宽高
        int coverSize = width - DisplayUtils.dp2px(getContext(), 6.0f) - iconViewWidth;
        // Example with containerWidth 960px and 6dp = 18px: width = (int)(960.5 / 3) = 320, icon
        // width = 320 * 35 / 221 = 50, cover = 320 - 18 - 50 = 252, icon height = 50 * 99 / 26 =
        // 190, and top margin = (252 - 190) / 2 = 31.
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = iconViewWidth;
        iconViewHeight = iconViewWidth * 99 / 26;
        params.height = iconViewHeight;
        if (params instanceof LayoutParams) {
            // 边距
            int margin = (coverSize - iconViewHeight) / 2;
            // When the icon is at least as tall as the cover, the margin is not positive and the
            // icon keeps whatever top margin it already had.
            if (margin > 0) {
                ((LayoutParams) params).setMargins(0, margin, 0, 0);
            }
        }
        // 封面
        params = coverImage.getLayoutParams();
        // 封面宽度 = 根控件宽度 - 飞闪宽度 - 飞闪左边距(6) - 右边距(0)
        params.width = coverSize;
        params.height = coverSize;
        // 改变根控件宽高
        params = getLayoutParams();
        // 根控件宽度
        params.width = width;
        // 根控件高度 = 宽度 + 22dp
        params.height = width + DisplayUtils.dp2px(getContext(), 22.0f);

        // This must run before bind, which casts the tag's background back to GradientDrawable to
        // recolor it.
        applyTagBackground();
    }

    /**
     * 弧角
     */
    private void applyTagBackground() {
        GradientDrawable gd = new GradientDrawable();
        int radius = DisplayUtils.dp2px(getContext(), 10.0f);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two left corners are rounded.
        gd.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        // The tag starts in the paid color; bind switches the color for each item.
        gd.setColor(getResources().getColor(ResourceIds.ResourceConfig.tagPaidColor));
        priceTag.setBackground(gd);
    }

    /**
     * 修复宽度
     */
    private void resizeViews() {
        // Repeats the onFinishInflate sizing with the current containerWidth. Here each view and
        // its params are null-checked, and setLayoutParams is called so the new sizes take effect
        // on a view that is already attached. Any exception leaves the layout as it was.
        try {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // 计算宽度
            int width = (int) ((containerWidth + 0.5f) / 3);
            // 飞闪宽度
            int iconViewWidth = width * 35 / 221;
            // 飞闪高度
            int iconViewHeight;
            // 封面宽高
            int coverSize = width - DisplayUtils.dp2px(context, 6.0f) - iconViewWidth;

            if (iconView != null) {
                ViewGroup.LayoutParams params = iconView.getLayoutParams();
                if (params != null) {
                    params.width = iconViewWidth;
                    iconViewHeight = iconViewWidth * 99 / 26;
                    params.height = iconViewHeight;
                    if (params instanceof LayoutParams) {
                        // 边距
                        int margin = (coverSize - iconViewHeight) / 2;
                        if (margin > 0) {
                            ((LayoutParams) params).setMargins(0, margin, 0, 0);
                        }
                    }
                    iconView.setLayoutParams(params);
                }
            }

            if (coverImage != null) {
                ViewGroup.LayoutParams params = coverImage.getLayoutParams();
                if (params != null) {
                    // 封面宽度 = 根控件宽度 - 飞闪宽度 - 飞闪左边距(6) - 右边距(0)
                    params.width = coverSize;
                    params.height = coverSize;
                    coverImage.setLayoutParams(params);
                }
            }

            // 改变根控件宽高
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // 根控件宽度
                params.width = width;
                // 根控件高度 = 宽度 + 22dp
                params.height = width + DisplayUtils.dp2px(context, 22.0f);
                setLayoutParams(params);
            }
        } catch (Exception e) {
            // 忽略布局异常
        }
    }

    /**
     * Only records the new width; nothing is resized until the next bind. Example: totalWidth
     * 1200px with 40dp = 120px gives containerWidth 1080 and a cell width of 360.
     */
    public void setContainerWidth(int totalWidth) {
        Context context = getContext();
        if (context != null) {
            containerWidth = totalWidth - DisplayUtils.dp2px(context, 40.0f);
        }
    }

    /**
     * 绑定专辑数据
     */
    public void bind(AlbumItemEntity albumItemInfo) {
        // Resizes only when the recorded width has changed since the last applied one and is
        // positive, so repeated binds at the same width skip the layout work.
        if (appliedWidth != containerWidth && containerWidth > 0) {
            resizeViews();
            appliedWidth = containerWidth;
        }
        if (albumItemInfo != null) {
            nameView.setText(albumItemInfo.getAlbumName());
            priceTag.setVisibility(VISIBLE);
            // A payType of 0 means free; every other value shows the paid text and color.
            boolean isFree = albumItemInfo.getPayType() == 0;
            priceTag.setText(isFree ? "免费" : "付费");
            GradientDrawable gd = (GradientDrawable) priceTag.getBackground();
            gd.setColor(isFree ? getResources().getColor(ResourceIds.ResourceConfig.tagFreeColor) : getResources().getColor(ResourceIds.ResourceConfig.tagPaidColor));

            String coverUrl = albumItemInfo.getPicUrl();
            // 适配封面宽高逻辑
            if (coverUrl != null && coverUrl.contains("{size}")) {
                coverUrl = coverUrl.replace("{size}", ((com.zaltatro.dorvatia.modul.information.helper.CoverSizeHelper.getCoverSize(coverImage)) + ""));
            }
            String tag = (String) coverImage.getTag(ResourceIds.ViewIds.albumCover);
            // An empty URL shows the default cover and clears the tag, so the next non-empty URL
            // is always loaded.
            if (TextUtils.isEmpty(coverUrl)) {
                coverImage.setImageResource(ResourceIds.TabIconRes.albumCoverDefault);
                coverImage.setTag(ResourceIds.ViewIds.albumCover, null);
            } else if (TextUtils.isEmpty(tag) || !coverUrl.equals(tag)) {
                // 加载完成后更新tag
                final String finalCoverUrl = coverUrl;
                // The request is skipped when the tag already equals this URL. The tag is written
                // only inside the result callback, so until a result arrives the old tag stays and
                // the same URL is requested again on the next bind.
                ImageLoader.with2(getContext()).buildRequest(coverUrl)
                        .placeholder(ResourceIds.TabIconRes.albumCoverDefault)
                        .callback(new ImageLoadCallback2() {
                            @Override
                            public void onResult(Object result) {
                                onDrawableLoaded((Drawable) result);
                            }

                            public void onDrawableLoaded(Drawable drawable) {
                                coverImage.setTag(ResourceIds.ViewIds.albumCover, finalCoverUrl);
                            }
                        }).into(coverImage);
            }
        } else {
            // 占位view
            nameView.setText("");
            // With no entity the cell stays a blank placeholder: the tag is hidden, the cover is
            // set to the placeholder color resource and the cover tag is cleared.
            priceTag.setVisibility(GONE);
            coverImage.setImageResource(ResourceIds.ResourceConfig.coverPlaceholderColor);
            coverImage.setTag(ResourceIds.ViewIds.albumCover, null);
        }
    }
}
