package com.zaltatro.dorvatia.allinone.resource;

import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * Resource ids by kind, as the code of the live module names them: each field is the id aapt
 * gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    public static final class ColorIds {
        public static final int pr_tips_text = R.color.pr_tips_text;
        public static final int tips_bg = R.color.tips_bg;
        public static final int tips_bg_night = R.color.tips_bg_night;
        public static final int tips_text_night = R.color.tips_text_night;
    }

    public static final class DimenRes {

    }

    public static final class DrawableRes {
        public static final int defaultAvatar = R.drawable.defaultAvatar;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int digit_0 = R.drawable.digit_0;
        public static final int digit_1 = R.drawable.digit_1;
        public static final int digit_2 = R.drawable.digit_2;
        public static final int digit_3 = R.drawable.digit_3;
        public static final int digit_4 = R.drawable.digit_4;
        public static final int digit_5 = R.drawable.digit_5;
        public static final int digit_6 = R.drawable.digit_6;
        public static final int digit_7 = R.drawable.digit_7;
        public static final int digit_8 = R.drawable.digit_8;
        public static final int digit_9 = R.drawable.digit_9;
        public static final int follow_btn_bg = R.drawable.follow_btn_bg;
        public static final int ic_chat_emoticon = R.drawable.ic_chat_emoticon;
        public static final int ic_chat_keyboard = R.drawable.ic_chat_keyboard;
        public static final int pr_default_avatar = R.drawable.pr_default_avatar;
    }

    public static final class Id {

    }

    public static final class IdRes {
        public static final int ItemContentViewId = R.id.ItemContentViewId;
        public static final int backButton = R.id.backButton;
        public static final int book_live_time = R.id.book_live_time;
        public static final int bottom_anchor = R.id.bottom_anchor;
        public static final int bubble_icon = R.id.bubble_icon;
        public static final int countdown_container = R.id.countdown_container;
        public static final int cover_image = R.id.cover_image;
        public static final int emptyContainer = R.id.emptyContainer;
        public static final int emptyIcon = R.id.emptyIcon;
        public static final int follow_arrow = R.id.follow_arrow;
        public static final int headerTitle = R.id.headerTitle;
        public static final int invite_avatar = R.id.invite_avatar;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int joy_menu_group_list = R.id.joy_menu_group_list;
        public static final int loadingLayout = R.id.loadingLayout;
        public static final int loadingView = R.id.loadingView;
        public static final int rankBadge = R.id.rankBadge;
        public static final int rankIcon = R.id.rankIcon;
        public static final int recycler_view = R.id.recycler_view;
        public static final int seek_bar = R.id.seek_bar;
        public static final int star_diamond_king_view = R.id.star_diamond_king_view;
        public static final int tabLayout = R.id.tabLayout;
        public static final int tips_button = R.id.tips_button;
        public static final int tips_view = R.id.tips_view;
        public static final int title = R.id.title;
        public static final int titleBar = R.id.titleBar;
        public static final int top = R.id.top;
        public static final int viewPager = R.id.viewPager;
    }

    public static final class LayoutRes {

    }

    public static final class ResStyle {

    }

    public static final class StringIds {
        public static final int fC = R.string.fC;
        public static final int loading = R.string.loading;
        public static final int network_error = R.string.network_error;
    }

    public static final class StringRes {

    }

    public static final class Styleable {

    }

    public static final class ViewIds {

    }

    public static final class color {
        public static final int night_accent = R.color.night_accent;
    }

    public static final class drawable {

    }

    public static final class id {
        public static final int action_bar = R.id.action_bar;
        public static final int action_view = R.id.action_view;
        public static final int avatar_image = R.id.avatar_image;
        public static final int avatar_view = R.id.avatar_view;
        public static final int bottom_bar_container = R.id.bottom_bar_container;
        public static final int card_root = R.id.card_root;
        public static final int chat_text = R.id.chat_text;
        public static final int content_container = R.id.content_container;
        public static final int count_text = R.id.count_text;
        public static final int divider = R.id.divider;
        public static final int error_layout = R.id.error_layout;
        public static final int error_text = R.id.error_text;
        public static final int follow_text = R.id.follow_text;
        public static final int level_text = R.id.level_text;
        public static final int loading_layout = R.id.loading_layout;
        public static final int loading_view = R.id.loading_view;
        public static final int rank_number_text = R.id.rank_number_text;
        public static final int red_packet_container = R.id.red_packet_container;
        public static final int user_status_view = R.id.user_status_view;
    }

    public static final class layout {

    }

    public static final class string {

    }
}
