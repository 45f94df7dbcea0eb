/*
 * Shows clan banner images in a self-scrolling BannerGallery that fills this frame. Every
 * constructor ends in the three-argument one, which builds the gallery, attaches the looping
 * adapter and sets the interval to AUTO_SCROLL_INTERVAL. setBanners gives the adapter the new list
 * and turns auto scroll on only for two or more banners. The adapter maps each gallery position to
 * a real item through getRealItem and loads that banner's image with Glide.
 */
package com.zaltatro.dorvatia.modul.livehall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery;
import com.zaltatro.dorvatia.modul.livehall.entity.ClanBannerEntity;
import com.zaltatro.dorvatia.modul.livehall.helper.LoopPagerAdapter;

import java.util.List;

/**
 * The clan banner gallery of the live list: the banners' pictures, one page each, scrolling on
 * their own while more than one is set.
 */
public class ClanBannerContainer extends FrameLayout {
    private static final int AUTO_SCROLL_INTERVAL = 3000;

    private final BannerGallery gallery;
    private final ClanBannerAdapter adapter = new ClanBannerAdapter();

    public ClanBannerContainer(Context context) {
        this(context, null);
    }

    public ClanBannerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClanBannerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gallery = new BannerGallery(context);
        gallery.setAdapter(adapter);
        gallery.setAutoScrollInterval(AUTO_SCROLL_INTERVAL);
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBanners(List<ClanBannerEntity> banners) {
        adapter.setData(banners);
        // A single banner stays still; it has nowhere to scroll.
        gallery.setAutoScrollEnabled(banners != null && banners.size() > 1);
    }

    private static class ClanBannerAdapter extends LoopPagerAdapter<ClanBannerEntity> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image;
            // A recycled view is reused only when it is an ImageView. Otherwise a new one is built
            // with center-crop scaling and Gallery layout params that fill the gallery.
            if (convertView instanceof ImageView) {
                image = (ImageView) convertView;
            } else {
                image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
            }
            ClanBannerEntity entity = getRealItem(position);
            // The entity is stored as the view's tag, so code holding the view can tell which
            // banner it shows.
            image.setTag(entity);
            if (entity != null) {
                com.bumptech.glide.Glide.with(image.getContext())
                        .load(ImageUrlUtils.formatUrl(image.getContext(), entity.image))
                        .into(image);
            } else {
                // The picture is cleared when no entity maps to the position, so a recycled view
                // does not keep showing the previous banner.
                image.setImageDrawable(null);
            }
            return image;
        }
    }
}
