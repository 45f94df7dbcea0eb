/*
 * Binds a square-page banner. A null entity hides the row. Otherwise the banner image is sized to
 * the screen width minus a 30dp margin with a fixed RoomScale(99, 14), and the entity's image is
 * loaded with a placeholder color. create inflates item_play_square_banner from the parent's
 * context, or from the application context when there is no parent.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareBannerEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.adapter.holder.AttachableViewHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayImageHelper;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherHelper;

public class SquareBannerHolder extends AttachableViewHolder<MPSquareBannerEntity> {

    private ImageView bannerImage;

    public SquareBannerHolder(View view) {
        super(view);
        if (view == null) return;
        bannerImage = view.findViewById(R.id.banner_image);
    }

    @Override
    public void bind(MPSquareBannerEntity entity, int position) {
        if (itemView == null) return;
        if (entity == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        if (bannerImage != null) {
            // For example, on a 1080-px-wide screen where 30dp is 90 px, the image width is 990
            // px.
            int imageWidth = DisplayUtils.getScreenWidth(bannerImage.getContext()) - DisplayUtils.dip2px(bannerImage.getContext(), 30f);
            // The width is computed on each bind, so a changed screen width takes effect at the
            // next bind.
            PlayTogetherHelper.resizeByWidth(bannerImage, imageWidth, new RoomScale(99, 14));
            PlayImageHelper.loadImage(bannerImage, entity.img, R.color.play_cover_placeholder);
        }
    }

    public static SquareBannerHolder create(ViewGroup parent) {
        Context context = parent == null ? DorvatiaRouter.getApplication() : parent.getContext();
        return new SquareBannerHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_play_square_banner, parent, false));
    }
}
