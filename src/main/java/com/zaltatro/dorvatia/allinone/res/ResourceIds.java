package com.zaltatro.dorvatia.allinone.res;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * Resource ids by kind, as the code of the live module names them: each field is the id aapt
 * gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    public static final class Anim {
        public static final int exitAnim = R.anim.exitAnim;
    }

    public static final class AnimRes {
        public static final int activity_enter = R.anim.activity_enter;
        public static final int activity_exit = R.anim.activity_exit;
        public static final int top_bar_hide = R.anim.top_bar_hide;
        public static final int top_bar_show = R.anim.top_bar_show;
        public static final int slideIn = R.anim.slideIn;
        public static final int slideOut = R.anim.slideOut;
    }

    public static final class AttrRes {
        public static final int hasTopBar = R.attr.hasTopBar;
        public static final int overlapTopBar = R.attr.overlapTopBar;

    }

    public static final class ColorIds {
        public static final int status_bar_color = R.color.status_bar_color;
        public static final int avatar_border = R.color.avatar_border;
        public static final int dialog_window_bg = R.color.dialog_window_bg;
        public static final int image_placeholder = R.color.image_placeholder;
        public static final int tips_bg_day = R.color.tips_bg_day;
        public static final int tips_bg_night = R.color.tips_bg_night;
        public static final int tips_text_day = R.color.tips_text_day;
        public static final int tips_text_night = R.color.tips_text_night;
    }

    public static final class DimenRes {
        public static final int af = R.dimen.af;
    }

    public static final class DrawableRes {
        public static final int avatar_placeholder = R.drawable.avatar_placeholder;
        public static final int defaultUserLogo = R.drawable.defaultUserLogo;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int en = R.drawable.en;
        public static final int fx_default_avatar = R.drawable.fx_default_avatar;
        public static final int gift_default_icon = R.drawable.gift_default_icon;
    }

    public static final class IdRes {
        public static final int custom_top_bar = R.id.custom_top_bar;
        public static final int action_button = R.id.action_button;
        public static final int avatar_image = R.id.avatar_image;
        public static final int avatar_view = R.id.avatar_view;
        public static final int awK = R.id.awK;
        public static final int bT = R.id.bT;
        public static final int back_button = R.id.back_button;
        public static final int bjm = R.id.bjm;
        public static final int bottle_time = R.id.bottle_time;
        public static final int card_avatar = R.id.card_avatar;
        public static final int card_location = R.id.card_location;
        public static final int castle_pk_tip_anchor = R.id.castle_pk_tip_anchor;
        public static final int cb = R.id.cb;
        public static final int closeButton = R.id.closeButton;
        public static final int close_area = R.id.close_area;
        public static final int close_button = R.id.close_button;
        public static final int content_container = R.id.content_container;
        public static final int fa_chat_item_title = R.id.fa_chat_item_title;
        public static final int fly_screen_layout = R.id.fly_screen_layout;
        public static final int fly_screen_stub = R.id.fly_screen_stub;
        public static final int fx_rich_man_online_chat_tv = R.id.fx_rich_man_online_chat_tv;
        public static final int fx_rich_man_online_head_iv = R.id.fx_rich_man_online_head_iv;
        public static final int fx_rich_man_online_name_tv = R.id.fx_rich_man_online_name_tv;
        public static final int fx_rich_man_online_online_time_tv = R.id.fx_rich_man_online_online_time_tv;
        public static final int fx_rich_man_online_richlevel_iv = R.id.fx_rich_man_online_richlevel_iv;
        public static final int fx_rich_man_online_subTitle_tv = R.id.fx_rich_man_online_subTitle_tv;
        public static final int gift_count = R.id.gift_count;
        public static final int gift_title = R.id.gift_title;
        public static final int header_content = R.id.header_content;
        public static final int hg = R.id.hg;
        public static final int item_title = R.id.item_title;
        public static final int loadingLayout = R.id.loadingLayout;
        public static final int loadingView = R.id.loadingView;
        public static final int lyric_container = R.id.lyric_container;
        public static final int my_rank_avatar = R.id.my_rank_avatar;
        public static final int my_rank_icon = R.id.my_rank_icon;
        public static final int my_rank_layout = R.id.my_rank_layout;
        public static final int name_text = R.id.name_text;
        public static final int nickname = R.id.nickname;
        public static final int nickname_text = R.id.nickname_text;
        public static final int order_song_button = R.id.order_song_button;
        public static final int poster_cover = R.id.poster_cover;
        public static final int poster_cover_bg = R.id.poster_cover_bg;
        public static final int poster_qr_code = R.id.poster_qr_code;
        public static final int poster_user_name = R.id.poster_user_name;
        public static final int rank_error_view = R.id.rank_error_view;
        public static final int rank_list_view = R.id.rank_list_view;
        public static final int rank_rule_text = R.id.rank_rule_text;
        public static final int rank_text = R.id.rank_text;
        public static final int recommend_container = R.id.recommend_container;
        public static final int red_packet_close = R.id.red_packet_close;
        public static final int red_packet_tip = R.id.red_packet_tip;
        public static final int search_button = R.id.search_button;
        public static final int search_input = R.id.search_input;
        public static final int share_qr_code = R.id.share_qr_code;
        public static final int singer_avatar = R.id.singer_avatar;
        public static final int song_name = R.id.song_name;
        public static final int song_original_tag = R.id.song_original_tag;
        public static final int status_bar_view = R.id.status_bar_view;
        public static final int status_text = R.id.status_text;
        public static final int tab_layout = R.id.tab_layout;
        public static final int title_bar = R.id.title_bar;
        public static final int title_text = R.id.title_text;
        public static final int user_status_view = R.id.user_status_view;
        public static final int view_pager = R.id.view_pager;
        public static final int web_container = R.id.web_container;
    }

    public static final class LayoutRes {
        public static final int base_ui_layout = R.layout.base_ui_layout;
        public static final int song_order_item = R.layout.song_order_item;
    }

    public static final class ResStyle {
        public static final int dialogTheme = R.style.dialogTheme;
        public static final int dialogWindowAnimation = R.style.dialogWindowAnimation;
        public static final int dialog_bottom_animation = R.style.dialog_bottom_animation;
        public static final int dialog_theme = R.style.dialog_theme;
        public static final int dialog_window_animation = R.style.dialog_window_animation;
    }

    public static final class StringIds {
        public static final int NetworkErrorAuditText = R.string.NetworkErrorAuditText;
        public static final int network_error = R.string.network_error;
        public static final int search_keyword_empty = R.string.search_keyword_empty;
    }

    public static final class StyleableRes {

    }

    public static final class WebViewStyleable {

    }

    public static final class color {
        public static final int avatar_border = R.color.avatar_border;
    }

    public static final class dimen {

    }

    public static final class drawable {
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int song_cover_placeholder = R.drawable.song_cover_placeholder;
    }

    public static final class id {
        public static final int share_grid = R.id.share_grid;
        public static final int song_cover = R.id.song_cover;
        public static final int song_name = R.id.song_name;
    }

    public static final class layout {

    }

    public static final class string {

    }
}
