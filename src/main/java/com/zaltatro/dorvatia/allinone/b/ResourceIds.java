/*
 * Groups R ids under nested classes by resource kind, so callers write ResourceIds.IdRes.x or
 * ResourceIds.ColorIds.x instead of reaching into R directly. Each nested class holds only
 * constants.
 */
package com.zaltatro.dorvatia.allinone.b;

import com.zaltatro.dorvatia.allinone.b.R;

/**
 * Resource ids by kind, as the code names them: each field is the id aapt gives the resource of
 * that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    /**
     * Colour ids; the label colours come in normal and selected pairs, one pair for the background
     * and one for the text.
     */
    public static final class ColorIds {
        public static final int drum_button_bg = R.color.drum_button_bg;
        public static final int label_bg_normal = R.color.label_bg_normal;
        public static final int label_bg_selected = R.color.label_bg_selected;
        public static final int label_text_normal = R.color.label_text_normal;
        public static final int label_text_selected = R.color.label_text_selected;
    }

    /**
     * View ids, one for each view the code looks up by id.
     */
    public static final class IdRes {
        public static final int bottom_anchor = R.id.bottom_anchor;
        public static final int drum_button = R.id.drum_button;
        public static final int drum_movable_layout = R.id.drum_movable_layout;
        public static final int drum_placeholder = R.id.drum_placeholder;
        public static final int label_icon = R.id.label_icon;
        public static final int label_text = R.id.label_text;
        public static final int live_anchor = R.id.live_anchor;
        public static final int photo_gallery = R.id.photo_gallery;
        public static final int photo_indicator = R.id.photo_indicator;
        public static final int room_anchor = R.id.room_anchor;
        public static final int room_header = R.id.room_header;
        public static final int user_info_middle = R.id.user_info_middle;
        public static final int user_info_pager = R.id.user_info_pager;
        public static final int user_info_top = R.id.user_info_top;
    }

    /**
     * Layout ids; label_view is the only layout listed.
     */
    public static final class LayoutRes {
        public static final int label_view = R.layout.label_view;
    }
}
