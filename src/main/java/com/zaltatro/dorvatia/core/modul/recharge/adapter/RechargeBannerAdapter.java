package com.zaltatro.dorvatia.core.modul.recharge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.user.widget.CyclicListAdapter;
import com.zaltatro.dorvatia.core.modul.recharge.entity.RechargeBannerEntity;

import java.util.List;

/**
 * The activity banners of the recharge page in the banner gallery; with two or more banners the
 * gallery loops.
 */
public class RechargeBannerAdapter extends CyclicListAdapter<RechargeBannerEntity> {

    public RechargeBannerAdapter(Context context, List<RechargeBannerEntity> banners) {
        this.context = context;
        if (banners != null) {
            items.addAll(banners);
        }
    }

    /** The banner shown at a gallery position. */
    public RechargeBannerEntity getBanner(int position) {
        return getRealItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        RechargeBannerEntity banner = getRealItem(position);
        String url = banner != null ? banner.getImgUrl() : "";
        ImageLoader.with2(parent.getContext()).load(url).into(imageView);
        return imageView;
    }
}
