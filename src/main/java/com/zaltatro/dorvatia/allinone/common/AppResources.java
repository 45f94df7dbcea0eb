package com.zaltatro.dorvatia.allinone.common;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * Resource ids by kind, as the common widgets and the mini-program pages name them: each field is
 * the id aapt gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class AppResources {

    public static final class Dimens {
        public static final int barHeight = R.dimen.barHeight;
    }

    public static final class Ids {
        public static final int background_image = R.id.background_image;
        public static final int center_container = R.id.center_container;
        public static final int right_container = R.id.right_container;
        public static final int title_area = R.id.title_area;
        public static final int title_text = R.id.title_text;
    }

    public static final class Layouts {
        public static final int top_bar_layout = R.layout.top_bar_layout;
    }

    public static final class anim {
    }

    public static final class attr {
        public static final int switchStyle = R.attr.switchStyle;
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
        public static final int loading_view = R.id.loading_view;
    }

    public static final class layout {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
    }
}
