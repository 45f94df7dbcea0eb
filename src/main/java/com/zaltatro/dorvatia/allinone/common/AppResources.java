/*
 * Re-exposes resource ids from the res package's R under nested classes named by resource kind, so
 * callers refer to AppResources instead of R. Each field is read from R when its nested class is
 * initialized, and the two array fields share R's arrays rather than copying them. Capitalized
 * classes (Dimens, Ids, Layouts) and lowercase ones (id, layout, dimen and the rest) both exist,
 * and both id classes hold view ids.
 */
package com.zaltatro.dorvatia.allinone.common;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * Resource ids by kind, as the common widgets and the mini-program pages name them: each field is
 * the id aapt gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class AppResources {

    /**
     * Dimens and dimen are separate holders; a dimension name can be found only in the one that
     * lists it.
     */
    public static final class Dimens {
        public static final int barHeight = R.dimen.barHeight;
    }

    /**
     * View ids also live in the lowercase id class below, so a name missing here may be listed
     * there.
     */
    public static final class Ids {
        public static final int background_image = R.id.background_image;
        public static final int center_container = R.id.center_container;
        public static final int right_container = R.id.right_container;
        public static final int title_area = R.id.title_area;
        public static final int title_text = R.id.title_text;
    }

    /**
     * Layouts holds only the bar layout; the other layouts are in the lowercase layout class.
     */
    public static final class Layouts {
        public static final int top_bar_layout = R.layout.top_bar_layout;
    }

    /**
     * Each field must name a resource that R already defines under that kind, or this class does
     * not compile. The same holds in every nested class.
     */
    public static final class anim {
        public static final int famp_anim_enter = R.anim.famp_anim_enter;
        public static final int famp_anim_exit = R.anim.famp_anim_exit;
    }

    /**
     * This is an attribute id, not a style: it names a theme attribute to resolve, not a style to
     * apply.
     */
    public static final class attr {
        public static final int switchStyle = R.attr.switchStyle;
    }

    /**
     * These are color resource ids, not color values; resolving one to an ARGB value needs a
     * Context or Resources.
     */
    public static final class color {
        public static final int famp_page_bg = R.color.famp_page_bg;
        public static final int mp_ranking_light = R.color.mp_ranking_light;
        public static final int mp_ranking_mine_bg_night = R.color.mp_ranking_mine_bg_night;
        public static final int mp_ranking_title = R.color.mp_ranking_title;
        public static final int mp_rule_tint = R.color.mp_rule_tint;
        public static final int mp_rule_tint_night = R.color.mp_rule_tint_night;
    }

    /**
     * This is a dimension resource id. Its pixel value comes from Resources at runtime, so it can
     * differ by screen configuration.
     */
    public static final class dimen {
        public static final int mp_ranking_dialog_width = R.dimen.mp_ranking_dialog_width;
    }

    /**
     * The night variants are separate resources, so choosing between day and night is left to the
     * caller.
     */
    public static final class drawable {
        public static final int mp_ranking_bg_landscape = R.drawable.mp_ranking_bg_landscape;
        public static final int mp_ranking_bg_portrait = R.drawable.mp_ranking_bg_portrait;
        public static final int mp_ranking_bg_portrait_night = R.drawable.mp_ranking_bg_portrait_night;
        public static final int mp_ranking_mine_bg = R.drawable.mp_ranking_mine_bg;
        public static final int mp_ranking_mine_bg_night = R.drawable.mp_ranking_mine_bg_night;
    }

    /**
     * The largest group, holding view ids for findViewById; each id belongs to whichever layout
     * declares it.
     */
    public static final class id {
        public static final int loading_view = R.id.loading_view;
        public static final int edit = R.id.edit;
        public static final int fa_button_divider = R.id.fa_button_divider;
        public static final int fa_close_button = R.id.fa_close_button;
        public static final int famp_anim_layout = R.id.famp_anim_layout;
        public static final int famp_cancel_button = R.id.famp_cancel_button;
        public static final int famp_close_view = R.id.famp_close_view;
        public static final int famp_confirm_button = R.id.famp_confirm_button;
        public static final int famp_content_layout = R.id.famp_content_layout;
        public static final int famp_extra_button = R.id.famp_extra_button;
        public static final int famp_main_layout = R.id.famp_main_layout;
        public static final int famp_message_text = R.id.famp_message_text;
        public static final int famp_mp_controller = R.id.famp_mp_controller;
        public static final int famp_mp_fragment_container = R.id.famp_mp_fragment_container;
        public static final int famp_share_iv = R.id.famp_share_iv;
        public static final int famp_splash_layout = R.id.famp_splash_layout;
        public static final int famp_thanks_layout = R.id.famp_thanks_layout;
        public static final int flutter_container = R.id.flutter_container;
        public static final int mp_ranking_close = R.id.mp_ranking_close;
        public static final int mp_ranking_list = R.id.mp_ranking_list;
        public static final int mp_ranking_mine_layout = R.id.mp_ranking_mine_layout;
        public static final int mp_ranking_rule = R.id.mp_ranking_rule;
        public static final int mp_ranking_title = R.id.mp_ranking_title;
        public static final int mp_rule_arrow = R.id.mp_rule_arrow;
        public static final int mp_rule_bubble = R.id.mp_rule_bubble;
        public static final int mp_rule_text = R.id.mp_rule_text;
    }

    /**
     * Layout ids, passed to an inflater or to setContentView.
     */
    public static final class layout {
        public static final int fa_mp_alert_dialog = R.layout.fa_mp_alert_dialog;
        public static final int fa_mp_dialog_activity = R.layout.fa_mp_dialog_activity;
        public static final int famp_describe_dialog = R.layout.famp_describe_dialog;
        public static final int famp_fragment_mini_app = R.layout.famp_fragment_mini_app;
        public static final int famp_mp_fragment = R.layout.famp_mp_fragment;
        public static final int flutter_container_fragment = R.layout.flutter_container_fragment;
        public static final int mp_activity_container = R.layout.mp_activity_container;
        public static final int mp_ranking_list_dialog = R.layout.mp_ranking_list_dialog;
        public static final int mp_ranking_rule_popup = R.layout.mp_ranking_rule_popup;
    }

    /**
     * String resource ids. The text comes from a Context or Resources, so the current locale's
     * translation is used.
     */
    public static final class string {
        public static final int switch_off = R.string.switch_off;
        public static final int switch_on = R.string.switch_on;
    }

    /**
     * Style resource ids, applied as themes or window animations by whatever code takes them.
     */
    public static final class style {
        public static final int fa_mp_dialog = R.style.fa_mp_dialog;
        public static final int fa_mp_dialog_anim = R.style.fa_mp_dialog_anim;
        public static final int famp_dialog_animation = R.style.famp_dialog_animation;
        public static final int famp_dialog_theme = R.style.famp_dialog_theme;
        public static final int mp_bottom_in_animation = R.style.mp_bottom_in_animation;
        public static final int mp_dialog = R.style.mp_dialog;
        public static final int mp_right_in_animation = R.style.mp_right_in_animation;
    }

    /**
     * Switch and TextAppearance are attribute arrays for obtainStyledAttributes. Each index field
     * points into its own array, so Switch_ indexes must be used only with Switch, and
     * TextAppearance_ indexes only with TextAppearance.
     */
    public static final class styleable {
        /**
         * Assigning the array copies the reference, so writing an element here changes R's array
         * too.
         */
        public static final int[] Switch = R.styleable.Switch;
        /**
         * An index is a position in the array, not an attribute id. Passing it to a getter on the
         * TypedArray built from that array reads that attribute.
         */
        public static final int Switch_betweenPadding = R.styleable.Switch_betweenPadding;
        public static final int Switch_minSwitchWidth = R.styleable.Switch_minSwitchWidth;
        public static final int Switch_switchTextAppearance = R.styleable.Switch_switchTextAppearance;
        public static final int Switch_textOff = R.styleable.Switch_textOff;
        public static final int Switch_textOn = R.styleable.Switch_textOn;
        public static final int Switch_thumb = R.styleable.Switch_thumb;
        public static final int Switch_thumbChecked = R.styleable.Switch_thumbChecked;
        public static final int Switch_thumbUnchecked = R.styleable.Switch_thumbUnchecked;
        public static final int Switch_thumbWidth = R.styleable.Switch_thumbWidth;
        public static final int Switch_track = R.styleable.Switch_track;
        public static final int[] TextAppearance = R.styleable.TextAppearance;
        public static final int TextAppearance_textColor = R.styleable.TextAppearance_textColor;
        public static final int TextAppearance_textSize = R.styleable.TextAppearance_textSize;
        public static final int TextAppearance_textStyle = R.styleable.TextAppearance_textStyle;
        public static final int TextAppearance_typeface = R.styleable.TextAppearance_typeface;
    }
}
