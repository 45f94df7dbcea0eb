/*
 * Provides the banner's page views, each a centre-cropped ImageView that fills its Gallery slot
 * and is reused when the banner passes one back. setPhotos hands the list to the CyclicListAdapter
 * base through setData, and each view position is turned into a photo with getRealItem.
 */
package com.zaltatro.allinone.watch.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.user.widget.CyclicListAdapter;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.List;

/**
 * The photos of a dynamic in the full-screen banner; with two or more photos the banner loops.
 * While enabled (the content is locked for the viewer) the photos are shown blurred, as the feed
 * shows locked images.
 */
public class PhotoBannerAdapter extends CyclicListAdapter<DynamicsDetailEntity.DynamicsPhoto> {

    /**
     * Read on every getView, so a change shows only on pages built or rebuilt after it.
     */
    private boolean enabled;

    public PhotoBannerAdapter(Context context) {
        // Sets the context field inherited from CyclicListAdapter.
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPhotos(List<DynamicsDetailEntity.DynamicsPhoto> photos) {
        setData(photos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A passed-in ImageView is reused and keeps its scale type and layout params; only new
        // views are set up.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A null photo loads an empty URL instead of failing.
        DynamicsDetailEntity.DynamicsPhoto photo = getRealItem(position);
        String url = photo != null ? photo.url : "";
        if (this.enabled) {
            // Before layout the parent width is 0; the floor of 1 keeps the square blur size
            // positive, for example 1080 by 1080 once laid out.
            int size = Math.max(parent.getWidth(), 1);
            ImageLoader.with2(parent.getContext()).blur(new BlurParam(size, size)).load(url).into(imageView);
        } else {
            ImageLoader.with2(parent.getContext()).load(url).into(imageView);
        }
        return imageView;
    }
}
