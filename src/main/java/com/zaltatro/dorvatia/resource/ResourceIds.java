/*
 * Maps each resource name the rest of the app uses onto its integer id from the generated R class,
 * sorted into nested holder classes. Each field is a public static final copy of one R field, so
 * ResourceIds.Layout.MF_EMPTY and R.layout.MF_EMPTY hold the same value. Either can go to any
 * Android call that takes a resource id, such as inflation, getString, drawable and color lookups,
 * findViewById or obtainStyledAttributes. Holders are grouped by name rather than strictly by
 * type: four read from R.layout, and StringIds, ResourceConfig and layout each mix in other types.
 * So the R type on the right of a line, not the holder name, says what a value may be passed to.
 * The int fields cannot change and no call order applies; the one shared mutable thing is the
 * styleable array, whose elements are reachable through both this class and R.
 */
package com.zaltatro.dorvatia.resource;

import com.zaltatro.dorvatia.resource.R;

/**
 * Resource ids by kind, as the code names them: each field is the id aapt gives the resource of
 * that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    /**
     * Animation ids only; pass one where an anim resource is expected, for example
     * AnimationUtils.loadAnimation(context, Anim.panel_enter), or pass panel_enter and panel_exit
     * together to a call that takes separate enter and exit anim ids.
     */
    public static final class Anim {
        public static final int panel_enter = R.anim.panel_enter;
        public static final int panel_exit = R.anim.panel_exit;
    }

    /**
     * Holds a dimension id, not a size: used directly as pixels it would give a meaningless
     * length, so resolve it first, e.g. resources.getDimensionPixelSize(DimenIds.header_height),
     * which scales the stored value for the current screen density.
     */
    public static final class DimenIds {
        public static final int header_height = R.dimen.header_height;
    }

    /**
     * First of four holders that read from R.layout, with LayoutIds, Layouts and layout; the split
     * is by name only, and every value here can go to LayoutInflater.inflate or setContentView
     * like any other layout id.
     */
    public static final class Layout {
        /**
         * If a layout resource is renamed, the R reference on the right must follow or compilation
         * fails; the field name on the left may stay as it is, since callers see only that name.
         */
        public static final int MF_ANCHOR_PORTRAIT = R.layout.MF_ANCHOR_PORTRAIT;
        public static final int MF_EMPTY = R.layout.MF_EMPTY;
        public static final int MF_HOME_BANNER = R.layout.MF_HOME_BANNER;
        public static final int MF_HOME_OFFICIAL_RECOMMEND = R.layout.MF_HOME_OFFICIAL_RECOMMEND;
        public static final int MF_MODULES = R.layout.MF_MODULES;
        public static final int MF_NEGATIVE_GUIDE = R.layout.MF_NEGATIVE_GUIDE;
        public static final int MF_TALENT_HEADLINE = R.layout.MF_TALENT_HEADLINE;
        public static final int recharge_half_activity = R.layout.recharge_half_activity;
        /**
         * Shares its name with Style.shareDialog, yet the two are different resources, a layout
         * and a style, with different ids, because an aapt id encodes the resource type in one of
         * its bytes; code must pick the holder that matches the call it makes.
         */
        public static final int shareDialog = R.layout.shareDialog;
        public static final int shareItem = R.layout.shareItem;
    }

    /**
     * More layout ids, kept apart from Layout only by grouping; inflating anchorItem or
     * wheelItemLayout uses the same API as inflating a Layout value.
     */
    public static final class LayoutIds {
        public static final int activity_voice_signature_record = R.layout.activity_voice_signature_record;
        public static final int anchorItem = R.layout.anchorItem;
        public static final int digitalAlbumActivity = R.layout.digitalAlbumActivity;
        public static final int exchange_success_dialog = R.layout.exchange_success_dialog;
        public static final int followEmptyItem = R.layout.followEmptyItem;
        public static final int followTitleItem = R.layout.followTitleItem;
        public static final int fragment_recharge_half = R.layout.fragment_recharge_half;
        public static final int funcItem = R.layout.funcItem;
        public static final int ga = R.layout.ga;
        public static final int gift_tip_popup = R.layout.gift_tip_popup;
        public static final int gold_mall_gift_item = R.layout.gold_mall_gift_item;
        public static final int liveAddForecastActivity = R.layout.liveAddForecastActivity;
        public static final int liveForecastManageActivity = R.layout.liveForecastManageActivity;
        public static final int liveForecastSettingActivity = R.layout.liveForecastSettingActivity;
        public static final int rank_area_popup = R.layout.rank_area_popup;
        public static final int rank_web_fragment = R.layout.rank_web_fragment;
        public static final int room_invite_dialog = R.layout.room_invite_dialog;
        public static final int searchGameZoneActivity = R.layout.searchGameZoneActivity;
        public static final int systemMsgActivity = R.layout.systemMsgActivity;
        public static final int user_fans_contribution_layout = R.layout.user_fans_contribution_layout;
        public static final int wheelItemLayout = R.layout.wheelItemLayout;
    }

    /**
     * Single layout id; it differs from the Layout and LayoutIds holders only in the nested name
     * callers write.
     */
    public static final class Layouts {
        public static final int brainInfoFlipItem = R.layout.brainInfoFlipItem;
    }

    /**
     * A mixed group: default_avatar copies an R.drawable id and every other field an R.color id,
     * so colors here go to a color lookup such as ContextCompat.getColor(context,
     * ResourceConfig.online_icon_color), while default_avatar goes to a drawable lookup or
     * ImageView.setImageResource.
     */
    public static final class ResourceConfig {
        public static final int agreement_tips_bg = R.color.agreement_tips_bg;
        public static final int agreement_tips_text = R.color.agreement_tips_text;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int editButtonTextColor = R.color.editButtonTextColor;
        public static final int intimacy_gray_text = R.color.intimacy_gray_text;
        public static final int intimacy_light_text = R.color.intimacy_light_text;
        public static final int online_icon_color = R.color.online_icon_color;
        public static final int sing_coin_tips_color = R.color.sing_coin_tips_color;
        public static final int star_coin_tips_color = R.color.star_coin_tips_color;
    }

    /**
     * Mostly string ids for getString or TextView.setText(int), but two fields read from other R
     * types, as noted at each; the holder name does not fix the type.
     */
    public static final class StringIds {
        public static final int alreadyLiked = R.string.alreadyLiked;
        public static final int connect_mic_request_failed = R.string.connect_mic_request_failed;
        public static final int contribution_empty_text = R.string.contribution_empty_text;
        /**
         * Copies an R.drawable id, so it belongs with drawable lookups, not getString.
         */
        public static final int dm = R.drawable.dm;
        public static final int h = R.string.h;
        public static final int l = R.string.l;
        public static final int likeFailed = R.string.likeFailed;
        public static final int loadFailedTip = R.string.loadFailedTip;
        public static final int love_show_label = R.string.love_show_label;
        /**
         * Each _lite string stands beside its full form (love_show_label with
         * love_show_label_lite, tab_label_type_29 with tab_label_type_29_lite); both ids exist
         * side by side and nothing in this holder chooses between them, so the caller decides
         * which to show.
         */
        public static final int love_show_label_lite = R.string.love_show_label_lite;
        public static final int muteUnavailable = R.string.muteUnavailable;
        public static final int networkError = R.string.networkError;
        public static final int networkUnavailable = R.string.networkUnavailable;
        /**
         * network_error and networkError, like no_network and networkUnavailable, are separate R
         * entries with separate ids; changing the text of one leaves the other as it was.
         */
        public static final int network_error = R.string.network_error;
        public static final int no_network = R.string.no_network;
        public static final int r = R.string.r;
        public static final int record_permission_hint = R.string.record_permission_hint;
        public static final int s = R.string.s;
        /**
         * Copies an R.color id, so it needs a color lookup even though it sits among strings.
         */
        public static final int t = R.color.t;
        public static final int tab_label_default = R.string.tab_label_default;
        public static final int tab_label_default_im_square = R.string.tab_label_default_im_square;
        /**
         * The number in each tab_label_type_ name is part of the R name, not a value the code
         * computes; to go from a tab type such as 27 to tab_label_type_27, code has to map it
         * explicitly, since an id cannot be built from a number without a runtime lookup by name.
         */
        public static final int tab_label_type_25 = R.string.tab_label_type_25;
        public static final int tab_label_type_27 = R.string.tab_label_type_27;
        public static final int tab_label_type_29 = R.string.tab_label_type_29;
        public static final int tab_label_type_29_lite = R.string.tab_label_type_29_lite;
    }

    /**
     * One string id in its own holder; it is read the same way as any StringIds value.
     */
    public static final class StringRes {
        public static final int errorTip = R.string.errorTip;
    }

    /**
     * Style ids name themes or view styles; pass them where an API takes one, for example as the
     * theme argument of a Dialog constructor, not to a layout inflater.
     */
    public static final class Style {
        public static final int shareDialog = R.style.shareDialog;
    }

    /**
     * Styleable entries come as one array plus index fields: StackCardsView lists attribute ids,
     * and each StackCardsView_ int is a position in that array, not an attribute id itself.
     */
    public static final class Styleable {
        /**
         * Holds the same array object R holds, not a copy, so a write into its elements is seen
         * through R.styleable.StackCardsView too. A custom view passes it to
         * context.obtainStyledAttributes(attrs, Styleable.StackCardsView) and gets a TypedArray
         * whose slots follow this array's order.
         */
        public static final int[] StackCardsView = R.styleable.StackCardsView;
        /**
         * Index into that TypedArray: typedArray.getInt(Styleable.StackCardsView_maxCards,
         * fallback) reads the maxCards attribute and returns the fallback when the XML leaves it
         * unset; offsetRatio and scaleFactor are read the same way with the getter matching their
         * declared format.
         */
        public static final int StackCardsView_maxCards = R.styleable.StackCardsView_maxCards;
        public static final int StackCardsView_offsetRatio = R.styleable.StackCardsView_offsetRatio;
        public static final int StackCardsView_scaleFactor = R.styleable.StackCardsView_scaleFactor;
    }

    /**
     * Every field here is an R.drawable id, well beyond tab icons; each value goes to
     * ImageView.setImageResource, View.setBackgroundResource or a drawable lookup.
     */
    public static final class TabIconRes {
        public static final int banner_placeholder = R.drawable.banner_placeholder;
        public static final int bg_recharge_confirm = R.drawable.bg_recharge_confirm;
        public static final int bg_sing_recharge_confirm = R.drawable.bg_sing_recharge_confirm;
        public static final int defaultAvatar = R.drawable.defaultAvatar;
        public static final int errorIcon = R.drawable.errorIcon;
        public static final int fansPlateBadge = R.drawable.fansPlateBadge;
        public static final int ic_gashapon_arrow = R.drawable.ic_gashapon_arrow;
        public static final int ic_recharge_tips_arrow = R.drawable.ic_recharge_tips_arrow;
        public static final int iconAnchorCenter = R.drawable.iconAnchorCenter;
        public static final int iconDiamondClub = R.drawable.iconDiamondClub;
        public static final int iconMedal = R.drawable.iconMedal;
        public static final int iconMessage = R.drawable.iconMessage;
        public static final int iconMinePageTab = R.drawable.iconMinePageTab;
        public static final int iconProfit = R.drawable.iconProfit;
        public static final int iconRecentlyRead = R.drawable.iconRecentlyRead;
        public static final int iconRecharge = R.drawable.iconRecharge;
        public static final int iconTaskList = R.drawable.iconTaskList;
        public static final int intimacy_gray_bg = R.drawable.intimacy_gray_bg;
        public static final int intimacy_light_bg = R.drawable.intimacy_light_bg;
        /**
         * State pairs such as likedIcon and unlikedIcon, or muteOnIcon and muteOffIcon, are
         * separate drawables with separate ids, so switching state means setting the other id
         * rather than changing one drawable.
         */
        public static final int likedIcon = R.drawable.likedIcon;
        public static final int loadFailedIcon = R.drawable.loadFailedIcon;
        public static final int muteOffIcon = R.drawable.muteOffIcon;
        public static final int muteOnIcon = R.drawable.muteOnIcon;
        public static final int noMessageIcon = R.drawable.noMessageIcon;
        public static final int privacyIconHidden = R.drawable.privacyIconHidden;
        public static final int privacyIconLimited = R.drawable.privacyIconLimited;
        public static final int privacyIconPublic = R.drawable.privacyIconPublic;
        public static final int rank_area_arrow_normal = R.drawable.rank_area_arrow_normal;
        public static final int rank_area_arrow_selected = R.drawable.rank_area_arrow_selected;
        public static final int rank_error_icon = R.drawable.rank_error_icon;
        public static final int rise_arrow = R.drawable.rise_arrow;
        public static final int singer_badge = R.drawable.singer_badge;
        public static final int special_follow_bg = R.drawable.special_follow_bg;
        /**
         * tab_icon_type_25 through tab_icon_type_29 are distinct drawables named by number; as
         * with the tab labels, a caller holding only the number must map it to the right field
         * itself.
         */
        public static final int tab_icon_type_25 = R.drawable.tab_icon_type_25;
        public static final int tab_icon_type_27 = R.drawable.tab_icon_type_27;
        public static final int tab_icon_type_28 = R.drawable.tab_icon_type_28;
        public static final int tab_icon_type_29 = R.drawable.tab_icon_type_29;
        public static final int unlikedIcon = R.drawable.unlikedIcon;
        public static final int voice_sign_icon_bg = R.drawable.voice_sign_icon_bg;
        public static final int voice_sign_pause_icon = R.drawable.voice_sign_pause_icon;
        public static final int voice_sign_play_icon = R.drawable.voice_sign_play_icon;
        public static final int voice_sign_record_icon = R.drawable.voice_sign_record_icon;
        public static final int voice_sign_upload_icon = R.drawable.voice_sign_upload_icon;
    }

    /**
     * View ids for findViewById. An id is not tied to one layout, so the same value can name views
     * in many layouts; a lookup returns the first match below whichever root it is called on, or
     * null when that root holds none.
     */
    public static final class ViewIds {
        public static final int Ft = R.id.Ft;
        public static final int GUIDE_CONTAINER = R.id.GUIDE_CONTAINER;
        public static final int GUIDE_VIEW = R.id.GUIDE_VIEW;
        public static final int HOLDER_ROOM_ID = R.id.HOLDER_ROOM_ID;
        public static final int albumList = R.id.albumList;
        public static final int avatar = R.id.avatar;
        public static final int bO = R.id.bO;
        public static final int badge = R.id.badge;
        /**
         * The _first and _second ids come in matching sets of button, image, item, subtitle and
         * title, so filling two banner slots means looking up the same five names with each
         * suffix.
         */
        public static final int banner_button_first = R.id.banner_button_first;
        public static final int banner_button_second = R.id.banner_button_second;
        public static final int banner_flipper = R.id.banner_flipper;
        public static final int banner_image_first = R.id.banner_image_first;
        public static final int banner_image_second = R.id.banner_image_second;
        public static final int banner_item_first = R.id.banner_item_first;
        public static final int banner_item_second = R.id.banner_item_second;
        public static final int banner_subtitle_first = R.id.banner_subtitle_first;
        public static final int banner_subtitle_second = R.id.banner_subtitle_second;
        public static final int banner_title_first = R.id.banner_title_first;
        public static final int banner_title_second = R.id.banner_title_second;
        public static final int brainBannerContainer = R.id.brainBannerContainer;
        /**
         * Stub and container ids are separate, brainBannerStub beside brainBannerContainer and
         * brainInfoStub beside brainInfoFlipper; a lookup must use the id the current view tree
         * actually declares.
         */
        public static final int brainBannerStub = R.id.brainBannerStub;
        public static final int brainInfoAvatar = R.id.brainInfoAvatar;
        public static final int brainInfoCountdown = R.id.brainInfoCountdown;
        public static final int brainInfoFlipper = R.id.brainInfoFlipper;
        public static final int brainInfoSmallIcon = R.id.brainInfoSmallIcon;
        public static final int brainInfoStub = R.id.brainInfoStub;
        public static final int brainInfoText = R.id.brainInfoText;
        public static final int btn_back = R.id.btn_back;
        public static final int btn_confirm_recharge = R.id.btn_confirm_recharge;
        public static final int cancelButton = R.id.cancelButton;
        public static final int cb_agreement = R.id.cb_agreement;
        public static final int channel_label = R.id.channel_label;
        public static final int circleView = R.id.circleView;
        public static final int close_button = R.id.close_button;
        public static final int commentButton = R.id.commentButton;
        public static final int commentCount = R.id.commentCount;
        public static final int content_panel = R.id.content_panel;
        public static final int contribution_recycler_view = R.id.contribution_recycler_view;
        public static final int dialog_bg_image = R.id.dialog_bg_image;
        public static final int diamond_king_view = R.id.diamond_king_view;
        public static final int downloadButton = R.id.downloadButton;
        public static final int downloadProgress = R.id.downloadProgress;
        public static final int downloadStatus = R.id.downloadStatus;
        public static final int downloadText = R.id.downloadText;
        public static final int emptyContainer = R.id.emptyContainer;
        public static final int emptyIcon = R.id.emptyIcon;
        /**
         * emptyText and empty_text, like loadingView and loading_view further down, are different
         * ids; a lookup with one will not find a view declared in XML with the other.
         */
        public static final int emptyText = R.id.emptyText;
        public static final int emptyView = R.id.emptyView;
        public static final int empty_text = R.id.empty_text;
        public static final int exchange_button = R.id.exchange_button;
        public static final int flipperFirstText = R.id.flipperFirstText;
        public static final int flipperSecondText = R.id.flipperSecondText;
        public static final int followEmptyTitle = R.id.followEmptyTitle;
        public static final int followLiveCount = R.id.followLiveCount;
        public static final int followSortDesc = R.id.followSortDesc;
        public static final int followTitle = R.id.followTitle;
        public static final int follow_button = R.id.follow_button;
        public static final int forecastContentEdit = R.id.forecastContentEdit;
        public static final int forecastDate = R.id.forecastDate;
        public static final int forecastDateLayout = R.id.forecastDateLayout;
        public static final int forecastPublish = R.id.forecastPublish;
        public static final int forecastRules = R.id.forecastRules;
        public static final int forecastRulesTitle = R.id.forecastRulesTitle;
        public static final int forecastTabLayout = R.id.forecastTabLayout;
        public static final int forecastTime = R.id.forecastTime;
        public static final int forecastTimeLayout = R.id.forecastTimeLayout;
        public static final int forecastViewPager = R.id.forecastViewPager;
        public static final int forecastWordCount = R.id.forecastWordCount;
        /**
         * fragmentContainer here and id.fragment_container further down are two different ids; a
         * fragment transaction must name the one the inflated layout declares.
         */
        public static final int fragmentContainer = R.id.fragmentContainer;
        public static final int funcIcon = R.id.funcIcon;
        public static final int funcName = R.id.funcName;
        public static final int funcValue = R.id.funcValue;
        public static final int gift_gold_num = R.id.gift_gold_num;
        public static final int gift_image = R.id.gift_image;
        public static final int gift_info_button = R.id.gift_info_button;
        public static final int gift_name = R.id.gift_name;
        public static final int gift_recycler = R.id.gift_recycler;
        public static final int gvEmoji = R.id.gvEmoji;
        public static final int headlineBarLayout = R.id.headlineBarLayout;
        public static final int headlineBarStub = R.id.headlineBarStub;
        public static final int headlineList = R.id.headlineList;
        public static final int info_layout = R.id.info_layout;
        public static final int intimacy_background = R.id.intimacy_background;
        public static final int intimacy_icon = R.id.intimacy_icon;
        public static final int intimacy_label = R.id.intimacy_label;
        public static final int intimacy_text = R.id.intimacy_text;
        public static final int invite_avatar = R.id.invite_avatar;
        public static final int invite_enter_button = R.id.invite_enter_button;
        public static final int invite_tip_text = R.id.invite_tip_text;
        public static final int jE = R.id.jE;
        public static final int jF = R.id.jF;
        public static final int layout_price_tips = R.id.layout_price_tips;
        public static final int likeButton = R.id.likeButton;
        public static final int likeCount = R.id.likeCount;
        public static final int ll_agreement = R.id.ll_agreement;
        public static final int ll_channel_pay = R.id.ll_channel_pay;
        public static final int ll_direct_pay = R.id.ll_direct_pay;
        public static final int loadingView = R.id.loadingView;
        public static final int loading_view = R.id.loading_view;
        public static final int mask_view = R.id.mask_view;
        public static final int messageBadge = R.id.messageBadge;
        public static final int mineEntryFuncList = R.id.mineEntryFuncList;
        public static final int mineEntryHeader = R.id.mineEntryHeader;
        public static final int mineEntryHeaderBg = R.id.mineEntryHeaderBg;
        public static final int mineEntryLoading = R.id.mineEntryLoading;
        public static final int mineEntryRetry = R.id.mineEntryRetry;
        public static final int mine_tab_layout = R.id.mine_tab_layout;
        public static final int mine_view_pager = R.id.mine_view_pager;
        public static final int muteButton = R.id.muteButton;
        public static final int name_layout = R.id.name_layout;
        public static final int nickname = R.id.nickname;
        public static final int ok_button = R.id.ok_button;
        public static final int online_icon = R.id.online_icon;
        public static final int page_indicator = R.id.page_indicator;
        public static final int party_view = R.id.party_view;
        public static final int plain_dialog_bg = R.id.plain_dialog_bg;
        public static final int plate_tag = R.id.plate_tag;
        public static final int preview_container = R.id.preview_container;
        public static final int preview_time = R.id.preview_time;
        public static final int privacyCloseIcon = R.id.privacyCloseIcon;
        public static final int privacySettingEntry = R.id.privacySettingEntry;
        public static final int privacyStatusText = R.id.privacyStatusText;
        public static final int privacyTypeEntry = R.id.privacyTypeEntry;
        public static final int rank_area_error = R.id.rank_area_error;
        public static final int rank_area_list = R.id.rank_area_list;
        public static final int rank_area_loading_container = R.id.rank_area_loading_container;
        public static final int rank_text = R.id.rank_text;
        public static final int rank_web_content = R.id.rank_web_content;
        public static final int rank_web_empty = R.id.rank_web_empty;
        public static final int rank_web_error = R.id.rank_web_error;
        public static final int rank_web_loading = R.id.rank_web_loading;
        public static final int recyclerView = R.id.recyclerView;
        public static final int redDot = R.id.redDot;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int rich_level = R.id.rich_level;
        public static final int rightBarContainer = R.id.rightBarContainer;
        public static final int right_container = R.id.right_container;
        public static final int room_label = R.id.room_label;
        public static final int root_layout = R.id.root_layout;
        public static final int rv_recharge_options = R.id.rv_recharge_options;
        public static final int shareGrid = R.id.shareGrid;
        public static final int shareItemIcon = R.id.shareItemIcon;
        public static final int shareItemLabel = R.id.shareItemLabel;
        public static final int special_follow = R.id.special_follow;
        public static final int star_king = R.id.star_king;
        public static final int star_level = R.id.star_level;
        public static final int success_gift_image = R.id.success_gift_image;
        public static final int success_gift_name = R.id.success_gift_name;
        public static final int success_receive_text = R.id.success_receive_text;
        public static final int tab_bar = R.id.tab_bar;
        public static final int taskBadge = R.id.taskBadge;
        public static final int tipContent = R.id.tipContent;
        public static final int tip_text = R.id.tip_text;
        public static final int title_view_switcher = R.id.title_view_switcher;
        public static final int tv_balance_detail = R.id.tv_balance_detail;
        public static final int tv_call_coin_tips = R.id.tv_call_coin_tips;
        public static final int tv_channel_pay_agreement = R.id.tv_channel_pay_agreement;
        public static final int tv_coin_balance = R.id.tv_coin_balance;
        public static final int tv_direct_pay_agreement = R.id.tv_direct_pay_agreement;
        public static final int tv_lack_balance = R.id.tv_lack_balance;
        public static final int tv_more_pay_way = R.id.tv_more_pay_way;
        public static final int tv_recharge_link = R.id.tv_recharge_link;
        public static final int tv_recharge_tips = R.id.tv_recharge_tips;
        public static final int underline = R.id.underline;
        public static final int v_recharge_content = R.id.v_recharge_content;
        public static final int valueFlipper = R.id.valueFlipper;
        public static final int videoLocationTag = R.id.videoLocationTag;
        public static final int view_pager = R.id.view_pager;
        public static final int voice_sign_action_button = R.id.voice_sign_action_button;
        public static final int voice_sign_delete_button = R.id.voice_sign_delete_button;
        public static final int voice_sign_main_icon = R.id.voice_sign_main_icon;
        public static final int voice_sign_next_tip_button = R.id.voice_sign_next_tip_button;
        public static final int voice_sign_play_button = R.id.voice_sign_play_button;
        public static final int voice_sign_recorded_text = R.id.voice_sign_recorded_text;
        public static final int voice_sign_time_text = R.id.voice_sign_time_text;
        public static final int voice_sign_timer_view = R.id.voice_sign_timer_view;
        public static final int voice_sign_tip_text = R.id.voice_sign_tip_text;
        public static final int wheelItemText = R.id.wheelItemText;
    }

    /**
     * Lowercase holders such as this one share their names with R's nested classes, but every
     * right-hand side is qualified through R and so reads R's member class; code outside must
     * write ResourceIds.color to reach this one.
     */
    public static final class color {
        public static final int system_msg_content_text = R.color.system_msg_content_text;
        public static final int system_msg_topic_text = R.color.system_msg_topic_text;
    }

    /**
     * Dimension id again; resolve it through Resources before treating it as a pixel offset.
     */
    public static final class dimen {
        public static final int expo_bottom_offset = R.dimen.expo_bottom_offset;
    }

    /**
     * The _0 and _1 suffixes line up with string.fx_recharge_tab_text_0 and _1, so for tab index 1
     * a caller uses fx_recharge_tab_bg_1, fx_recharge_tab_icon_1 and fx_recharge_tab_text_1,
     * choosing each field by hand.
     */
    public static final class drawable {
        public static final int auth_middle_fail_icon = R.drawable.auth_middle_fail_icon;
        public static final int auth_middle_success_icon = R.drawable.auth_middle_success_icon;
        public static final int fx_recharge_tab_bg_0 = R.drawable.fx_recharge_tab_bg_0;
        public static final int fx_recharge_tab_bg_1 = R.drawable.fx_recharge_tab_bg_1;
        public static final int fx_recharge_tab_icon_0 = R.drawable.fx_recharge_tab_icon_0;
        public static final int fx_recharge_tab_icon_1 = R.drawable.fx_recharge_tab_icon_1;
        public static final int joy_menu_default_icon = R.drawable.joy_menu_default_icon;
        public static final int mine_default_avatar = R.drawable.mine_default_avatar;
        public static final int system_msg_icon_placeholder = R.drawable.system_msg_icon_placeholder;
    }

    /**
     * Another R.id holder, the same id type as ViewIds; the split changes only how callers spell
     * the reference, not what findViewById does with the value.
     */
    public static final class id {
        public static final int ai_photo_edit = R.id.ai_photo_edit;
        public static final int ai_photo_tips = R.id.ai_photo_tips;
        public static final int auth_middle_close_btn = R.id.auth_middle_close_btn;
        public static final int auth_middle_hint_text = R.id.auth_middle_hint_text;
        public static final int auth_middle_message_text = R.id.auth_middle_message_text;
        public static final int auth_middle_status_icon = R.id.auth_middle_status_icon;
        public static final int auth_middle_status_text = R.id.auth_middle_status_text;
        public static final int auth_middle_submit_btn = R.id.auth_middle_submit_btn;
        public static final int auth_middle_view_switcher = R.id.auth_middle_view_switcher;
        public static final int channel_container = R.id.channel_container;
        public static final int coins_to_recv = R.id.coins_to_recv;
        public static final int fragment_container = R.id.fragment_container;
        public static final int fx_recharge_channel_bottom = R.id.fx_recharge_channel_bottom;
        public static final int fx_recharge_channel_confirm = R.id.fx_recharge_channel_confirm;
        public static final int fx_recharge_entrance = R.id.fx_recharge_entrance;
        public static final int fx_recharge_entrance_arrow = R.id.fx_recharge_entrance_arrow;
        public static final int fx_recharge_entrance_desc = R.id.fx_recharge_entrance_desc;
        public static final int fx_recharge_entrance_icon = R.id.fx_recharge_entrance_icon;
        public static final int fx_tab_icon = R.id.fx_tab_icon;
        public static final int fx_tab_text = R.id.fx_tab_text;
        public static final int joy_menu_icon = R.id.joy_menu_icon;
        public static final int joy_menu_layout = R.id.joy_menu_layout;
        public static final int joy_menu_red_point = R.id.joy_menu_red_point;
        public static final int joy_menu_stub = R.id.joy_menu_stub;
        public static final int mine_avatar = R.id.mine_avatar;
        public static final int mine_customer_service = R.id.mine_customer_service;
        public static final int mine_nickname = R.id.mine_nickname;
        public static final int mine_profile_entry = R.id.mine_profile_entry;
        public static final int mine_scan = R.id.mine_scan;
        public static final int mine_sign = R.id.mine_sign;
        public static final int mine_signal_entry = R.id.mine_signal_entry;
        public static final int mine_tab_view = R.id.mine_tab_view;
        public static final int money_to_pay = R.id.money_to_pay;
        public static final int system_msg_action = R.id.system_msg_action;
        public static final int system_msg_action_divider = R.id.system_msg_action_divider;
        public static final int system_msg_banner = R.id.system_msg_banner;
        public static final int system_msg_content = R.id.system_msg_content;
        public static final int system_msg_icon = R.id.system_msg_icon;
        public static final int system_msg_time = R.id.system_msg_time;
        public static final int system_msg_title = R.id.system_msg_title;
    }

    /**
     * Fourth layout holder; every field reads from R.layout except placeholder_view.
     */
    public static final class layout {
        public static final int activity_auth_middle_state = R.layout.activity_auth_middle_state;
        public static final int activity_main_me_page = R.layout.activity_main_me_page;
        public static final int fragment_mine_header = R.layout.fragment_mine_header;
        public static final int fragment_mine_tab = R.layout.fragment_mine_tab;
        public static final int fx_recharge_channel_dialog = R.layout.fx_recharge_channel_dialog;
        public static final int fx_recharge_top_tab = R.layout.fx_recharge_top_tab;
        public static final int item_system_msg = R.layout.item_system_msg;
        /**
         * Copies an R.id value, so it is a view id for lookups such as findViewById, not a layout
         * to inflate, even though it sits in this holder.
         */
        public static final int placeholder_view = R.id.placeholder_view;
        public static final int singer_tab_list = R.layout.singer_tab_list;
    }

    /**
     * String ids; fx_recharge_tab_text_0 and _1 pair by suffix with the same-numbered tab
     * drawables in the drawable holder.
     */
    public static final class string {
        public static final int auth_middle_certify_count_hint = R.string.auth_middle_certify_count_hint;
        public static final int dy_photo_out_limit = R.string.dy_photo_out_limit;
        public static final int fx_recharge_tab_text_0 = R.string.fx_recharge_tab_text_0;
        public static final int fx_recharge_tab_text_1 = R.string.fx_recharge_tab_text_1;
        public static final int request_fail_tip = R.string.request_fail_tip;
        public static final int system_msg_default_title = R.string.system_msg_default_title;
    }

    /**
     * Style id; like Style.shareDialog it goes where an API takes a style or theme resource.
     */
    public static final class style {
        public static final int recharge_channel_dialog = R.style.recharge_channel_dialog;
    }
}
