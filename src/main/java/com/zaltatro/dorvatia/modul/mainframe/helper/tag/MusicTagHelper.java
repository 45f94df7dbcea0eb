package com.zaltatro.dorvatia.modul.mainframe.helper.tag;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.core.widget.TransparentHoleLayout;
import com.zaltatro.dorvatia.modul.mainframe.helper.MusicTagRenderer;

import java.util.List;

/**
 * Shows a card's music tags with MusicTagRenderer: the cover border and the first image tag
 * (showTagImage), or the text tags when no image tag is shown (showTagLabels).
 */
public class MusicTagHelper {

    private static final String STYLE_KEY = "search";

    public static void showTagImage(List<FAMusicTagEntity> tags, TransparentHoleLayout holeLayout, ImageView labelImage) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        if (holeLayout != null) {
            MusicTagRenderer.showCoverBorder(tags, holeLayout);
        }
        if (labelImage == null) {
            return;
        }
        for (FAMusicTagEntity tag : tags) {
            if (tag != null && tag.isShowTagImage() && !TextUtils.isEmpty(tag.picturePath)) {
                labelImage.setVisibility(View.VISIBLE);
                ImageLoader.with2(labelImage.getContext()).load(tag.picturePath).into(labelImage);
                return;
            }
        }
    }

    public static void showTagLabels(List<FAMusicTagEntity> tags, TextView firstTag, TextView secondTag, ImageView labelImage) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        // An image tag already shown takes the text tags' place.
        if (labelImage != null && labelImage.getVisibility() == View.VISIBLE) {
            return;
        }
        MusicTagRenderer.renderTags(tags, firstTag, secondTag, MusicTagRenderer.createStyle(STYLE_KEY));
    }
}
