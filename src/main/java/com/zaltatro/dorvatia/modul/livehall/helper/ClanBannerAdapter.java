/*
 * List adapter that feeds clan banner images to a Gallery and makes it look endless: it reports a
 * large count and maps each virtual position back onto the banner list by modulo. getView reuses
 * or inflates a banner view, tags it with the entity and its virtual position, and loads the
 * entity's image with a placeholder.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.modul.livehall.entity.ClanBannerEntity;
import com.zaltatro.dorvatia.res.R;

public class ClanBannerAdapter extends BaseListAdapter<ClanBannerEntity> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View bannerView = inflater.inflate(R.layout.banner_image_item, parent, false);
            int offset = DisplayUtils.dp2px(bannerView.getContext(), 60.0f);
            // Gallery needs its own LayoutParams type. The values are full width and a fixed
            // 60dp height.
            bannerView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, offset));
            view = bannerView;
        } else {
            view = convertView;
        }
        ImageView img = (ImageView) view.findViewById(R.id.banner_image);
        // The position tag keeps the virtual position, not the real index; getRealPosition
        // recovers the index.
        ClanBannerEntity entity = getRealItem(position);
        if (entity != null) {
            view.setTag(entity);
            view.setTag(R.id.banner_position_tag, Integer.valueOf(position));
        }
        if (entity != null) {
            ImageLoader.with2(view.getContext()).buildRequest(entity.image).placeholder(R.drawable.banner_default).into(img);
        }
        return view;
    }

    /**
     * Example: with 3 banners, position 7 maps to 1. With no banners it returns 0, which
     * getRealItem rejects, so that call returns null.
     */
    public int getRealPosition(int position) {
        if (this.items.size() == 0) {
            return 0;
        }
        return position % this.items.size();
    }

    public ClanBannerEntity getRealItem(int position) {
        if (this.items != null && getRealPosition(position) < this.items.size()) {
            return this.items.get(getRealPosition(position));
        }
        return null;
    }

    @Override
    public int getCount() {
        // With zero or one banner the real size is reported, so a single banner does not loop.
        if (this.items.size() <= 1) {
            return this.items.size();
        }
        // Large count lets the gallery loop over the banners.
        return 100000;
    }
}
