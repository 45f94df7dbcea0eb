/*
 * Gathers the app's generated resource ids under nested holder classes grouped by resource kind,
 * so calling code can refer to them by kind. Every field holds the same int as the R field of the
 * same name, so it can be passed anywhere that R field could. No field holds a resolved value:
 * each is an id that still has to be turned into an animation, color, view, layout, stream, string
 * or drawable through a Context, Resources or a View. Several holders share one kind of id, so a
 * name is only found in the holder that declares it.
 */
package com.zaltatro.dorvatia.resources;

import com.zaltatro.dorvatia.resources.R;

/**
 * Resource ids by kind, as the code names them: each field is the id aapt gives the resource of
 * that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    /**
     * R.anim ids, the kind AnimationUtils.loadAnimation and Activity.overridePendingTransition
     * take. They are plain ints, so nothing is loaded until such a call is made.
     */
    public static final class Anim {
        public static final int backIn = R.anim.backIn;
        public static final int backOut = R.anim.backOut;
        public static final int forwardIn = R.anim.forwardIn;
        public static final int forwardOut = R.anim.forwardOut;
    }

    /**
     * Holds one R.color id. It is an id, not an ARGB value, so drawing code must resolve it, for
     * example with ContextCompat.getColor, before using it as a color.
     */
    public static final class Color {
        public static final int topRightText = R.color.topRightText;
    }

    /**
     * R.color ids as well, kept apart from Color; each still needs resolving through a Context or
     * Resources to get the actual color or ColorStateList.
     */
    public static final class Colors {
        public static final int highlightText = R.color.highlightText;
        public static final int locationNormalText = R.color.locationNormalText;
        public static final int tabNormalText = R.color.tabNormalText;
    }

    /**
     * An R.id view id, found in a layout with findViewById; the lookup returns null when the
     * inflated layout has no view with this id.
     */
    public static final class Id {
        public static final int blacklistRoot = R.id.blacklistRoot;
    }

    /**
     * R.layout ids for LayoutInflater.inflate or Activity.setContentView; each names a layout
     * file, not a view.
     */
    public static final class Layout {
        public static final int blacklistActivity = R.layout.blacklistActivity;
        public static final int locationPanel = R.layout.locationPanel;
        public static final int tabSelector = R.layout.tabSelector;
    }

    /**
     * More R.layout ids, in a separate holder from Layout; inflating any of them gives a new view
     * tree on each call.
     */
    public static final class LayoutIds {
        public static final int atUserItem = R.layout.atUserItem;
        public static final int official_recommend_item = R.layout.official_recommend_item;
        public static final int titleItem = R.layout.titleItem;
    }

    /**
     * One R.layout id, held alone in its own holder.
     */
    public static final class LayoutRes {
        public static final int violation_item = R.layout.violation_item;
    }

    /**
     * An R.raw id; its bytes are read through Resources.openRawResource, which returns a stream
     * the caller must close.
     */
    public static final class RawIds {
        public static final int province_city_data = R.raw.province_city_data;
    }

    /**
     * Despite the holder's name, each field is an R.color id, not a setting; it still has to be
     * resolved to a color before use.
     */
    public static final class ResourceConfig {
        public static final int blurMaskColor = R.color.blurMaskColor;
        public static final int coverPlaceholderColor = R.color.coverPlaceholderColor;
        public static final int highlightColor = R.color.highlightColor;
        public static final int stateEnabledBackground = R.color.stateEnabledBackground;
        public static final int tagFreeColor = R.color.tagFreeColor;
        public static final int tagPaidColor = R.color.tagPaidColor;
        public static final int thumbnailPlaceholder = R.color.thumbnailPlaceholder;
    }

    /**
     * R.string ids for Context.getString or Resources.getString. A string with format specifiers
     * takes its arguments through getString(int, Object...), and the count and types passed must
     * match the specifiers in the string resource.
     */
    public static final class StringIds {
        public static final int auth_promote_default_hint = R.string.auth_promote_default_hint;
        public static final int auth_promote_discount_hint = R.string.auth_promote_discount_hint;
        public static final int me_follow_count_format = R.string.me_follow_count_format;
    }

    /**
     * Mostly R.drawable ids, resolved with ContextCompat.getDrawable or passed to
     * ImageView.setImageResource. emptyIcon alone comes from R.id, so it names a view, not an
     * image.
     */
    public static final class TabIconRes {
        public static final int albumCoverDefault = R.drawable.albumCoverDefault;
        public static final int auditFailedLabelBg = R.drawable.auditFailedLabelBg;
        public static final int collapse_arrow = R.drawable.collapse_arrow;
        public static final int countBadgeIcon = R.drawable.countBadgeIcon;
        /**
         * This value is a view id, so it only works with findViewById and not with drawable
         * loaders.
         */
        public static final int emptyIcon = R.id.emptyIcon;
        public static final int expand_arrow = R.drawable.expand_arrow;
        public static final int negativeReportBackground = R.drawable.negativeReportBackground;
        public static final int partyRoom = R.drawable.partyRoom;
        public static final int placeholder = R.drawable.placeholder;
        public static final int singerLevelIcon = R.drawable.singerLevelIcon;
        public static final int stateDisabledBackground = R.drawable.stateDisabledBackground;
        public static final int typeLabelBg = R.drawable.typeLabelBg;
    }

    /**
     * R.id view ids, found with findViewById in the layouts that declare them. This holder shares
     * its name with the common ViewIds class, whose ids come from View.generateViewId instead, so
     * the import decides which one a caller gets.
     */
    public static final class ViewIds {
        public static final int albumCover = R.id.albumCover;
        public static final int albumIcon = R.id.albumIcon;
        public static final int albumName = R.id.albumName;
        public static final int albumPriceTag = R.id.albumPriceTag;
        public static final int auth_promote_entrance = R.id.auth_promote_entrance;
        public static final int auth_promote_hint = R.id.auth_promote_hint;
        public static final int backToProvince = R.id.backToProvince;
        public static final int cityList = R.id.cityList;
        public static final int cityListContainer = R.id.cityListContainer;
        public static final int city_wheel = R.id.city_wheel;
        public static final int clearText = R.id.clearText;
        public static final int faAvatarIv = R.id.faAvatarIv;
        public static final int faCheckCb = R.id.faCheckCb;
        public static final int faNameTv = R.id.faNameTv;
        public static final int listContainer = R.id.listContainer;
        public static final int locationPicker = R.id.locationPicker;
        public static final int locationText = R.id.locationText;
        public static final int me_follow_container = R.id.me_follow_container;
        public static final int me_follow_count = R.id.me_follow_count;
        public static final int me_follow_item = R.id.me_follow_item;
        public static final int me_follow_list = R.id.me_follow_list;
        public static final int me_follow_more = R.id.me_follow_more;
        public static final int me_follow_scale_area = R.id.me_follow_scale_area;
        public static final int moreProvince = R.id.moreProvince;
        public static final int mvBlurCover = R.id.mvBlurCover;
        public static final int mvCover = R.id.mvCover;
        public static final int mvLikeCount = R.id.mvLikeCount;
        public static final int mvLikeIcon = R.id.mvLikeIcon;
        public static final int mvPlayCount = R.id.mvPlayCount;
        public static final int mvSelfVisibleIcon = R.id.mvSelfVisibleIcon;
        public static final int mvSelfVisibleLabel = R.id.mvSelfVisibleLabel;
        public static final int mvStatusLabel = R.id.mvStatusLabel;
        public static final int mvTitle = R.id.mvTitle;
        public static final int official_item_arrow = R.id.official_item_arrow;
        public static final int official_item_cover = R.id.official_item_cover;
        public static final int official_item_cover_layout = R.id.official_item_cover_layout;
        public static final int official_item_star_first = R.id.official_item_star_first;
        public static final int official_item_star_layout = R.id.official_item_star_layout;
        public static final int official_item_star_second = R.id.official_item_star_second;
        public static final int official_item_tag_layout = R.id.official_item_tag_layout;
        public static final int official_item_tag_name = R.id.official_item_tag_name;
        public static final int official_item_tag_subname = R.id.official_item_tag_subname;
        public static final int official_item_title = R.id.official_item_title;
        public static final int official_recommend_list = R.id.official_recommend_list;
        public static final int official_recommend_title = R.id.official_recommend_title;
        public static final int provinceList = R.id.provinceList;
        public static final int province_wheel = R.id.province_wheel;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int statusView = R.id.statusView;
        public static final int tabOne = R.id.tabOne;
        public static final int tabThree = R.id.tabThree;
        public static final int tabTwo = R.id.tabTwo;
        public static final int tagIconCache = R.id.tagIconCache;
        public static final int violation_category = R.id.violation_category;
        public static final int violation_content = R.id.violation_content;
        public static final int violation_desc = R.id.violation_desc;
        public static final int violation_divider = R.id.violation_divider;
        public static final int violation_expand = R.id.violation_expand;
        public static final int violation_points = R.id.violation_points;
        public static final int violation_points_label = R.id.violation_points_label;
        public static final int violation_tag = R.id.violation_tag;
        public static final int violation_time = R.id.violation_time;
        public static final int violation_type = R.id.violation_type;
    }

    /**
     * Lower-case holder that takes the same name as R's own color class; its fields are R.color
     * ids that need resolving like those in Color.
     */
    public static final class color {
        public static final int live_status_text = R.color.live_status_text;
        public static final int offline_status_text = R.color.offline_status_text;
    }

    /**
     * R.drawable ids under R's own lower-case name; each is resolved with
     * ContextCompat.getDrawable or set on an ImageView by id.
     */
    public static final class drawable {
        public static final int live_status_bg = R.drawable.live_status_bg;
        public static final int living_animation = R.drawable.living_animation;
        public static final int official_singer_badge = R.drawable.official_singer_badge;
        public static final int party_status_bg = R.drawable.party_status_bg;
        public static final int singer_badge = R.drawable.singer_badge;
    }

    /**
     * R.id view ids under R's own lower-case name, in addition to Id and ViewIds; findViewById
     * returns null for any of them that the searched layout lacks.
     */
    public static final class id {
        public static final int anchor_avatar = R.id.anchor_avatar;
        public static final int guard_tag = R.id.guard_tag;
        public static final int intimacy_nameplate = R.id.intimacy_nameplate;
        public static final int intimacy_rise_tips = R.id.intimacy_rise_tips;
        public static final int item_content = R.id.item_content;
        public static final int item_extra = R.id.item_extra;
        public static final int live_icon = R.id.live_icon;
        public static final int live_status_container = R.id.live_status_container;
        public static final int live_status_text = R.id.live_status_text;
        public static final int name_layout = R.id.name_layout;
        public static final int nick_name = R.id.nick_name;
        public static final int room_label = R.id.room_label;
        public static final int room_slogan = R.id.room_slogan;
        public static final int singer_icon = R.id.singer_icon;
        public static final int song_name = R.id.song_name;
        public static final int status_icon = R.id.status_icon;
        public static final int total_intimacy = R.id.total_intimacy;
    }

    /**
     * One R.layout id under R's own lower-case name, passed to LayoutInflater.inflate like the ids
     * in Layout.
     */
    public static final class layout {
        public static final int anchor_list_item = R.layout.anchor_list_item;
    }

    /**
     * One R.string id, read with getString like the fields in StringIds; the text comes from the
     * string resources, not from this class.
     */
    public static final class string {
        public static final int living = R.string.living;
    }
}
