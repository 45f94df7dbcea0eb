package com.zaltatro.dorvatia.h;

import com.zaltatro.dorvatia.R;

/**
 * Resource ids by kind, as the code names them: each field is the id aapt gives the resource of
 * that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    public static final class DrawableIds {
        public static final int fx_common_item_item_bg = R.drawable.fx_common_item_item_bg;
    }

    public static final class LayoutIds {
        public static final int star_card_photo_item = R.layout.star_card_photo_item;
    }

    public static final class StringIds {
        public static final int enterprise_identification_title = R.string.enterprise_identification_title;
        public static final int my_team_title = R.string.my_team_title;
    }

    public static final class TabIconRes {
        public static final int emptyForeground = R.drawable.emptyForeground;
        public static final int normalForeground = R.drawable.normalForeground;
        public static final int placeholder = R.drawable.placeholder;
        public static final int selectedForeground = R.drawable.selectedForeground;
    }

    public static final class ViewIds {
        public static final int fx_photo = R.id.fx_photo;
        public static final int fx_photo_index = R.id.fx_photo_index;
        public static final int fx_photo_layout = R.id.fx_photo_layout;
        public static final int fx_photo_status = R.id.fx_photo_status;
    }
}
