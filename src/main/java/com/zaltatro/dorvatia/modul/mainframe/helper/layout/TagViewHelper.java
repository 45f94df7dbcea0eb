package com.zaltatro.dorvatia.modul.mainframe.helper.layout;

import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.MusicTagRenderer;

import java.util.Collections;
import java.util.List;

/**
 * Shows music tags on the tag views of a card; the drawing itself is MusicTagRenderer's. Without
 * a style the default tag style is used.
 */
public class TagViewHelper {

    private static final String DEFAULT_STYLE_KEY = "tag_view_default";

    public static void showTags(List<FAMusicTagEntity> tags, TextView firstTag, TextView secondTag,
                                MusicTagRenderer.TagStyle style) {
        MusicTagRenderer.renderTags(tags, firstTag, secondTag,
                style != null ? style : MusicTagRenderer.createStyle(DEFAULT_STYLE_KEY));
    }

    public static void bindTag(TextView tagView, FAMusicTagEntity tag) {
        if (tagView == null || tag == null) {
            return;
        }
        showTags(Collections.singletonList(tag), tagView, null, null);
    }
}
