package com.zaltatro.dorvatia.allinone.resources;

import com.zaltatro.dorvatia.allinone.resources.R;

/**
 * Resource ids by kind, as the code of the live module names them: each field is the id aapt
 * gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    public static final class AnimRes {

    }

    public static final class ColorIds {
        public static final int avatarBorder = R.color.avatarBorder;
        public static final int avatar_border = R.color.avatar_border;
        public static final int hT = R.color.hT;
        public static final int iw = R.color.iw;
        public static final int primaryText = R.color.primaryText;
        public static final int secondaryText = R.color.secondaryText;
        public static final int tips_background = R.color.tips_background;
        public static final int tips_text = R.color.tips_text;
    }

    public static final class DrawableRes {
        public static final int avatarPlaceholder = R.drawable.avatarPlaceholder;
        public static final int defaultAvatar = R.drawable.defaultAvatar;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int en = R.drawable.en;
        public static final int message_bg_normal = R.drawable.message_bg_normal;
        public static final int rank_first = R.drawable.rank_first;
        public static final int rank_second = R.drawable.rank_second;
        public static final int rank_third = R.drawable.rank_third;
        public static final int star_tag_icon_placeholder = R.drawable.star_tag_icon_placeholder;
    }

    public static final class IdRes {
        public static final int ItemContentViewId = R.id.ItemContentViewId;
        public static final int actionButton = R.id.actionButton;
        public static final int avatar = R.id.avatar;
        public static final int badge_image = R.id.badge_image;
        public static final int bjm = R.id.bjm;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int closeButton = R.id.closeButton;
        public static final int close_button = R.id.close_button;
        public static final int countdown_text = R.id.countdown_text;
        public static final int follow_button = R.id.follow_button;
        public static final int gift_button = R.id.gift_button;
        public static final int gift_image = R.id.gift_image;
        public static final int headline_title = R.id.headline_title;
        public static final int hg = R.id.hg;
        public static final int hs = R.id.hs;
        public static final int loading_view = R.id.loading_view;
        public static final int message_text = R.id.message_text;
        public static final int name_text = R.id.name_text;
        public static final int rank_icon = R.id.rank_icon;
        public static final int rich_level = R.id.rich_level;
        public static final int star_tag_container = R.id.star_tag_container;
        public static final int star_tag_icon = R.id.star_tag_icon;
        public static final int star_tag_view_pager = R.id.star_tag_view_pager;
        public static final int statusText = R.id.statusText;
        public static final int status_icon = R.id.status_icon;
        public static final int status_text = R.id.status_text;
        public static final int subtitle_text = R.id.subtitle_text;
        public static final int tip_text = R.id.tip_text;
        public static final int user_avatar = R.id.user_avatar;
    }

    public static final class LayoutRes {

    }

    public static final class ResStyle {

    }

    public static final class StringIds {

    }

    public static final class WebViewStyleable {

    }

    public static final class color {

    }

    public static final class drawable {
        public static final int default_avatar = R.drawable.default_avatar;
    }

    public static final class id {

    }

    public static final class layout {

    }
}
