/*
 * Looping banner adapter that shows promotion icons and remembers the real index of the last view
 * it built. For each reused ImageView it keeps the latest Glide target and clears the previous one
 * before starting a new load, so an older request cannot overwrite the new banner. Images load at
 * original size without animation or transformation. The bitmap is applied on a later main-thread
 * pass only if its target is still the latest for that view.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.modul.livehall.entity.PromotionEntity;
import com.zaltatro.dorvatia.res.R;

public class PromotionBannerAdapter extends LoopPagerAdapter<PromotionEntity> {
    /**
     * -1 until the first getView; updated on every call, even when the entity is null.
     */
    private int currentPosition = -1;
    /**
     * One entry per ImageView bound so far, replaced with each new load's target.
     */
    private final java.util.Map<ImageView, com.bumptech.glide.request.target.SimpleTarget<Bitmap>> bannerTargets = new java.util.HashMap<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.banner_image_item, parent, false);
        }
        final ImageView img = (ImageView) convertView.findViewById(R.id.banner_image);
        this.currentPosition = getRealPosition(position);
        PromotionEntity entity = getRealItem(position);
        if (entity != null) {
            convertView.setTag(entity);
            convertView.setTag(R.id.banner_position_tag, Integer.valueOf(position));
        }
        if (entity != null) {
            com.bumptech.glide.request.target.SimpleTarget<Bitmap> previous = bannerTargets.remove(img);
            if (previous != null) {
                com.bumptech.glide.Glide.with(convertView.getContext()).clear(previous);
            }
            // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the bitmap is
            // not scaled to the view.
            com.bumptech.glide.request.target.SimpleTarget<Bitmap> target = com.bumptech.glide.Glide.with(convertView.getContext()).asBitmap().override(Integer.MIN_VALUE, Integer.MIN_VALUE).load(ImageUrlUtils.formatUrl(convertView.getContext(), entity.icon)).dontAnimate().dontTransform().placeholder(R.drawable.banner_default).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    img.setImageDrawable(placeholder);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    img.setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(final Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    final Object self = this;
                    // Posting defers the check until getView has put this target in the map, so
                    // even a result delivered during into() matches; a result for a target
                    // replaced meanwhile is ignored.
                    img.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerTargets.get(img) != self) {
                                return;
                            }
                            AppLog.debug("BUG-24643_bitmap", "width-Height：" + resource.getWidth() + "-" + resource.getHeight());
                            AppLog.debug("BUG-24643_view", "width-Height：" + img.getWidth() + "-" + img.getHeight());
                            img.setImageBitmap(resource);
                        }
                    });
                }
            });
            bannerTargets.put(img, target);
        }
        return convertView;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }
}
