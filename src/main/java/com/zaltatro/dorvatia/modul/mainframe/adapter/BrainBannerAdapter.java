/*
 * Builds and fills the page views of a banner: createView makes a bare full-size ImageView, and
 * bindView loads a room's icon into it circle-cropped.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GuideBrainRoomEntity;

/**
 * Makes the pages of the home brain banner: one round picture per room, its icon.
 */
public class BrainBannerAdapter {

    /**
     * The view fills its parent and crops the picture to cover it without distortion.
     */
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    public void bindView(View view, GuideBrainRoomEntity room) {
        // Views not made by createView and null rooms are left untouched.
        if (!(view instanceof ImageView) || room == null) {
            return;
        }
        ImageLoader.with2(view.getContext()).load(room.getIcon()).circle().into((ImageView) view);
    }
}
