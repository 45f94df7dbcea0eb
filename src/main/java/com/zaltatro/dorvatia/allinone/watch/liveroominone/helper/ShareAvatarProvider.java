package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

/**
 * The avatar of a share card: the (already sized, absolute) avatar url and loading it into the
 * card's image view, cropped to a circle.
 */
public class ShareAvatarProvider {

    private final String avatarUrl;

    public ShareAvatarProvider(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** An empty url leaves the view as it is. */
    public void loadInto(ImageView view) {
        if (view == null || TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        ImageLoader.with(view.getContext()).load(avatarUrl).circleCrop().into(view);
    }
}
