package com.zaltatro.dorvatia.faflutter;

import com.zaltatro.dorvatia.R;

public final class FlutterResources {

    public static final class ViewResIds {

        public static final int viewId = R.id.content_view;

        /** The app's name, the share title when a Flutter page gives none. */
        public static final int appName = R.string.app_name;
    }

    public static final class LayoutResIds {

        /**
         * Theme used by every FlutterDialogBase dialog unless getThemeRes is overridden.
         */
        public static final int dialogTheme = 2131624160;
    }
}
