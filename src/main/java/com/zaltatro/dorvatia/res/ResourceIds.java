/*
 * Maps resource names to the integer ids that aapt writes into R, grouped into nested holder
 * classes named the way calling code refers to each kind: layouts, view ids, colors, drawables,
 * strings, styles, animations, arrays, dimensions and theme attributes. Each field is a public
 * static final int copied from the R field with the same name, so there are no methods, no mutable
 * state and no call order to keep. Several holders cover the same resource kind under different
 * class names, and a few mix kinds, so the R qualifier on the right, not the holder's name, tells
 * what a value is. Renaming or deleting a resource removes its R field and turns the line that
 * reads it into a compile error.
 */
package com.zaltatro.dorvatia.res;

import com.zaltatro.dorvatia.res.R;

/**
 * Resource ids by kind, as the code names them: each field is the id aapt gives the resource of
 * that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    /**
     * Holds R.anim ids, the same kind as the lowercase anim holder further down; the two are
     * separate classes, so moving a field between them breaks every caller that names the old
     * holder. An anim id becomes an Animation object through AnimationUtils.loadAnimation(context,
     * id), or it can be passed directly where an animation resource id is accepted.
     */
    public static final class AnimRes {
        /**
         * bannerEnter and bannerExit are separate anim resources with separate ids, so editing one
         * XML file leaves the other unchanged.
         */
        public static final int bannerEnter = R.anim.bannerEnter;
        public static final int bannerExit = R.anim.bannerExit;
    }

    /**
     * Holds a single R.color id. coverPlaceholder here and COVER_PLACEHOLDER in ResourceConfig
     * differ in case, so they read two different R fields and are two separate color resources.
     */
    public static final class ColorRes {
        public static final int coverPlaceholder = R.color.coverPlaceholder;
    }

    /**
     * Holds R.color ids. A color id is only an index into the resource table; it becomes an ARGB
     * value through Resources.getColor or ContextCompat.getColor, which also applies the current
     * configuration, such as a night-mode values folder.
     */
    public static final class Colors {
        public static final int avatarBorder = R.color.avatarBorder;
        /**
         * The three live_title_ colors (background, icon placeholder, stroke) are distinct
         * resources, so changing the XML for one does not recolor the other two.
         */
        public static final int live_title_bg = R.color.live_title_bg;
        public static final int live_title_icon_placeholder = R.color.live_title_icon_placeholder;
        public static final int live_title_stroke = R.color.live_title_stroke;
        /**
         * tipsBackground and tipsText are separate color resources; changing one in XML does not
         * change the other.
         */
        public static final int tipsBackground = R.color.tipsBackground;
        public static final int tipsText = R.color.tipsText;
    }

    /**
     * Mixes kinds despite the holder's name: d is read from R.dimen, while o on the next line is
     * read from R.style.
     */
    public static final class DimenIds {
        public static final int d = R.dimen.d;
        /**
         * The value comes from R.style, so it is a style id and goes wherever a style or theme
         * resource id is expected, not to a dimension getter.
         */
        public static final int o = R.style.o;
    }

    /**
     * Dimension id; Resources.getDimensionPixelSize turns it into pixels for the current density.
     * For example, a 12dp dimen on a screen of density 2.0 gives 24 pixels.
     */
    public static final class Dimens {
        public static final int list_bottom_padding = R.dimen.list_bottom_padding;
    }

    /**
     * Holds R.drawable ids; item_bg_top, item_bg_bottom and item_bg_single are three separate
     * drawable resources with three distinct ids.
     */
    public static final class Drawable {
        public static final int fx_sign_in_icon = R.drawable.fx_sign_in_icon;
        public static final int item_bg_bottom = R.drawable.item_bg_bottom;
        public static final int item_bg_single = R.drawable.item_bg_single;
        public static final int item_bg_top = R.drawable.item_bg_top;
    }

    /**
     * Holds ids that appear drawable-related by name, but the R qualifier decides the kind:
     * avatarDefault is read from R.dimen, and the remaining fields are read from R.drawable.
     */
    public static final class Drawables {
        /**
         * Taken from R.dimen, so this int names a dimension resource and is resolved with
         * dimension lookups such as getDimensionPixelSize.
         */
        public static final int avatarDefault = R.dimen.avatarDefault;
        /**
         * The cover, song background, CD and song cover defaults are four separate drawable
         * resources. Each id is resolved to a Drawable through ContextCompat.getDrawable or a
         * similar lookup.
         */
        public static final int coverBackgroundDefault = R.drawable.coverBackgroundDefault;
        public static final int songBackgroundDefault = R.drawable.songBackgroundDefault;
        public static final int songColumnCdDefault = R.drawable.songColumnCdDefault;
        public static final int songCoverDefault = R.drawable.songCoverDefault;
    }

    /**
     * The only view id in this holder. It is separate from ViewIds and the lowercase id holder,
     * and findViewById(songCardsStack) returns null when the inflated layout has no view with that
     * id.
     */
    public static final class Id {
        public static final int songCardsStack = R.id.songCardsStack;
    }

    /**
     * Holds R.layout ids, each passed to LayoutInflater.inflate or setContentView. The field names
     * match the R names exactly, including case, so SINGER_LIST_ITEM and a lowercase spelling
     * would be two different R fields.
     */
    public static final class LayoutIds {
        public static final int SINGER_BIG_CARD_ITEM = R.layout.SINGER_BIG_CARD_ITEM;
        public static final int SINGER_LIST_ITEM = R.layout.SINGER_LIST_ITEM;
        public static final int SINGER_ROOM_ITEM = R.layout.SINGER_ROOM_ITEM;
        public static final int SINGER_SINGLE_ROOM_ITEM = R.layout.SINGER_SINGLE_ROOM_ITEM;
        public static final int SINGER_VIDEO_LIST_ITEM = R.layout.SINGER_VIDEO_LIST_ITEM;
        /**
         * The ids below use mixed camelCase and snake_case spelling. Each one matches its R field
         * letter for letter, so renaming a layout file means renaming the matching field here as
         * well.
         */
        public static final int changeNickNameLayout = R.layout.changeNickNameLayout;
        public static final int clipboardSettingDialog = R.layout.clipboardSettingDialog;
        public static final int fans_list_activity = R.layout.fans_list_activity;
        public static final int fragment_bind_phone = R.layout.fragment_bind_phone;
        public static final int fu = R.layout.fu;
        public static final int highLightPendantView = R.layout.highLightPendantView;
        public static final int privacySettingListDialog = R.layout.privacySettingListDialog;
        public static final int privacyVisibilityDialog = R.layout.privacyVisibilityDialog;
        public static final int privacy_item_layout = R.layout.privacy_item_layout;
        public static final int profile_radio_fragment = R.layout.profile_radio_fragment;
        public static final int publish_dynamics_guide = R.layout.publish_dynamics_guide;
        /**
         * rankListHeader and rankListItem are two different layouts, so a list that uses both
         * inflates each from its own id.
         */
        public static final int rankListHeader = R.layout.rankListHeader;
        public static final int rankListItem = R.layout.rankListItem;
        public static final int rank_activity = R.layout.rank_activity;
        public static final int rank_last_hour_activity = R.layout.rank_last_hour_activity;
        /**
         * rank_rule_dialog, remove_fan_dialog and search_clear_history_dialog are layout ids like
         * the others here; whatever dialog uses one supplies the window, and the id only names the
         * content to inflate.
         */
        public static final int rank_rule_dialog = R.layout.rank_rule_dialog;
        public static final int recharge_tab_bar = R.layout.recharge_tab_bar;
        public static final int remove_fan_dialog = R.layout.remove_fan_dialog;
        public static final int search_activity = R.layout.search_activity;
        public static final int search_clear_history_dialog = R.layout.search_clear_history_dialog;
        public static final int search_tab_item = R.layout.search_tab_item;
        public static final int search_tab_page = R.layout.search_tab_page;
        public static final int search_video_page = R.layout.search_video_page;
        public static final int star_song_list_fragment = R.layout.star_song_list_fragment;
        public static final int starvipAssistantDialog = R.layout.starvipAssistantDialog;
        public static final int talent_headline_item = R.layout.talent_headline_item;
        public static final int titleMoreItem = R.layout.titleMoreItem;
        public static final int top_right_text_button = R.layout.top_right_text_button;
    }

    /**
     * Holds one R.layout id. It is separate from LayoutIds, Layouts and layout, and callers reach
     * it only through the LayoutRes qualifier.
     */
    public static final class LayoutRes {
        public static final int headlineStarItem = R.layout.headlineStarItem;
    }

    /**
     * A third holder of R.layout ids. A layout id here and one in LayoutIds can never share a name
     * without clashing, because both would read the same R field and would simply duplicate it.
     */
    public static final class Layouts {
        public static final int CITY_LIST_ITEM = R.layout.CITY_LIST_ITEM;
        public static final int SPECIAL_SHOW_CASE_ITEM = R.layout.SPECIAL_SHOW_CASE_ITEM;
        public static final int dynamics_list_header = R.layout.dynamics_list_header;
        public static final int fragment_dynamics_list = R.layout.fragment_dynamics_list;
        public static final int fx_live_forecast_fragment = R.layout.fx_live_forecast_fragment;
        public static final int home_negative_view = R.layout.home_negative_view;
        public static final int photo_select_activity = R.layout.photo_select_activity;
        /**
         * rank_hour_label_item, rank_top_three_item and rank_user_item are separate layouts, so
         * each inflates its own view tree.
         */
        public static final int rank_hour_label_item = R.layout.rank_hour_label_item;
        public static final int rank_top_three_item = R.layout.rank_top_three_item;
        public static final int rank_user_item = R.layout.rank_user_item;
        public static final int side_function_view = R.layout.side_function_view;
    }

    /**
     * Mixes three resource kinds in one holder: most fields read R.color, default_cover reads
     * R.drawable, and subtitleTextColor and titleTextColor read R.attr. Check the R qualifier
     * before passing any of these to a getter.
     */
    public static final class ResourceConfig {
        /**
         * CITY_NORMAL_TEXT and CITY_SELECTED_TEXT are a normal and selected pair of colors. The
         * lowercase color holder has its own area_normal_text and area_selected_text pair, which
         * are different resources.
         */
        public static final int CELL_HEAD_COVER_STROKE = R.color.CELL_HEAD_COVER_STROKE;
        public static final int CITY_NORMAL_TEXT = R.color.CITY_NORMAL_TEXT;
        public static final int CITY_SELECTED_TEXT = R.color.CITY_SELECTED_TEXT;
        /**
         * Not the same resource as ColorRes.coverPlaceholder: the names differ in case, so aapt
         * gives them separate R fields and separate ids.
         */
        public static final int COVER_PLACEHOLDER = R.color.COVER_PLACEHOLDER;
        /**
         * aq and av keep their R names unchanged and are both read from R.color.
         */
        public static final int aq = R.color.aq;
        public static final int av = R.color.av;
        /**
         * The one drawable id in this color-heavy holder. A Drawable comes from it through
         * getDrawable, not getColor.
         */
        public static final int default_cover = R.drawable.default_cover;
        public static final int dialogBackground = R.color.dialogBackground;
        public static final int headlineDefaultBg = R.color.headlineDefaultBg;
        public static final int headlineGradientBg = R.color.headlineGradientBg;
        public static final int highlightColor = R.color.highlightColor;
        public static final int highlightText = R.color.highlightText;
        /**
         * indicator_normal and indicator_selected form a pair, as do rank_tab_text_normal and
         * rank_tab_text_selected, search_tab_normal and search_tab_selected, and normal_text_color
         * and selected_text_color. Each member of a pair is its own resource, so recoloring one
         * state leaves the other unchanged.
         */
        public static final int indicator_normal = R.color.indicator_normal;
        public static final int indicator_selected = R.color.indicator_selected;
        /**
         * night_background is an ordinary color id. Any day and night switching comes from
         * resource qualifiers at lookup time, not from a separate id.
         */
        public static final int night_background = R.color.night_background;
        public static final int normalColor = R.color.normalColor;
        public static final int normal_text_color = R.color.normal_text_color;
        public static final int pendantTipsPlaceholder = R.color.pendantTipsPlaceholder;
        public static final int pendantTitleHighlight = R.color.pendantTitleHighlight;
        public static final int pendantTitleNormal = R.color.pendantTitleNormal;
        public static final int rank_tab_text_normal = R.color.rank_tab_text_normal;
        public static final int rank_tab_text_selected = R.color.rank_tab_text_selected;
        public static final int search_divider = R.color.search_divider;
        public static final int search_tab_normal = R.color.search_tab_normal;
        public static final int search_tab_selected = R.color.search_tab_selected;
        public static final int selected_text_color = R.color.selected_text_color;
        /**
         * Read from R.attr, so this is a theme attribute id, not a color id. It has to be resolved
         * against a theme, for example with Theme.resolveAttribute or obtainStyledAttributes,
         * before a color can be read from it.
         */
        public static final int subtitleTextColor = R.attr.subtitleTextColor;
        public static final int tab_text_color = R.color.tab_text_color;
        public static final int text_primary = R.color.text_primary;
        /**
         * Also an R.attr theme attribute id; like subtitleTextColor it yields a value only after
         * it is resolved against the current theme.
         */
        public static final int titleTextColor = R.attr.titleTextColor;
        /**
         * topic_background_default and topic_link are plain R.color ids, like most of the fields
         * in this holder.
         */
        public static final int topic_background_default = R.color.topic_background_default;
        public static final int topic_link = R.color.topic_link;
        public static final int white = R.color.white;
    }

    /**
     * Holds R.string ids. Context.getString(id) picks the text for the current locale when it is
     * called, so one id serves every language, and getString(id, args) fills any format
     * placeholders the string declares.
     */
    public static final class StringIds {
        public static final int contributionUnit = R.string.contributionUnit;
        public static final int follow_star_success = R.string.follow_star_success;
        public static final int last_hour_starlight_title = R.string.last_hour_starlight_title;
        public static final int last_hour_title = R.string.last_hour_title;
        public static final int network_error_tip = R.string.network_error_tip;
        /**
         * The nickName strings (charset, confirm, confirm simple, empty, length, warning) are six
         * separate resources, so each message can be changed without affecting the others.
         */
        public static final int nickNameCharset = R.string.nickNameCharset;
        public static final int nickNameConfirm = R.string.nickNameConfirm;
        public static final int nickNameConfirmSimple = R.string.nickNameConfirmSimple;
        public static final int nickNameEmpty = R.string.nickNameEmpty;
        public static final int nickNameLength = R.string.nickNameLength;
        public static final int nickNameWarning = R.string.nickNameWarning;
        /**
         * The four notification strings are separate resources: a default text, a download text, a
         * live-room background text and a title.
         */
        public static final int notification_text_default = R.string.notification_text_default;
        public static final int notification_text_download = R.string.notification_text_download;
        public static final int notification_text_live_room_bg = R.string.notification_text_live_room_bg;
        public static final int notification_title = R.string.notification_title;
        public static final int play_song_confirm = R.string.play_song_confirm;
        public static final int privacyVisibleTitle = R.string.privacyVisibleTitle;
        /**
         * rank_index0_title and rank_index2_title are separate resources read by their own names;
         * the number in each name is part of that name.
         */
        public static final int rank_index0_title = R.string.rank_index0_title;
        public static final int rank_index2_title = R.string.rank_index2_title;
        /**
         * The rank_tab_ strings are separate resources, one per tab name. Adding a tab needs a new
         * string resource and a new field here.
         */
        public static final int rank_tab_album = R.string.rank_tab_album;
        public static final int rank_tab_anchor = R.string.rank_tab_anchor;
        public static final int rank_tab_ar_hot = R.string.rank_tab_ar_hot;
        public static final int rank_tab_gold_song = R.string.rank_tab_gold_song;
        public static final int rank_tab_hour = R.string.rank_tab_hour;
        public static final int rank_tab_live = R.string.rank_tab_live;
        public static final int rank_tab_pk_hour = R.string.rank_tab_pk_hour;
        public static final int rank_tab_short_video = R.string.rank_tab_short_video;
        public static final int rank_tab_song = R.string.rank_tab_song;
        public static final int rank_tab_user_active = R.string.rank_tab_user_active;
        /**
         * scoreUnit, contributionUnit and supportPrefix are independent strings, so editing one
         * unit does not change the others.
         */
        public static final int scoreUnit = R.string.scoreUnit;
        public static final int search_keyword_empty = R.string.search_keyword_empty;
        public static final int send_sms_code_failed = R.string.send_sms_code_failed;
        public static final int song_collect_unavailable = R.string.song_collect_unavailable;
        public static final int star_song_list_empty = R.string.star_song_list_empty;
        public static final int supportPrefix = R.string.supportPrefix;
        public static final int unfollow_success_tip = R.string.unfollow_success_tip;
    }

    /**
     * Holds R.style ids. dialogTheme is the kind of value a Dialog constructor takes as a theme
     * id, and dialogAnimation the kind Window.setWindowAnimations takes.
     */
    public static final class StyleIds {
        public static final int dialogAnimation = R.style.dialogAnimation;
        public static final int dialogTheme = R.style.dialogTheme;
    }

    /**
     * Despite the holder's name, this mixes kinds: nearly every field reads R.drawable, but gu
     * reads R.string. The fields are drawable ids of many kinds, not only tab icons.
     */
    public static final class TabIconRes {
        public static final int HOME_SINGER_ORDER = R.drawable.HOME_SINGER_ORDER;
        public static final int I = R.drawable.I;
        public static final int SONG_SHEET_DEFAULT_COVER = R.drawable.SONG_SHEET_DEFAULT_COVER;
        public static final int SONG_SHEET_DEF_ONE = R.drawable.SONG_SHEET_DEF_ONE;
        public static final int SONG_SHEET_DEF_TWO = R.drawable.SONG_SHEET_DEF_TWO;
        public static final int VIDEO_COVER = R.drawable.VIDEO_COVER;
        /**
         * avatarPlaceholder, avatar_placeholder and defaultAvatar read three different R fields,
         * so they are three distinct drawables even though their names look alike.
         */
        public static final int avatarPlaceholder = R.drawable.avatarPlaceholder;
        public static final int avatar_placeholder = R.drawable.avatar_placeholder;
        /**
         * This drawable cityLordBanner shares its name with ViewIds.cityLordBanner, which is read
         * from R.id. Both fields compile because they sit in different holders, and their values
         * are unrelated ids of different kinds.
         */
        public static final int cityLordBanner = R.drawable.cityLordBanner;
        public static final int defaultAvatar = R.drawable.defaultAvatar;
        public static final int draftBoxCover = R.drawable.draftBoxCover;
        public static final int eh = R.drawable.eh;
        public static final int empty_icon = R.drawable.empty_icon;
        public static final int fanIcon = R.drawable.fanIcon;
        public static final int fans_empty_icon = R.drawable.fans_empty_icon;
        public static final int gs = R.drawable.gs;
        public static final int gt = R.drawable.gt;
        /**
         * Read from R.string, so this value is a string id even though it sits among drawable ids,
         * and it is resolved with getString.
         */
        public static final int gu = R.string.gu;
        /**
         * heightRes, widthRes and videoWidthRes are all read from R.drawable, so each resolves to
         * a Drawable, not to a dimension.
         */
        public static final int heightRes = R.drawable.heightRes;
        public static final int praiseIcon = R.drawable.praiseIcon;
        public static final int rank_tab_item_selected_bg = R.drawable.rank_tab_item_selected_bg;
        public static final int rank_tab_layout_bg = R.drawable.rank_tab_layout_bg;
        public static final int rewardIcon = R.drawable.rewardIcon;
        public static final int search_input_cursor = R.drawable.search_input_cursor;
        public static final int side_function_privacy_center = R.drawable.side_function_privacy_center;
        public static final int side_function_setting = R.drawable.side_function_setting;
        public static final int side_function_teenager_mode = R.drawable.side_function_teenager_mode;
        public static final int singer_auth_icon = R.drawable.singer_auth_icon;
        public static final int starHeadPlaceholder = R.drawable.starHeadPlaceholder;
        /**
         * starvipAssistantIconActive and starvipAssistantIconNormal are two separate drawables; a
         * view shows one or the other by passing the matching id.
         */
        public static final int starvipAssistantIconActive = R.drawable.starvipAssistantIconActive;
        public static final int starvipAssistantIconNormal = R.drawable.starvipAssistantIconNormal;
        public static final int tab_item_background = R.drawable.tab_item_background;
        public static final int topic_cover_placeholder = R.drawable.topic_cover_placeholder;
        public static final int videoWidthRes = R.drawable.videoWidthRes;
        public static final int widthRes = R.drawable.widthRes;
    }

    /**
     * Holds R.id view ids for findViewById. An id only finds a view inside the tree it was
     * declared in, and findViewById returns null when that tree has no such view. Names differing
     * only in case or underscores are separate ids.
     */
    public static final class ViewIds {
        public static final int ACCESSORY_VIEW = R.id.ACCESSORY_VIEW;
        public static final int BADGE_VIEW = R.id.BADGE_VIEW;
        /**
         * The four CITY_ITEM_ ids (first to fourth) are four distinct view ids, each looked up on
         * its own.
         */
        public static final int CITY_ITEM_FIRST = R.id.CITY_ITEM_FIRST;
        public static final int CITY_ITEM_FOURTH = R.id.CITY_ITEM_FOURTH;
        public static final int CITY_ITEM_SECOND = R.id.CITY_ITEM_SECOND;
        public static final int CITY_ITEM_THIRD = R.id.CITY_ITEM_THIRD;
        public static final int CONTAINER = R.id.CONTAINER;
        public static final int COVER_IMAGE = R.id.COVER_IMAGE;
        public static final int Dc = R.id.Dc;
        public static final int Df = R.id.Df;
        public static final int Dg = R.id.Dg;
        public static final int Dh = R.id.Dh;
        public static final int GA = R.id.GA;
        public static final int HOT_COUNT = R.id.HOT_COUNT;
        public static final int HOT_LAYOUT = R.id.HOT_LAYOUT;
        public static final int HOT_UNIT = R.id.HOT_UNIT;
        public static final int HQ = R.id.HQ;
        public static final int LABEL_STUB = R.id.LABEL_STUB;
        public static final int LABEL_VIEW = R.id.LABEL_VIEW;
        public static final int NEGATIVE_VIEW = R.id.NEGATIVE_VIEW;
        /**
         * NICKNAME here, nickName and nickname further down are three different R fields with
         * three different ids, so a lookup with the wrong spelling finds a different view or none.
         */
        public static final int NICKNAME = R.id.NICKNAME;
        public static final int REC_MSG = R.id.REC_MSG;
        public static final int REPORT_ENTRY = R.id.REPORT_ENTRY;
        public static final int ROOM_COVER = R.id.ROOM_COVER;
        public static final int ROOM_LIST = R.id.ROOM_LIST;
        public static final int SONG_COVER = R.id.SONG_COVER;
        public static final int SONG_NAME = R.id.SONG_NAME;
        public static final int SONG_SHEET_AUTO_TAG = R.id.SONG_SHEET_AUTO_TAG;
        public static final int SONG_SHEET_BOTTOM_LAYOUT = R.id.SONG_SHEET_BOTTOM_LAYOUT;
        public static final int SONG_SHEET_COVER = R.id.SONG_SHEET_COVER;
        public static final int SONG_SHEET_COVER_LAYOUT = R.id.SONG_SHEET_COVER_LAYOUT;
        public static final int SONG_SHEET_DEF_ICON = R.id.SONG_SHEET_DEF_ICON;
        public static final int SONG_SHEET_EXCELLENT_TAG = R.id.SONG_SHEET_EXCELLENT_TAG;
        public static final int SONG_SHEET_FOOTER_LAYOUT = R.id.SONG_SHEET_FOOTER_LAYOUT;
        public static final int SONG_SHEET_MORE = R.id.SONG_SHEET_MORE;
        public static final int SONG_SHEET_NAME = R.id.SONG_SHEET_NAME;
        public static final int SONG_SHEET_PLAY_COUNT = R.id.SONG_SHEET_PLAY_COUNT;
        public static final int SONG_SHEET_TIME = R.id.SONG_SHEET_TIME;
        public static final int SONG_SHEET_VISIBILITY_TAG = R.id.SONG_SHEET_VISIBILITY_TAG;
        public static final int SPECIAL_SHOW_CASE_MORE = R.id.SPECIAL_SHOW_CASE_MORE;
        public static final int SPECIAL_SHOW_CASE_ROOT = R.id.SPECIAL_SHOW_CASE_ROOT;
        public static final int SPECIAL_SHOW_CASE_TITLE = R.id.SPECIAL_SHOW_CASE_TITLE;
        /**
         * SPECIAL_SHOW_CASE_TOP1 to TOP5 are five separate view ids, so code that handles each
         * slot needs all five fields.
         */
        public static final int SPECIAL_SHOW_CASE_TOP1 = R.id.SPECIAL_SHOW_CASE_TOP1;
        public static final int SPECIAL_SHOW_CASE_TOP2 = R.id.SPECIAL_SHOW_CASE_TOP2;
        public static final int SPECIAL_SHOW_CASE_TOP3 = R.id.SPECIAL_SHOW_CASE_TOP3;
        public static final int SPECIAL_SHOW_CASE_TOP4 = R.id.SPECIAL_SHOW_CASE_TOP4;
        public static final int SPECIAL_SHOW_CASE_TOP5 = R.id.SPECIAL_SHOW_CASE_TOP5;
        public static final int VIDEO_LAYOUT = R.id.VIDEO_LAYOUT;
        public static final int VIDEO_TITLE = R.id.VIDEO_TITLE;
        public static final int WATCH_COUNT = R.id.WATCH_COUNT;
        public static final int avatar = R.id.avatar;
        public static final int badge = R.id.badge;
        public static final int bannerCoverImage = R.id.bannerCoverImage;
        public static final int bannerGallery = R.id.bannerGallery;
        public static final int bind_phone_clear = R.id.bind_phone_clear;
        public static final int bind_phone_desc = R.id.bind_phone_desc;
        public static final int bind_phone_input = R.id.bind_phone_input;
        public static final int bind_phone_problem = R.id.bind_phone_problem;
        public static final int bind_phone_submit = R.id.bind_phone_submit;
        public static final int bind_phone_title = R.id.bind_phone_title;
        public static final int black_list_tips = R.id.black_list_tips;
        public static final int bottom_text = R.id.bottom_text;
        public static final int cdAnimView = R.id.cdAnimView;
        public static final int cdContainer = R.id.cdContainer;
        /**
         * Same name as TabIconRes.cityLordBanner but read from R.id. This is a view id, and
         * passing it to getDrawable would not give the banner image.
         */
        public static final int cityLordBanner = R.id.cityLordBanner;
        /**
         * The Brief rank ids cover ranks 1 to 3 with an avatar and a badge each. The full
         * cityLordRank ids below add a name and a status per rank, for twelve ids in total.
         */
        public static final int cityLordBriefRank1Avatar = R.id.cityLordBriefRank1Avatar;
        public static final int cityLordBriefRank1Badge = R.id.cityLordBriefRank1Badge;
        public static final int cityLordBriefRank2Avatar = R.id.cityLordBriefRank2Avatar;
        public static final int cityLordBriefRank2Badge = R.id.cityLordBriefRank2Badge;
        public static final int cityLordBriefRank3Avatar = R.id.cityLordBriefRank3Avatar;
        public static final int cityLordBriefRank3Badge = R.id.cityLordBriefRank3Badge;
        public static final int cityLordBriefTitle = R.id.cityLordBriefTitle;
        public static final int cityLordRank1Avatar = R.id.cityLordRank1Avatar;
        public static final int cityLordRank1Badge = R.id.cityLordRank1Badge;
        public static final int cityLordRank1Name = R.id.cityLordRank1Name;
        public static final int cityLordRank1Status = R.id.cityLordRank1Status;
        public static final int cityLordRank2Avatar = R.id.cityLordRank2Avatar;
        public static final int cityLordRank2Badge = R.id.cityLordRank2Badge;
        public static final int cityLordRank2Name = R.id.cityLordRank2Name;
        public static final int cityLordRank2Status = R.id.cityLordRank2Status;
        public static final int cityLordRank3Avatar = R.id.cityLordRank3Avatar;
        public static final int cityLordRank3Badge = R.id.cityLordRank3Badge;
        public static final int cityLordRank3Name = R.id.cityLordRank3Name;
        public static final int cityLordRank3Status = R.id.cityLordRank3Status;
        public static final int cityLordRankEntry = R.id.cityLordRankEntry;
        public static final int clanBannerContainer = R.id.clanBannerContainer;
        public static final int clearButton = R.id.clearButton;
        /**
         * The clipboard mode ids come in Check, Item and Text triples for modes numbered 1, 3 and
         * 4, giving nine distinct view ids.
         */
        public static final int clipboardMode1Check = R.id.clipboardMode1Check;
        public static final int clipboardMode1Item = R.id.clipboardMode1Item;
        public static final int clipboardMode1Text = R.id.clipboardMode1Text;
        public static final int clipboardMode3Check = R.id.clipboardMode3Check;
        public static final int clipboardMode3Item = R.id.clipboardMode3Item;
        public static final int clipboardMode3Text = R.id.clipboardMode3Text;
        public static final int clipboardMode4Check = R.id.clipboardMode4Check;
        public static final int clipboardMode4Item = R.id.clipboardMode4Item;
        public static final int clipboardMode4Text = R.id.clipboardMode4Text;
        public static final int confirmButton = R.id.confirmButton;
        /**
         * containerA, containerB and containerHorizontal each have a close id (containerCloseA,
         * containerCloseB, containerCloseH), and the ivAvatar and ivBg ids further down use the
         * same A, B and H suffixes.
         */
        public static final int containerA = R.id.containerA;
        public static final int containerB = R.id.containerB;
        public static final int containerCloseA = R.id.containerCloseA;
        public static final int containerCloseB = R.id.containerCloseB;
        public static final int containerCloseH = R.id.containerCloseH;
        public static final int containerHorizontal = R.id.containerHorizontal;
        public static final int contributionHint = R.id.contributionHint;
        public static final int cost_text = R.id.cost_text;
        public static final int cover = R.id.cover;
        public static final int coverGroupPrimary = R.id.coverGroupPrimary;
        public static final int coverGroupSecondary = R.id.coverGroupSecondary;
        public static final int coverOverlayText = R.id.coverOverlayText;
        public static final int coverOverlayView = R.id.coverOverlayView;
        public static final int cover_url_tag = R.id.cover_url_tag;
        public static final int crownIcon = R.id.crownIcon;
        public static final int divider = R.id.divider;
        public static final int draftCountText = R.id.draftCountText;
        public static final int draftCoverImage = R.id.draftCoverImage;
        public static final int draftIconView = R.id.draftIconView;
        public static final int draftTitleText = R.id.draftTitleText;
        /**
         * Read from R.drawable, so despite sitting among view ids this is a drawable id, and
         * findViewById(dx) does not look up a view by it.
         */
        public static final int dx = R.drawable.dx;
        public static final int fans_list_root = R.id.fans_list_root;
        public static final int fans_list_view = R.id.fans_list_view;
        public static final int firstAvatar = R.id.firstAvatar;
        public static final int firstTag = R.id.firstTag;
        /**
         * followButton and follow_button are distinct ids, as are followedLabel and followed_text,
         * so each matches only the layout that declares that exact spelling.
         */
        public static final int followButton = R.id.followButton;
        public static final int follow_button = R.id.follow_button;
        public static final int followedLabel = R.id.followedLabel;
        public static final int followed_text = R.id.followed_text;
        public static final int fx_forecast_add_layout = R.id.fx_forecast_add_layout;
        public static final int fx_forecast_empty_add_layout = R.id.fx_forecast_empty_add_layout;
        public static final int fx_forecast_recycler_view = R.id.fx_forecast_recycler_view;
        public static final int fx_forecast_refresh_layout = R.id.fx_forecast_refresh_layout;
        public static final int fx_forecast_state_container = R.id.fx_forecast_state_container;
        public static final int fx_live_title_icon_img = R.id.fx_live_title_icon_img;
        public static final int fx_live_title_ll = R.id.fx_live_title_ll;
        public static final int fx_live_title_prefix_tv = R.id.fx_live_title_prefix_tv;
        public static final int fx_live_title_sub_tv = R.id.fx_live_title_sub_tv;
        public static final int fx_live_title_tv = R.id.fx_live_title_tv;
        public static final int guide_image = R.id.guide_image;
        public static final int headerTitle = R.id.headerTitle;
        public static final int headlineBgImage = R.id.headlineBgImage;
        public static final int headlineDivider = R.id.headlineDivider;
        public static final int headlineStarBanner = R.id.headlineStarBanner;
        public static final int headlineStarBg = R.id.headlineStarBg;
        public static final int headlineStarContainer = R.id.headlineStarContainer;
        public static final int headlineSubTitle = R.id.headlineSubTitle;
        public static final int headlineTag = R.id.headlineTag;
        public static final int headlineTitle = R.id.headlineTitle;
        public static final int highlightPendantView = R.id.highlightPendantView;
        public static final int hotScoreIcon = R.id.hotScoreIcon;
        public static final int hour_label = R.id.hour_label;
        public static final int hour_label_holder = R.id.hour_label_holder;
        public static final int infoContainer = R.id.infoContainer;
        public static final int infoLayout = R.id.infoLayout;
        public static final int ivAvatar = R.id.ivAvatar;
        public static final int ivAvatarB = R.id.ivAvatarB;
        public static final int ivAvatarH = R.id.ivAvatarH;
        public static final int ivBgA = R.id.ivBgA;
        public static final int ivBgB = R.id.ivBgB;
        public static final int ivBgH = R.id.ivBgH;
        public static final int jU = R.id.jU;
        /**
         * levelIcon and level_icon are separate ids, like rankIcon and rank_icon further down, so
         * each finds a view only in the layout that declares that spelling.
         */
        public static final int levelIcon = R.id.levelIcon;
        public static final int level_icon = R.id.level_icon;
        public static final int list_view = R.id.list_view;
        public static final int lv = R.id.lv;
        public static final int lw = R.id.lw;
        public static final int lx = R.id.lx;
        public static final int medal_icon = R.id.medal_icon;
        public static final int mineHeaderBar = R.id.mineHeaderBar;
        public static final int mineHeaderClose = R.id.mineHeaderClose;
        public static final int mineHeaderCustomerService = R.id.mineHeaderCustomerService;
        public static final int mineHeaderMessage = R.id.mineHeaderMessage;
        public static final int mineHeaderTitle = R.id.mineHeaderTitle;
        public static final int mineTopBarClose = R.id.mineTopBarClose;
        public static final int mineTopBarCustomerService = R.id.mineTopBarCustomerService;
        public static final int mineTopBarMessage = R.id.mineTopBarMessage;
        public static final int mineTopBarScan = R.id.mineTopBarScan;
        public static final int mineTopBarSign = R.id.mineTopBarSign;
        public static final int moreButton = R.id.moreButton;
        public static final int mp = R.id.mp;
        public static final int mq = R.id.mq;
        public static final int mr = R.id.mr;
        public static final int negativeView = R.id.negativeView;
        /**
         * The negative ids fall into a full variant (layout, icon, title, close, two dividers), a
         * simple variant (layout, icon, title, close), a change button and three unlike items
         * numbered 1 to 3.
         */
        public static final int negative_change_button = R.id.negative_change_button;
        public static final int negative_full_close = R.id.negative_full_close;
        public static final int negative_full_divider_bottom = R.id.negative_full_divider_bottom;
        public static final int negative_full_divider_top = R.id.negative_full_divider_top;
        public static final int negative_full_icon = R.id.negative_full_icon;
        public static final int negative_full_layout = R.id.negative_full_layout;
        public static final int negative_full_title = R.id.negative_full_title;
        public static final int negative_simple_close = R.id.negative_simple_close;
        public static final int negative_simple_icon = R.id.negative_simple_icon;
        public static final int negative_simple_layout = R.id.negative_simple_layout;
        public static final int negative_simple_title = R.id.negative_simple_title;
        public static final int negative_unlike_item_1 = R.id.negative_unlike_item_1;
        public static final int negative_unlike_item_2 = R.id.negative_unlike_item_2;
        public static final int negative_unlike_item_3 = R.id.negative_unlike_item_3;
        public static final int nickName = R.id.nickName;
        public static final int nickNameInput = R.id.nickNameInput;
        public static final int nickname = R.id.nickname;
        public static final int normalPendantLayout = R.id.normalPendantLayout;
        /**
         * The pendant ids are separate views for tips, description lines, image, title, close and
         * containers; pendantStub is itself a view id, found like any other.
         */
        public static final int pendantClickTip = R.id.pendantClickTip;
        public static final int pendantClickTipClose = R.id.pendantClickTipClose;
        public static final int pendantClickTipImage = R.id.pendantClickTipImage;
        public static final int pendantClose = R.id.pendantClose;
        public static final int pendantContainer = R.id.pendantContainer;
        public static final int pendantDescBottom = R.id.pendantDescBottom;
        public static final int pendantDescTop = R.id.pendantDescTop;
        public static final int pendantImage = R.id.pendantImage;
        public static final int pendantStub = R.id.pendantStub;
        public static final int pendantTagContainer = R.id.pendantTagContainer;
        public static final int pendantTitle = R.id.pendantTitle;
        public static final int photo_select_bottom_bar = R.id.photo_select_bottom_bar;
        public static final int photo_select_done_button = R.id.photo_select_done_button;
        public static final int photo_select_list = R.id.photo_select_list;
        /**
         * The privacy option ids are Check, Item and Text triples for options 0, 1 and 2, giving
         * nine distinct ids.
         */
        public static final int privacyOption0Check = R.id.privacyOption0Check;
        public static final int privacyOption0Item = R.id.privacyOption0Item;
        public static final int privacyOption0Text = R.id.privacyOption0Text;
        public static final int privacyOption1Check = R.id.privacyOption1Check;
        public static final int privacyOption1Item = R.id.privacyOption1Item;
        public static final int privacyOption1Text = R.id.privacyOption1Text;
        public static final int privacyOption2Check = R.id.privacyOption2Check;
        public static final int privacyOption2Item = R.id.privacyOption2Item;
        public static final int privacyOption2Text = R.id.privacyOption2Text;
        public static final int privacySettingList = R.id.privacySettingList;
        public static final int privacyTitle = R.id.privacyTitle;
        public static final int privacy_item_check = R.id.privacy_item_check;
        public static final int privacy_item_title = R.id.privacy_item_title;
        public static final int promotionBannerContainer = R.id.promotionBannerContainer;
        public static final int rankHeaderTag = R.id.rankHeaderTag;
        public static final int rankIcon = R.id.rankIcon;
        public static final int rankItemTag = R.id.rankItemTag;
        public static final int rankLayout = R.id.rankLayout;
        public static final int rankNumber = R.id.rankNumber;
        public static final int rankValue = R.id.rankValue;
        /**
         * The rank_ ids below use snake_case and are separate from the camelCase rank ids above,
         * such as rankIcon and rankLayout.
         */
        public static final int rank_back_button = R.id.rank_back_button;
        public static final int rank_fragment_container = R.id.rank_fragment_container;
        public static final int rank_icon = R.id.rank_icon;
        public static final int rank_rule_confirm = R.id.rank_rule_confirm;
        public static final int rank_rule_content = R.id.rank_rule_content;
        public static final int rank_tab_layout = R.id.rank_tab_layout;
        public static final int rank_text = R.id.rank_text;
        public static final int rank_title_bar = R.id.rank_title_bar;
        public static final int rank_user_holder = R.id.rank_user_holder;
        public static final int rank_view_pager = R.id.rank_view_pager;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int remove_fan_avatar = R.id.remove_fan_avatar;
        public static final int rightButton = R.id.rightButton;
        public static final int roomIdLabel = R.id.roomIdLabel;
        public static final int roomLabel = R.id.roomLabel;
        public static final int room_action_area = R.id.room_action_area;
        public static final int room_avatar = R.id.room_avatar;
        public static final int room_cover_overlay = R.id.room_cover_overlay;
        public static final int room_distance = R.id.room_distance;
        public static final int room_icon_container = R.id.room_icon_container;
        public static final int room_label = R.id.room_label;
        /**
         * room_negative_label, room_negative_tip and room_negative_view are separate from the
         * NEGATIVE_VIEW, negativeView and negative_ ids above, even where the names overlap.
         */
        public static final int room_negative_label = R.id.room_negative_label;
        public static final int room_negative_tip = R.id.room_negative_tip;
        public static final int room_negative_view = R.id.room_negative_view;
        public static final int room_nick_name = R.id.room_nick_name;
        public static final int room_real_time_icon = R.id.room_real_time_icon;
        public static final int root_container = R.id.root_container;
        public static final int ruleText = R.id.ruleText;
        public static final int ruleToggle = R.id.ruleToggle;
        public static final int search_back = R.id.search_back;
        public static final int search_button = R.id.search_button;
        public static final int search_empty_layout = R.id.search_empty_layout;
        public static final int search_hint_list = R.id.search_hint_list;
        public static final int search_home_layout = R.id.search_home_layout;
        public static final int search_input = R.id.search_input;
        public static final int search_result_layout = R.id.search_result_layout;
        public static final int search_section_title = R.id.search_section_title;
        public static final int search_sticky_title = R.id.search_sticky_title;
        public static final int search_tab_count = R.id.search_tab_count;
        public static final int search_tab_layout = R.id.search_tab_layout;
        public static final int search_tab_title = R.id.search_tab_title;
        public static final int search_view_pager = R.id.search_view_pager;
        public static final int secondAvatar = R.id.secondAvatar;
        public static final int secondTag = R.id.secondTag;
        public static final int side_function_icon = R.id.side_function_icon;
        public static final int side_function_name = R.id.side_function_name;
        public static final int side_function_red_point = R.id.side_function_red_point;
        public static final int singer_icon = R.id.singer_icon;
        /**
         * The songColumn ids are thirteen separate views. songColumnCdAnim and songColumnCdImage,
         * for example, are different ids, so each is looked up on its own.
         */
        public static final int songColumnAvatar = R.id.songColumnAvatar;
        public static final int songColumnBackground = R.id.songColumnBackground;
        public static final int songColumnCdAnim = R.id.songColumnCdAnim;
        public static final int songColumnCdImage = R.id.songColumnCdImage;
        public static final int songColumnCdLayout = R.id.songColumnCdLayout;
        public static final int songColumnCover = R.id.songColumnCover;
        public static final int songColumnCoverIcon = R.id.songColumnCoverIcon;
        public static final int songColumnNickName = R.id.songColumnNickName;
        public static final int songColumnRecMsg = R.id.songColumnRecMsg;
        public static final int songColumnSongBackground = R.id.songColumnSongBackground;
        public static final int songColumnSongName = R.id.songColumnSongName;
        public static final int songColumnSubTitle = R.id.songColumnSubTitle;
        public static final int songColumnTag = R.id.songColumnTag;
        public static final int song_list = R.id.song_list;
        public static final int starDiamondKing = R.id.starDiamondKing;
        public static final int starHeadImage = R.id.starHeadImage;
        public static final int starHeadMask = R.id.starHeadMask;
        public static final int star_diamond_king_view = R.id.star_diamond_king_view;
        /**
         * The starvip ids are split into assistant, dialog, no-remind and push groups; the push
         * group alone has eight ids, including starvipPushStub.
         */
        public static final int starvipAssistantIcon = R.id.starvipAssistantIcon;
        public static final int starvipDialogClose = R.id.starvipDialogClose;
        public static final int starvipIconContainer = R.id.starvipIconContainer;
        public static final int starvipNoRemindCheck = R.id.starvipNoRemindCheck;
        public static final int starvipNoRemindLayout = R.id.starvipNoRemindLayout;
        public static final int starvipPushButton = R.id.starvipPushButton;
        public static final int starvipPushButtonText = R.id.starvipPushButtonText;
        public static final int starvipPushClose = R.id.starvipPushClose;
        public static final int starvipPushContent = R.id.starvipPushContent;
        public static final int starvipPushDetail = R.id.starvipPushDetail;
        public static final int starvipPushStub = R.id.starvipPushStub;
        public static final int starvipPushTitle = R.id.starvipPushTitle;
        public static final int subtitleText = R.id.subtitleText;
        public static final int summary = R.id.summary;
        public static final int supportLayout = R.id.supportLayout;
        public static final int supportText = R.id.supportText;
        public static final int tab_container = R.id.tab_container;
        public static final int tab_song = R.id.tab_song;
        public static final int talent_headline_close = R.id.talent_headline_close;
        public static final int talent_headline_cover = R.id.talent_headline_cover;
        public static final int talent_headline_detail = R.id.talent_headline_detail;
        public static final int talent_headline_gallery = R.id.talent_headline_gallery;
        public static final int talent_headline_indicator = R.id.talent_headline_indicator;
        public static final int talent_headline_title_switcher = R.id.talent_headline_title_switcher;
        public static final int thirdAvatar = R.id.thirdAvatar;
        public static final int titleText = R.id.titleText;
        /**
         * top_avatar_1 to 3 and top_badge_1 to 3 are six distinct view ids, one avatar and one
         * badge per top slot.
         */
        public static final int top_avatar_1 = R.id.top_avatar_1;
        public static final int top_avatar_2 = R.id.top_avatar_2;
        public static final int top_avatar_3 = R.id.top_avatar_3;
        public static final int top_badge_1 = R.id.top_badge_1;
        public static final int top_badge_2 = R.id.top_badge_2;
        public static final int top_badge_3 = R.id.top_badge_3;
        public static final int top_right_text = R.id.top_right_text;
        public static final int top_three_holder = R.id.top_three_holder;
        /**
         * The topic_ ids are ten separate views. topic_background here is a view id, while
         * ResourceConfig.topic_background_default is a color id.
         */
        public static final int topic_back = R.id.topic_back;
        public static final int topic_background = R.id.topic_background;
        public static final int topic_content = R.id.topic_content;
        public static final int topic_cover = R.id.topic_cover;
        public static final int topic_detail = R.id.topic_detail;
        public static final int topic_expand_toggle = R.id.topic_expand_toggle;
        public static final int topic_follow = R.id.topic_follow;
        public static final int topic_scroll = R.id.topic_scroll;
        public static final int topic_tag = R.id.topic_tag;
        public static final int topic_title = R.id.topic_title;
        public static final int voteLayout = R.id.voteLayout;
        public static final int warningText = R.id.warningText;
    }

    /**
     * The lowercase holders from here on copy R's own nested class names (anim, array, color,
     * drawable, id, layout, string, style), so a reference such as R.layout.area_list_item can be
     * written ResourceIds.layout.area_list_item by changing only the outer qualifier.
     */
    public static final class anim {
        /**
         * live_title_in and live_title_out are separate anim resources, apart from
         * AnimRes.bannerEnter and bannerExit.
         */
        public static final int live_title_in = R.anim.live_title_in;
        public static final int live_title_out = R.anim.live_title_out;
    }

    /**
     * R.array ids name array resources. Which getter applies (getStringArray, getIntArray or
     * obtainTypedArray) depends on how each array is declared in XML, which the id alone does not
     * show.
     */
    public static final class array {
        public static final int my_follow_tab_titles = R.array.my_follow_tab_titles;
        /**
         * The _express array is its own resource, so switching between the two title sets means
         * passing a different id, not editing one array.
         */
        public static final int my_follow_tab_titles_express = R.array.my_follow_tab_titles_express;
    }

    /**
     * Plain R.color ids. The recharge colors come as selected primary and secondary, each with a
     * dark variant, plus unselected primary and secondary, making six recharge ids.
     */
    public static final class color {
        public static final int anchor_status_text = R.color.anchor_status_text;
        public static final int area_normal_text = R.color.area_normal_text;
        public static final int area_selected_text = R.color.area_selected_text;
        public static final int home_status_bar = R.color.home_status_bar;
        /**
         * intimacy_background, intimacy_stroke and intimacy_text are three separate colors; the
         * view id intimacy_background_tag in the id holder is a different resource kind.
         */
        public static final int intimacy_background = R.color.intimacy_background;
        public static final int intimacy_stroke = R.color.intimacy_stroke;
        public static final int intimacy_text = R.color.intimacy_text;
        public static final int recharge_selected_primary = R.color.recharge_selected_primary;
        public static final int recharge_selected_primary_dark = R.color.recharge_selected_primary_dark;
        public static final int recharge_selected_secondary = R.color.recharge_selected_secondary;
        public static final int recharge_selected_secondary_dark = R.color.recharge_selected_secondary_dark;
        public static final int recharge_unselected_primary = R.color.recharge_unselected_primary;
        public static final int recharge_unselected_secondary = R.color.recharge_unselected_secondary;
    }

    /**
     * Plain R.drawable ids; recharge_option_bg and recharge_option_bg_dark are separate drawables.
     */
    public static final class drawable {
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int empty_song_sheet_icon = R.drawable.empty_song_sheet_icon;
        public static final int recharge_option_bg = R.drawable.recharge_option_bg;
        public static final int recharge_option_bg_dark = R.drawable.recharge_option_bg_dark;
        public static final int recharge_option_tag_bg = R.drawable.recharge_option_tag_bg;
    }

    /**
     * Plain R.id view ids. confirm_button here and ViewIds.confirmButton are different ids, so
     * each finds only the view that declares its exact spelling.
     */
    public static final class id {
        public static final int amount_input = R.id.amount_input;
        public static final int anchor_avatar = R.id.anchor_avatar;
        public static final int anchor_badge = R.id.anchor_badge;
        public static final int anchor_name = R.id.anchor_name;
        public static final int anchor_song_icon = R.id.anchor_song_icon;
        public static final int anchor_song_name = R.id.anchor_song_name;
        public static final int anchor_status = R.id.anchor_status;
        public static final int anchor_tag = R.id.anchor_tag;
        public static final int area_name = R.id.area_name;
        public static final int area_selected_mark = R.id.area_selected_mark;
        public static final int confirm_button = R.id.confirm_button;
        public static final int create_song_sheet_button = R.id.create_song_sheet_button;
        public static final int custom_amount_tip = R.id.custom_amount_tip;
        public static final int edit_button = R.id.edit_button;
        public static final int fragment_container = R.id.fragment_container;
        /**
         * The hot_dynamic_ ids are thirteen separate views, including hot_dynamic_stub, which is
         * looked up like any other id.
         */
        public static final int hot_dynamic_badge = R.id.hot_dynamic_badge;
        public static final int hot_dynamic_bottom_bar = R.id.hot_dynamic_bottom_bar;
        public static final int hot_dynamic_cover = R.id.hot_dynamic_cover;
        public static final int hot_dynamic_like_count = R.id.hot_dynamic_like_count;
        public static final int hot_dynamic_name = R.id.hot_dynamic_name;
        public static final int hot_dynamic_price = R.id.hot_dynamic_price;
        public static final int hot_dynamic_shadow = R.id.hot_dynamic_shadow;
        public static final int hot_dynamic_stub = R.id.hot_dynamic_stub;
        public static final int hot_dynamic_subtitle = R.id.hot_dynamic_subtitle;
        public static final int hot_dynamic_tag = R.id.hot_dynamic_tag;
        public static final int hot_dynamic_time = R.id.hot_dynamic_time;
        public static final int hot_dynamic_title = R.id.hot_dynamic_title;
        public static final int hot_dynamic_video_layout = R.id.hot_dynamic_video_layout;
        public static final int intimacy_background_tag = R.id.intimacy_background_tag;
        public static final int keyboard_close = R.id.keyboard_close;
        public static final int menu_card = R.id.menu_card;
        public static final int original_singer_name_input = R.id.original_singer_name_input;
        public static final int original_song_name_input = R.id.original_song_name_input;
        /**
         * The recharge_option_ ids name the parts of one option view and line up with the
         * recharge_option_item layout in the layout holder.
         */
        public static final int recharge_option_coins = R.id.recharge_option_coins;
        public static final int recharge_option_container = R.id.recharge_option_container;
        public static final int recharge_option_custom_hint = R.id.recharge_option_custom_hint;
        public static final int recharge_option_edit_cursor = R.id.recharge_option_edit_cursor;
        public static final int recharge_option_money = R.id.recharge_option_money;
        public static final int recharge_option_present = R.id.recharge_option_present;
        public static final int recharge_option_tag = R.id.recharge_option_tag;
        /**
         * song_info_ok and song_info_cancel belong with the song_info_dialog layout, and the
         * song_menu_ ids with song_menu_dialog, going by their shared prefixes.
         */
        public static final int song_info_cancel = R.id.song_info_cancel;
        public static final int song_info_ok = R.id.song_info_ok;
        public static final int song_menu_cancel = R.id.song_menu_cancel;
        public static final int song_menu_divider = R.id.song_menu_divider;
        public static final int song_menu_page = R.id.song_menu_page;
        public static final int song_menu_upload = R.id.song_menu_upload;
        public static final int song_menu_upload_entry = R.id.song_menu_upload_entry;
        public static final int song_sheet_list = R.id.song_sheet_list;
        public static final int tab_layout = R.id.tab_layout;
        public static final int tips_arrow = R.id.tips_arrow;
        public static final int tips_container = R.id.tips_container;
        public static final int tips_text = R.id.tips_text;
        public static final int title_entrance = R.id.title_entrance;
        public static final int title_image = R.id.title_image;
        public static final int view_pager = R.id.view_pager;
    }

    /**
     * Plain R.layout ids for LayoutInflater.inflate or setContentView. These names do not appear
     * in LayoutIds, LayoutRes or Layouts, since a repeated name would read the same R field.
     */
    public static final class layout {
        public static final int activity_home = R.layout.activity_home;
        public static final int activity_my_follow = R.layout.activity_my_follow;
        public static final int area_list_item = R.layout.area_list_item;
        public static final int category_anchor_item = R.layout.category_anchor_item;
        public static final int fragment_my_song_sheet = R.layout.fragment_my_song_sheet;
        /**
         * home_live_title_view and home_live_title_view_optimized are two separate layout files;
         * choosing between them means passing one id or the other.
         */
        public static final int home_live_title_view = R.layout.home_live_title_view;
        public static final int home_live_title_view_optimized = R.layout.home_live_title_view_optimized;
        public static final int my_follow_edit_button = R.layout.my_follow_edit_button;
        public static final int my_follow_list_item = R.layout.my_follow_list_item;
        public static final int my_follow_title_view = R.layout.my_follow_title_view;
        public static final int recharge_option_item = R.layout.recharge_option_item;
        public static final int recharge_pay_type_tip = R.layout.recharge_pay_type_tip;
        public static final int song_info_dialog = R.layout.song_info_dialog;
        public static final int song_menu_dialog = R.layout.song_menu_dialog;
    }

    /**
     * Plain R.string ids. network_error here and StringIds.network_error_tip read different R
     * fields, so they are two separate messages.
     */
    public static final class string {
        public static final int app_name = R.string.app_name;
        public static final int network_error = R.string.network_error;
        /**
         * young_mode_dynamic_tips and young_mode_play_tips are separate strings, each resolved
         * with getString for the current locale.
         */
        public static final int young_mode_dynamic_tips = R.string.young_mode_dynamic_tips;
        public static final int young_mode_play_tips = R.string.young_mode_play_tips;
    }

    /**
     * Holds one R.style id, apart from the StyleIds holder. pay_type_tip_animation is a style id,
     * so it goes where a style id is expected, such as PopupWindow.setAnimationStyle.
     */
    public static final class style {
        public static final int pay_type_tip_animation = R.style.pay_type_tip_animation;
    }
}
