/*
 * Gathers the resource ids one module reads, grouped into nested classes by resource kind:
 * animations, colors, drawables, view ids, layouts, styles, strings and styleable attributes, plus
 * four lowercase classes named like R's own. Each field reads the R field it names, so the classes
 * keep no state and need no setup; a caller passes the id to the Android call that resolves that
 * kind of resource. A name found in two classes, such as appointText in ColorIds and IdRes, can
 * read different R kinds and so hold different ids; only the matching kind of lookup accepts it.
 */
package com.zaltatro.dorvatia.allinone.resources;

import com.zaltatro.dorvatia.allinone.resources.R;

/**
 * Resource ids by kind, as the code of the live module names them: each field is the id aapt
 * gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    /**
     * Animation ids for AnimationUtils.loadAnimation; each names an XML file under res/anim, and
     * each load builds a new Animation object, so two views started from the same id do not share
     * timing state.
     */
    public static final class AnimRes {
        /**
         * bar_hide and bar_show are two separate animation files; code that toggles between them
         * picks the id for each direction itself, and starting one on a view replaces any
         * animation already running there.
         */
        public static final int bar_hide = R.anim.bar_hide;
        public static final int bar_show = R.anim.bar_show;
        /**
         * The five music_pk ids are integers that aapt assigns in its own entry order, not a
         * sequence, so a caller stepping through stages must name each id rather than add an
         * offset to the first.
         */
        public static final int music_pk_result_in_anim = R.anim.music_pk_result_in_anim;
        public static final int music_pk_star_bottom_in_anim = R.anim.music_pk_star_bottom_in_anim;
        public static final int music_pk_star_hide_anim = R.anim.music_pk_star_hide_anim;
        public static final int music_pk_star_top_in_anim = R.anim.music_pk_star_top_in_anim;
        public static final int music_pk_star_vs_in_anim = R.anim.music_pk_star_vs_in_anim;
    }

    /**
     * Each R.color id here resolves to an ARGB int or a ColorStateList through Resources or
     * ContextCompat.getColor, and the result follows the active configuration, such as night mode,
     * when the resource has qualified variants.
     */
    public static final class ColorIds {
        /**
         * avatarBorder and avatar_border, like avatarBorderColor and avatar_border_color below,
         * are distinct R entries with distinct ids; changing one resource leaves the other as it
         * was.
         */
        public static final int avatarBorder = R.color.avatarBorder;
        public static final int avatar_border = R.color.avatar_border;
        public static final int hT = R.color.hT;
        public static final int iw = R.color.iw;
        public static final int primaryText = R.color.primaryText;
        public static final int secondaryText = R.color.secondaryText;
        public static final int tips_background = R.color.tips_background;
        public static final int tips_text = R.color.tips_text;
        /**
         * appointGradientStart and appointGradientEnd are two separate colors; a gradient built
         * from them takes them in the order the caller passes, so swapping the ids reverses it.
         */
        public static final int appointGradientEnd = R.color.appointGradientEnd;
        public static final int appointGradientStart = R.color.appointGradientStart;
        public static final int appointText = R.color.appointText;
        public static final int appointedText = R.color.appointedText;
        public static final int avatarBorderColor = R.color.avatarBorderColor;
        public static final int avatarPlaceholder = R.drawable.avatarPlaceholder;
        public static final int avatar_border_color = R.color.avatar_border_color;
        /**
         * closeIconDay and closeIconNight are two ids; nothing in this class picks between them,
         * so the caller chooses one per theme itself.
         */
        public static final int closeIconDay = R.color.closeIconDay;
        public static final int closeIconNight = R.color.closeIconNight;
        public static final int combo_tip_text = R.color.combo_tip_text;
        public static final int fillColor = R.attr.fillColor;
        public static final int followed_text = R.color.followed_text;
        public static final int star_tag_default_color = R.color.star_tag_default_color;
        public static final int star_tag_text_dark = R.color.star_tag_text_dark;
        public static final int star_tag_text_light = R.color.star_tag_text_light;
        /**
         * status_active and status_offline are separate colors, not tied to any state here; a view
         * showing a status sets one id or the other.
         */
        public static final int status_active = R.color.status_active;
        public static final int status_offline = R.color.status_offline;
        public static final int tag_text_highlight = R.color.tag_text_highlight;
        public static final int tag_text_normal = R.color.tag_text_normal;
        public static final int tip_background = R.color.tip_background;
        public static final int tip_text_color = R.color.tip_text_color;
        public static final int vote_tip_background = R.color.vote_tip_background;
        public static final int vote_tip_text_color = R.color.vote_tip_text_color;
    }

    /**
     * Drawable ids for ContextCompat.getDrawable, setImageResource or setBackgroundResource;
     * drawables loaded from the same id share their constant state, so one that will be tinted or
     * altered should be mutate()d first or the change shows on the others too.
     */
    public static final class DrawableRes {
        public static final int avatarPlaceholder = R.drawable.avatarPlaceholder;
        public static final int defaultAvatar = R.drawable.defaultAvatar;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int en = R.drawable.en;
        public static final int message_bg_normal = R.drawable.message_bg_normal;
        /**
         * rank_first, rank_second and rank_third are unrelated ids in aapt's order, so mapping a
         * rank of 1 to 3 to an icon needs an explicit choice per rank, and a rank outside that
         * range has no icon here.
         */
        public static final int rank_first = R.drawable.rank_first;
        public static final int rank_second = R.drawable.rank_second;
        public static final int rank_third = R.drawable.rank_third;
        public static final int star_tag_icon_placeholder = R.drawable.star_tag_icon_placeholder;
        public static final int GI = R.drawable.GI;
        public static final int age_bg = R.drawable.age_bg;
        public static final int bottom_bar_bg_normal = R.drawable.bottom_bar_bg_normal;
        public static final int bottom_bar_bg_singer = R.drawable.bottom_bar_bg_singer;
        /**
         * combo_bg_level1 to combo_bg_level3 follow the same rule: a level number must be mapped
         * to its id case by case, not by adding the level to one id.
         */
        public static final int combo_bg_level1 = R.drawable.combo_bg_level1;
        public static final int combo_bg_level2 = R.drawable.combo_bg_level2;
        public static final int combo_bg_level3 = R.drawable.combo_bg_level3;
        public static final int combo_tip_bg = R.drawable.combo_tip_bg;
        /**
         * countdown_bg_0 to countdown_bg_5 give six ids, one per suffix from 0 to 5; a caller that
         * picks by an index must bound it to that range first, since there is no entry beyond it.
         */
        public static final int countdown_bg_0 = R.drawable.countdown_bg_0;
        public static final int countdown_bg_1 = R.drawable.countdown_bg_1;
        public static final int countdown_bg_2 = R.drawable.countdown_bg_2;
        public static final int countdown_bg_3 = R.drawable.countdown_bg_3;
        public static final int countdown_bg_4 = R.drawable.countdown_bg_4;
        public static final int countdown_bg_5 = R.drawable.countdown_bg_5;
        public static final int default_user_avatar = R.drawable.default_user_avatar;
        /**
         * The _normal and _singer pairs, as for bottom_bar_bg, message_bg and follow_button_bg,
         * are separate drawables with separate ids; a view changes look by setting the other id.
         */
        public static final int follow_button_bg_normal = R.drawable.follow_button_bg_normal;
        public static final int follow_button_bg_singer = R.drawable.follow_button_bg_singer;
        public static final int follow_icon = R.drawable.follow_icon;
        public static final int followed_button_bg = R.drawable.followed_button_bg;
        public static final int message_bg_singer = R.drawable.message_bg_singer;
        public static final int sex_female_bg = R.drawable.sex_female_bg;
        public static final int sex_female_icon = R.drawable.sex_female_icon;
        public static final int sex_male_bg = R.drawable.sex_male_bg;
        public static final int sex_male_icon = R.drawable.sex_male_icon;
        public static final int star_tag_bg_dark = R.drawable.star_tag_bg_dark;
        public static final int star_tag_bg_light = R.drawable.star_tag_bg_light;
        public static final int star_tag_default_bg = R.drawable.star_tag_default_bg;
        public static final int status_indicator = R.drawable.status_indicator;
        public static final int tag_bg_highlight = R.drawable.tag_bg_highlight;
        public static final int tag_bg_normal = R.drawable.tag_bg_normal;
        public static final int talent_headline_bg_normal = R.drawable.talent_headline_bg_normal;
        public static final int talent_headline_bg_selecting = R.drawable.talent_headline_bg_selecting;
        public static final int tc = R.drawable.tc;
        public static final int tickets_arrow = R.drawable.tickets_arrow;
        /**
         * Three type_label backgrounds, for channel, singer and star; a type without one of these
         * three ids has no background here.
         */
        public static final int type_label_bg_channel = R.drawable.type_label_bg_channel;
        public static final int type_label_bg_singer = R.drawable.type_label_bg_singer;
        public static final int type_label_bg_star = R.drawable.type_label_bg_star;
    }

    /**
     * View ids for findViewById; an id is only a key, and the same id may sit on views in
     * different layouts, so a lookup finds the first match in the subtree it searches and returns
     * null when the layout in hand has none. Every @+id of one name across layouts merges into one
     * R entry, so one field serves every layout that uses that name.
     */
    public static final class IdRes {
        public static final int ItemContentViewId = R.id.ItemContentViewId;
        public static final int actionButton = R.id.actionButton;
        public static final int avatar = R.id.avatar;
        public static final int badge_image = R.id.badge_image;
        public static final int bjm = R.id.bjm;
        public static final int bottom_bar = R.id.bottom_bar;
        /**
         * closeButton, close_button and, below, closeView are three separate ids; a view tagged
         * with one is not found through the others, and the same holds for statusText and
         * status_text.
         */
        public static final int closeButton = R.id.closeButton;
        public static final int close_button = R.id.close_button;
        public static final int countdown_text = R.id.countdown_text;
        public static final int follow_button = R.id.follow_button;
        public static final int gift_button = R.id.gift_button;
        public static final int gift_image = R.id.gift_image;
        public static final int headline_title = R.id.headline_title;
        public static final int hg = R.id.hg;
        public static final int hs = R.id.hs;
        /**
         * RedLoadingHelper and PageInfoHelper find loading views by their type while walking the
         * view tree, not by this id, so a loading view gets its page id whether or not it carries
         * this id.
         */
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
        public static final int aBZ = R.id.aBZ;
        public static final int aCA = R.id.aCA;
        public static final int aCl = R.id.aCl;
        public static final int aCr = R.id.aCr;
        public static final int aCv = R.id.aCv;
        public static final int aCz = R.id.aCz;
        public static final int add_ticket_anim = R.id.add_ticket_anim;
        public static final int age_sex = R.id.age_sex;
        public static final int appointText = R.id.appointText;
        public static final int appoint_button = R.id.appoint_button;
        public static final int clb = R.id.clb;
        public static final int closeView = R.id.closeView;
        public static final int combo_container = R.id.combo_container;
        public static final int combo_icon = R.id.combo_icon;
        public static final int combo_layout = R.id.combo_layout;
        public static final int combo_progress_bar = R.id.combo_progress_bar;
        public static final int combo_ripple_layout = R.id.combo_ripple_layout;
        public static final int count_down_text = R.id.count_down_text;
        public static final int countdown_button = R.id.countdown_button;
        public static final int dynamicIvMessageLogo = R.id.dynamicIvMessageLogo;
        public static final int dynamicLayoutMessage = R.id.dynamicLayoutMessage;
        public static final int dynamicTvMessageContent = R.id.dynamicTvMessageContent;
        public static final int effect_image = R.id.effect_image;
        public static final int end_show_button = R.id.end_show_button;
        public static final int end_show_container = R.id.end_show_container;
        public static final int extra_row = R.id.extra_row;
        /**
         * fanAvatar1 to fanAvatar3, like readFinishAvatar1 to 3 and slot_1 to slot_5 below, are
         * unrelated ids, so filling them from a list means naming each id in turn; list entries
         * beyond the ids have no view.
         */
        public static final int fanAvatar1 = R.id.fanAvatar1;
        public static final int fanAvatar2 = R.id.fanAvatar2;
        public static final int fanAvatar3 = R.id.fanAvatar3;
        public static final int fansContainer = R.id.fansContainer;
        public static final int fansCount = R.id.fansCount;
        public static final int first_slot = R.id.first_slot;
        public static final int floating_view = R.id.floating_view;
        public static final int follow_area = R.id.follow_area;
        public static final int follow_badge = R.id.follow_badge;
        public static final int follow_container = R.id.follow_container;
        public static final int follow_tag = R.id.follow_tag;
        public static final int forecastEntry = R.id.forecastEntry;
        public static final int gift_bar_layout = R.id.gift_bar_layout;
        public static final int gift_text = R.id.gift_text;
        public static final int headline_close = R.id.headline_close;
        public static final int headline_pager = R.id.headline_pager;
        public static final int hintText = R.id.hintText;
        public static final int intimacy = R.id.intimacy;
        public static final int live_image = R.id.live_image;
        public static final int logo_bg = R.id.logo_bg;
        public static final int main_slot = R.id.main_slot;
        public static final int mic_list_layout = R.id.mic_list_layout;
        public static final int mn = R.id.mn;
        public static final int msg_text = R.id.msg_text;
        public static final int musicDialogClose = R.id.musicDialogClose;
        public static final int nick_name = R.id.nick_name;
        public static final int number_text = R.id.number_text;
        public static final int oT = R.id.oT;
        public static final int pd = R.id.pd;
        public static final int primary_button = R.id.primary_button;
        public static final int rank_button = R.id.rank_button;
        public static final int readFinishAvatar1 = R.id.readFinishAvatar1;
        public static final int readFinishAvatar2 = R.id.readFinishAvatar2;
        public static final int readFinishAvatar3 = R.id.readFinishAvatar3;
        public static final int recall_button = R.id.recall_button;
        public static final int remain_container = R.id.remain_container;
        public static final int remain_icon = R.id.remain_icon;
        public static final int remain_text = R.id.remain_text;
        public static final int reward_header_tip = R.id.reward_header_tip;
        public static final int reward_message_count = R.id.reward_message_count;
        public static final int reward_message_input = R.id.reward_message_input;
        public static final int reward_price_custom = R.id.reward_price_custom;
        public static final int reward_price_first = R.id.reward_price_first;
        public static final int reward_price_second = R.id.reward_price_second;
        public static final int reward_price_third = R.id.reward_price_third;
        public static final int reward_price_tip = R.id.reward_price_tip;
        public static final int reward_submit = R.id.reward_submit;
        public static final int secondary_button = R.id.secondary_button;
        public static final int selected_image = R.id.selected_image;
        public static final int send_gift_button = R.id.send_gift_button;
        public static final int sing_pk_result_icon = R.id.sing_pk_result_icon;
        public static final int sing_pk_result_image = R.id.sing_pk_result_image;
        public static final int sing_pk_result_left_bg = R.id.sing_pk_result_left_bg;
        public static final int sing_pk_result_left_light = R.id.sing_pk_result_left_light;
        public static final int sing_pk_result_right_bg = R.id.sing_pk_result_right_bg;
        public static final int sing_pk_result_right_light = R.id.sing_pk_result_right_light;
        public static final int sing_pk_result_song_name = R.id.sing_pk_result_song_name;
        public static final int sing_pk_result_title = R.id.sing_pk_result_title;
        public static final int sing_pk_star_blue_light = R.id.sing_pk_star_blue_light;
        public static final int sing_pk_star_bottom = R.id.sing_pk_star_bottom;
        public static final int sing_pk_star_left_bg = R.id.sing_pk_star_left_bg;
        public static final int sing_pk_star_red_light = R.id.sing_pk_star_red_light;
        public static final int sing_pk_star_right_bg = R.id.sing_pk_star_right_bg;
        public static final int sing_pk_star_song_name = R.id.sing_pk_star_song_name;
        public static final int sing_pk_star_top = R.id.sing_pk_star_top;
        public static final int sing_pk_star_vs = R.id.sing_pk_star_vs;
        public static final int slot_1 = R.id.slot_1;
        public static final int slot_2 = R.id.slot_2;
        public static final int slot_3 = R.id.slot_3;
        public static final int slot_4 = R.id.slot_4;
        public static final int slot_5 = R.id.slot_5;
        public static final int songHourDialogHiddenView = R.id.songHourDialogHiddenView;
        public static final int songLastHourClose = R.id.songLastHourClose;
        public static final int song_choose_amount_confirm = R.id.song_choose_amount_confirm;
        public static final int song_choose_amount_edit = R.id.song_choose_amount_edit;
        public static final int song_choose_close = R.id.song_choose_close;
        public static final int song_choose_custom_cancel = R.id.song_choose_custom_cancel;
        public static final int song_choose_custom_confirm = R.id.song_choose_custom_confirm;
        public static final int song_choose_input_count = R.id.song_choose_input_count;
        public static final int song_choose_input_edit = R.id.song_choose_input_edit;
        public static final int song_choose_input_hint = R.id.song_choose_input_hint;
        public static final int song_choose_input_layout = R.id.song_choose_input_layout;
        public static final int song_square_choose_container = R.id.song_square_choose_container;
        public static final int starAvatar = R.id.starAvatar;
        public static final int starImage = R.id.starImage;
        public static final int star_avatar = R.id.star_avatar;
        public static final int star_level = R.id.star_level;
        public static final int star_tag_arrow = R.id.star_tag_arrow;
        public static final int star_tag_bottom_layout = R.id.star_tag_bottom_layout;
        public static final int star_tag_name = R.id.star_tag_name;
        /**
         * If a view with one of these two ids is a ViewStub, inflating it removes the stub from
         * the tree, after which findViewById with that id returns null unless the stub's
         * inflatedId reuses it; the same holds for float_ball_stub and music_guess_web_stub below.
         */
        public static final int star_tag_zone_stub = R.id.star_tag_zone_stub;
        public static final int star_tag_zone_stub_zoom = R.id.star_tag_zone_stub_zoom;
        public static final int state_image = R.id.state_image;
        public static final int status_container = R.id.status_container;
        public static final int tag_text = R.id.tag_text;
        public static final int talent_headline_avatar = R.id.talent_headline_avatar;
        public static final int talent_headline_badge = R.id.talent_headline_badge;
        public static final int talent_headline_countdown = R.id.talent_headline_countdown;
        public static final int talent_headline_entry = R.id.talent_headline_entry;
        public static final int talent_headline_layout = R.id.talent_headline_layout;
        public static final int talent_headline_text = R.id.talent_headline_text;
        public static final int tickets_text = R.id.tickets_text;
        public static final int timeLabel = R.id.timeLabel;
        public static final int top_bg = R.id.top_bg;
        public static final int top_slot = R.id.top_slot;
        public static final int type_label = R.id.type_label;
        public static final int volume_tag = R.id.volume_tag;
        public static final int vote_button = R.id.vote_button;
        public static final int vote_layout = R.id.vote_layout;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView; each inflate builds a new view
     * tree, and passing a parent with attachToRoot false keeps the root's layout params without
     * adding it to that parent.
     */
    public static final class LayoutRes {
        public static final int aZ = R.layout.aZ;
        public static final int callbackStarDialog = R.layout.callbackStarDialog;
        public static final int dynamicImagesItem = R.layout.dynamicImagesItem;
        public static final int follow_anchor_item = R.layout.follow_anchor_item;
        public static final int follow_remind_layout = R.layout.follow_remind_layout;
        public static final int fragment_headline_reward = R.layout.fragment_headline_reward;
        public static final int fragment_sing_dance_reward = R.layout.fragment_sing_dance_reward;
        public static final int msg_box_item = R.layout.msg_box_item;
        public static final int msg_chat_item = R.layout.msg_chat_item;
        public static final int msg_contract_item = R.layout.msg_contract_item;
        public static final int msg_group_collection_item = R.layout.msg_group_collection_item;
        public static final int msg_interactive_box_item = R.layout.msg_interactive_box_item;
        public static final int msg_tag_item = R.layout.msg_tag_item;
        public static final int multiImageLayout = R.layout.multiImageLayout;
        public static final int musicDialog = R.layout.musicDialog;
        public static final int mvp_show_container = R.layout.mvp_show_container;
        public static final int nZ = R.layout.nZ;
        public static final int recentForecastLayout = R.layout.recentForecastLayout;
        public static final int songLastHourDialog = R.layout.songLastHourDialog;
        public static final int song_choose_amount_input = R.layout.song_choose_amount_input;
        public static final int song_choose_dialog = R.layout.song_choose_dialog;
        public static final int song_square_choose_activity = R.layout.song_square_choose_activity;
        /**
         * star_tag_item and star_tag_item_zoom are two separate layouts; any view id the two
         * declare alike is the same R.id value, so one binding path can serve both for those ids.
         */
        public static final int star_tag_item = R.layout.star_tag_item;
        public static final int star_tag_item_zoom = R.layout.star_tag_item_zoom;
    }

    /**
     * Style ids; a dialog theme is the kind of value Dialog's (Context, int) constructor takes,
     * which LoadingDialog passes straight to super, and a theme of 0 there makes Dialog use the
     * context's default dialog theme.
     */
    public static final class ResStyle {
        public static final int baseDialogTheme = R.style.baseDialogTheme;
        public static final int managedDialogTheme = R.style.managedDialogTheme;
        /**
         * The nested class adds one more level, so its one id is read as ResStyle.dialog.toInt.
         */
        public static final class dialog {
            public static final int toInt = R.style.toInt;
        }

    }

    /**
     * String ids; getString resolves each for the current locale, and getString(id, args) fills
     * format specifiers, throwing an IllegalFormatException when the arguments do not match them.
     */
    public static final class StringIds {
        public static final int follow_back_success = R.string.follow_back_success;
        public static final int gm = R.string.gm;
        public static final int interactive_msg_box_title = R.string.interactive_msg_box_title;
        public static final int load_failed = R.string.load_failed;
        public static final int messageAmountFormat = R.string.messageAmountFormat;
        public static final int request_fail_tip = R.string.request_fail_tip;
        public static final int reward_price_tip_suffix = R.string.reward_price_tip_suffix;
        public static final int song_choose_custom_tip = R.string.song_choose_custom_tip;
        public static final int tag_anim_time = R.string.tag_anim_time;
        public static final int tag_animator = R.string.tag_animator;
    }

    /**
     * Styleable attribute sets for two custom views, laid out as in AppResources: an int[] to pass
     * to obtainStyledAttributes, then indexes into the TypedArray it returns. This class shares
     * only its simple name with AppResources.WebViewStyleable; the two are different classes in
     * different packages.
     */
    public static final class WebViewStyleable {
        /**
         * The TypedArray obtained for FxPlayerListView or FxShimmerView must be recycled after its
         * values are read, and getInt, getDimension and the like return the given default when an
         * attribute is unset.
         */
        public static final int[] FxPlayerListView = R.styleable.FxPlayerListView;
        public static final int FxPlayerListView_borderWidth = R.styleable.FxPlayerListView_borderWidth;
        public static final int FxPlayerListView_itemWidth = R.styleable.FxPlayerListView_itemWidth;
        public static final int FxPlayerListView_maxCount = R.styleable.FxPlayerListView_maxCount;
        public static final int FxPlayerListView_overlap = R.styleable.FxPlayerListView_overlap;
        public static final int[] FxShimmerView = R.styleable.FxShimmerView;
        public static final int FxShimmerView_baseColor = R.styleable.FxShimmerView_baseColor;
        public static final int FxShimmerView_bottomLeftRadius = R.styleable.FxShimmerView_bottomLeftRadius;
        public static final int FxShimmerView_bottomRightRadius = R.styleable.FxShimmerView_bottomRightRadius;
        public static final int FxShimmerView_isCircle = R.styleable.FxShimmerView_isCircle;
        public static final int FxShimmerView_radius = R.styleable.FxShimmerView_radius;
        public static final int FxShimmerView_topLeftRadius = R.styleable.FxShimmerView_topLeftRadius;
        public static final int FxShimmerView_topRightRadius = R.styleable.FxShimmerView_topRightRadius;
    }

    /**
     * The lowercase classes color, drawable, id and layout take R's own nested names, so a use
     * written as R.color.x reads the same here; they are separate classes from ColorIds,
     * DrawableRes, IdRes and LayoutRes.
     */
    public static final class color {
        public static final int music_guess_web_bg = R.color.music_guess_web_bg;
    }

    public static final class drawable {
        /**
         * Same id as DrawableRes.default_avatar, since both read R.drawable.default_avatar;
         * changing that drawable changes what both lookups show.
         */
        public static final int default_avatar = R.drawable.default_avatar;
    }

    public static final class id {
        public static final int float_ball_layout = R.id.float_ball_layout;
        /**
         * float_ball_stub and music_guess_web_stub are ids of their own, apart from
         * float_ball_layout and music_guess_web_layout; which id an inflated view carries depends
         * on the stub and its layout, not on this table.
         */
        public static final int float_ball_stub = R.id.float_ball_stub;
        public static final int float_ball_video_container = R.id.float_ball_video_container;
        public static final int multi_mic_avatar = R.id.multi_mic_avatar;
        public static final int multi_mic_container = R.id.multi_mic_container;
        public static final int multi_mic_overlay = R.id.multi_mic_overlay;
        public static final int multi_mic_surface = R.id.multi_mic_surface;
        public static final int music_guess_float_anchor = R.id.music_guess_float_anchor;
        public static final int music_guess_float_anchor_portrait = R.id.music_guess_float_anchor_portrait;
        public static final int music_guess_loading = R.id.music_guess_loading;
        public static final int music_guess_web_layout = R.id.music_guess_web_layout;
        public static final int music_guess_web_stub = R.id.music_guess_web_stub;
        public static final int music_guess_web_view = R.id.music_guess_web_view;
    }

    public static final class layout {
        public static final int multi_mic_item = R.layout.multi_mic_item;
        public static final int multi_mic_main_item = R.layout.multi_mic_main_item;
    }
}
