/*
 * Binds gift wall entries into square cells for a five-column grid. The constructor works out the
 * cell and image widths once from the screen width, and convert applies them on every bind.
 * convert also loads the gift image with Glide and shows either a count badge or a grayscale
 * image, depending on the entry's light count.
 */
package com.zaltatro.android.kuqun.app.usercenter.giftwall;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.DrawableUtil;

/**
 * 礼物墙适配器
 */
public class GiftWallAdapter extends BaseQuickAdapter<GiftWallDelegate.KuqunGiftWallSimpleResult.GiftWallInfo, BaseViewHolder> {

    private int imageWidth, itemWidth;
    private ColorMatrixColorFilter grayFilter;

    public GiftWallAdapter(Context context) {
        super(KuqunResources.LayoutRes.gift_wall_item);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);

        // Subtracts 10dp and five 5dp gaps from the screen width, then divides by five; e.g. a
        // 1080px screen at 3x density gives (1080 - 30 - 75) / 5 = 195px per cell and an image
        // width of 195 - 15 = 180px.
        itemWidth = DisplayUtils.getScreenWidth(context)
                - DisplayUtils.dpToPx(com.zaltatro.common.app.AppContextProvider.getContext(), 10)
                - DisplayUtils.dpToPx(com.zaltatro.common.app.AppContextProvider.getContext(), 5) * 5;
        itemWidth /= 5;

        imageWidth = itemWidth - DisplayUtils.dpToPx(com.zaltatro.common.app.AppContextProvider.getContext(), 5);

        // 灰色滤镜
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 removes all color, so this filter draws unlit gifts in gray.
        colorMatrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    @Override
    protected void convert(BaseViewHolder h, GiftWallDelegate.KuqunGiftWallSimpleResult.GiftWallInfo t) {
        View levelView = h.getView(KuqunResources.IdRes.gift_item_bg);
        ImageView imageView = (ImageView) h.getView(KuqunResources.IdRes.gift_item_image);
        TextView levelText = (TextView) h.getView(KuqunResources.IdRes.gift_item_count);

        // 按比例调整
        levelView.getLayoutParams().width = itemWidth;
        levelView.getLayoutParams().height = itemWidth;
        // Only the image width is forced; its height stays as the layout defines it.
        imageView.getLayoutParams().width = imageWidth;

        // 图标信息
        com.bumptech.glide.Glide.with(mContext).load(t.giftUrl).into(imageView);

        // 显示点亮数量
        if (t.lightNum > 0) {
            levelText.setText("x" + t.lightNum);
            setBadgeBackground(levelText);
            levelText.setVisibility(View.VISIBLE);

            // 图片取消灰色滤镜
            imageView.setColorFilter(null);
        } else {
            // Holders are reused, so each branch sets both the badge visibility and the color
            // filter; dropping either call would let a recycled cell keep the previous gift's
            // state.
            levelText.setVisibility(View.GONE);

            // 图片改成灰色
            imageView.setColorFilter(grayFilter);
        }
    }

    private void setBadgeBackground(View levelText) {
        levelText.setBackground(DrawableUtil.createRoundedDrawable(0x19000000,
                DisplayUtils.dpToPx(com.zaltatro.common.app.AppContextProvider.getContext(), 10)));
    }
}
