package com.zaltatro.dorvatia.faflutter;

import com.zaltatro.dorvatia.R;

public final class FlutterResources {

    public static final class ViewResIds {

        public static final int viewId = R.id.content_view;
    }

    public static final class LayoutResIds {

        /**
         * Theme used by every FlutterDialogBase dialog unless getThemeRes is overridden.
         */
        public static final int dialogTheme = 2131624160;
    }
}
