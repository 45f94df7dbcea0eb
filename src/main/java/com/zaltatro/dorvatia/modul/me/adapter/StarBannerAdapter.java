/*
 * Inflates a banner image view for each looping position, reusing the view it is handed when there
 * is one, and fills it with the real banner that LoopPagerAdapter maps that position to.
 */
package com.zaltatro.dorvatia.modul.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.modul.livehall.helper.LoopPagerAdapter;
import com.zaltatro.dorvatia.modul.me.entity.StarBannerEntity;
import com.zaltatro.dorvatia.res.R;

/**
 * Looping banner of the star center; positions map back to the banners with getBannerItem.
 */
public class StarBannerAdapter extends LoopPagerAdapter<StarBannerEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_item, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.banner_image);
        StarBannerEntity entity = getRealItem(position);
        // With no banner nothing is loaded, so a reused view keeps its previous image and tag.
        if (entity != null) {
            // The view carries its bound banner as its tag.
            convertView.setTag(entity);
            // Loading goes through ImageUrlUtils.formatUrl, with the default banner drawable shown
            // until the image arrives.
            com.bumptech.glide.Glide.with(convertView.getContext())
                    .load(ImageUrlUtils.formatUrl(convertView.getContext(), entity.getImage()))
                    .placeholder(R.drawable.banner_default)
                    .into(img);
        }
        return convertView;
    }

    /**
     * The banner shown at a looping position; null when there are no banners.
     */
    public StarBannerEntity getBannerItem(int position) {
        return getRealItem(position);
    }
}
