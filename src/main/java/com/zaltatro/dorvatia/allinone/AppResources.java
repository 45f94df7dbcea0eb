package com.zaltatro.dorvatia.allinone;

import com.zaltatro.dorvatia.allinone.R;

/**
 * Resource ids by kind, as the code of the live module names them: each field is the id aapt
 * gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class AppResources {

    public static final class AnimRes {

    }

    public static final class ArrayRes {

    }

    public static final class ColorIds {
        public static final int avatar_border = R.color.avatar_border;
        public static final int cK = R.color.cK;
        public static final int card_section_background = R.color.card_section_background;
        public static final int chat_highlight = R.color.chat_highlight;
        public static final int chat_text_selected = R.color.chat_text_selected;
        public static final int day_primary_text = R.color.day_primary_text;
        public static final int day_secondary_text = R.color.day_secondary_text;
        public static final int dialog_window_bg = R.color.dialog_window_bg;
        public static final int image_placeholder = R.color.image_placeholder;
        public static final int iw = R.color.iw;
        public static final int night_primary_text = R.color.night_primary_text;
        public static final int primaryText = R.color.primaryText;
        public static final int secondaryText = R.color.secondaryText;
        public static final int secondary_text = R.color.secondary_text;
        public static final int text_shadow = R.color.text_shadow;
        public static final int tips_background = R.color.tips_background;
        public static final int tips_text = R.color.tips_text;
        public static final int tips_text_normal = R.color.tips_text_normal;
        public static final int title_text_day = R.color.title_text_day;
        public static final int title_text_night = R.color.title_text_night;
        public static final int title_text_selected = R.color.title_text_selected;
        public static final int transparent = R.color.transparent;
    }

    public static final class DimenRes {

    }

    public static final class DrawableRes {
        public static final int avatar_placeholder = R.drawable.avatar_placeholder;
        public static final int chat_item_bg = R.drawable.chat_item_bg;
        public static final int chat_item_bg_normal = R.drawable.chat_item_bg_normal;
        public static final int chat_item_bg_selected = R.drawable.chat_item_bg_selected;
        public static final int defaultAvatar = R.drawable.defaultAvatar;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int default_placeholder = R.drawable.default_placeholder;
        public static final int fa_default_avatar = R.drawable.fa_default_avatar;
        public static final int gift_default_icon = R.drawable.gift_default_icon;
        public static final int gift_placeholder = R.drawable.gift_placeholder;
        public static final int imagePlaceholder = R.drawable.imagePlaceholder;
        public static final int rank_first = R.drawable.rank_first;
        public static final int rank_second = R.drawable.rank_second;
        public static final int rank_third = R.drawable.rank_third;
        public static final int song_cover_placeholder = R.drawable.song_cover_placeholder;
    }

    public static final class Id {

    }

    public static final class IdRes {
        public static final int LikeButtonViewId = R.id.LikeButtonViewId;
        public static final int LikeCountViewId = R.id.LikeCountViewId;
        public static final int LikeIconViewId = R.id.LikeIconViewId;
        public static final int avatar = R.id.avatar;
        public static final int bottom_container = R.id.bottom_container;
        public static final int closeButton = R.id.closeButton;
        public static final int close_btn = R.id.close_btn;
        public static final int dialog_message = R.id.dialog_message;
        public static final int empty_text = R.id.empty_text;
        public static final int empty_view = R.id.empty_view;
        public static final int error_view = R.id.error_view;
        public static final int fa_dialog_title = R.id.fa_dialog_title;
        public static final int game_list = R.id.game_list;
        public static final int game_title = R.id.game_title;
        public static final int gift_image = R.id.gift_image;
        public static final int gift_item_image = R.id.gift_item_image;
        public static final int gift_item_name = R.id.gift_item_name;
        public static final int gift_item_price = R.id.gift_item_price;
        public static final int gift_list = R.id.gift_list;
        public static final int gift_name = R.id.gift_name;
        public static final int gift_num_tabbar = R.id.gift_num_tabbar;
        public static final int guide_text = R.id.guide_text;
        public static final int headline_badge = R.id.headline_badge;
        public static final int headline_price = R.id.headline_price;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int loading_view = R.id.loading_view;
        public static final int message_background = R.id.message_background;
        public static final int message_text = R.id.message_text;
        public static final int name_text = R.id.name_text;
        public static final int nicknameText = R.id.nicknameText;
        public static final int pk_rank_popup_arrow = R.id.pk_rank_popup_arrow;
        public static final int pk_rank_popup_desc = R.id.pk_rank_popup_desc;
        public static final int pk_rank_popup_icon = R.id.pk_rank_popup_icon;
        public static final int pk_rank_popup_star_count = R.id.pk_rank_popup_star_count;
        public static final int pk_rank_popup_star_icon = R.id.pk_rank_popup_star_icon;
        public static final int rank_avatar = R.id.rank_avatar;
        public static final int rank_badge = R.id.rank_badge;
        public static final int rank_divider = R.id.rank_divider;
        public static final int rank_icon = R.id.rank_icon;
        public static final int rank_level = R.id.rank_level;
        public static final int rank_name = R.id.rank_name;
        public static final int rank_nickname = R.id.rank_nickname;
        public static final int rank_score = R.id.rank_score;
        public static final int rank_text = R.id.rank_text;
        public static final int red_packet_close = R.id.red_packet_close;
        public static final int red_packet_hint = R.id.red_packet_hint;
        public static final int red_packet_sender_avatar = R.id.red_packet_sender_avatar;
        public static final int score_text = R.id.score_text;
        public static final int selected_mark = R.id.selected_mark;
        public static final int send_button = R.id.send_button;
        public static final int special_follow_close = R.id.special_follow_close;
        public static final int special_follow_count = R.id.special_follow_count;
        public static final int star_tag_container = R.id.star_tag_container;
        public static final int tips_view = R.id.tips_view;
        public static final int title_text = R.id.title_text;
        public static final int tv_content = R.id.tv_content;
        public static final int view_pager = R.id.view_pager;
    }

    public static final class LayoutIds {

    }

    public static final class LayoutRes {
        public static final int gift_item = R.layout.gift_item;
        public static final int pk_rank_popup = R.layout.pk_rank_popup;
    }

    public static final class Layouts {

    }

    public static final class ResStyle {
        public static final int BottomDialogAnimation = R.style.BottomDialogAnimation;
        public static final int dialogTheme = R.style.dialogTheme;
    }

    public static final class StringIds {
        public static final int NetworkErrorAuditText = R.string.NetworkErrorAuditText;
        public static final int NetworkErrorInviteText = R.string.NetworkErrorInviteText;
    }

    public static final class StringRes {

    }

    public static final class StyleIds {

    }

    public static final class Styleable {

    }

    public static final class ViewIds {
        public static final int msg_content_container = R.id.msg_content_container;
    }

    public static final class WebViewStyleable {

    }

    public static final class anim {

    }

    public static final class color {
        public static final int chat_highlight = R.color.chat_highlight;
        public static final int dynamics_cover_placeholder = R.color.dynamics_cover_placeholder;
    }

    public static final class drawable {
        public static final int avatar_placeholder = R.drawable.avatar_placeholder;
        public static final int defaultAvatar = R.drawable.defaultAvatar;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int song_cover_placeholder = R.drawable.song_cover_placeholder;
    }

    public static final class id {
        public static final int contentView = R.id.contentView;
        public static final int error_view = R.id.error_view;
        public static final int loading_view = R.id.loading_view;
        public static final int sliding_support_container = R.id.sliding_support_container;
        public static final int web_container = R.id.web_container;
    }

    public static final class layout {

    }

    public static final class style {

    }

    public static final class styleable {

    }

    public static final class ResourceIds {


        public static final class Anim {

        }

        public static final class ColorIds {
            public static final int N = R.color.N;
            public static final int avatarBorder = R.color.avatarBorder;
            public static final int bT = R.color.bT;
            public static final int bj = R.color.bj;
            public static final int image_placeholder = R.color.image_placeholder;
            public static final int it = R.color.it;
            public static final int iw = R.color.iw;
            public static final int white = R.color.white;
        }

        public static final class ColorRes {

        }

        public static final class DimenRes {

        }

        public static final class DrawableIds {

        }

        public static final class DrawableRes {
            public static final int avatar_placeholder = R.drawable.avatar_placeholder;
            public static final int chat_item_bg = R.drawable.chat_item_bg;
            public static final int checkboxChecked = R.drawable.checkboxChecked;
            public static final int checkboxUnchecked = R.drawable.checkboxUnchecked;
            public static final int defaultAvatar = R.drawable.defaultAvatar;
            public static final int defaultUserLogo = R.drawable.defaultUserLogo;
            public static final int default_avatar = R.drawable.default_avatar;
            public static final int en = R.drawable.en;
            public static final int fx_default_avatar = R.drawable.fx_default_avatar;
            public static final int gift_default_icon = R.drawable.gift_default_icon;
            public static final int gift_num_tab_bg = R.drawable.gift_num_tab_bg;
            public static final int gift_placeholder = R.drawable.gift_placeholder;
        }

        public static final class IdRes {
            public static final int Zi = R.id.Zi;
            public static final int bjm = R.id.bjm;
            public static final int bottom_anchor = R.id.bottom_anchor;
            public static final int chance_gift_icon = R.id.chance_gift_icon;
            public static final int chance_gift_progress_text = R.id.chance_gift_progress_text;
            public static final int chorus_button = R.id.chorus_button;
            public static final int close_btn = R.id.close_btn;
            public static final int collect_button = R.id.collect_button;
            public static final int confirm_button = R.id.confirm_button;
            public static final int empty_view = R.id.empty_view;
            public static final int error_view = R.id.error_view;
            public static final int gift_count = R.id.gift_count;
            public static final int gift_icon = R.id.gift_icon;
            public static final int gift_layout = R.id.gift_layout;
            public static final int gift_num_tabbar = R.id.gift_num_tabbar;
            public static final int hg = R.id.hg;
            public static final int hs = R.id.hs;
            public static final int live_room_root = R.id.live_room_root;
            public static final int lyric_container = R.id.lyric_container;
            public static final int lyric_view = R.id.lyric_view;
            public static final int oV = R.id.oV;
            public static final int song_name = R.id.song_name;
            public static final int status_text = R.id.status_text;
            public static final int title_back = R.id.title_back;
            public static final int title_bar = R.id.title_bar;
        }

        public static final class LayoutIds {

        }

        public static final class LayoutRes {

        }

        public static final class ResStyle {
            public static final int bottom_dialog = R.style.bottom_dialog;
            public static final int bottom_dialog_anim = R.style.bottom_dialog_anim;
        }

        public static final class StringIds {
            public static final int NetworkErrorAuditText = R.string.NetworkErrorAuditText;
            public static final int common_loading_net_error = R.string.common_loading_net_error;
            public static final int share_cancel = R.string.share_cancel;
            public static final int share_failed = R.string.share_failed;
            public static final int share_success = R.string.share_success;
        }

        public static final class ViewIds {
            public static final int joy_menu_icon = R.id.joy_menu_icon;
            public static final int joy_menu_red_point = R.id.joy_menu_red_point;
        }
    }
}
