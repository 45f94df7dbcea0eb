package com.zaltatro.dorvatia.allinone.appresources;

import com.zaltatro.dorvatia.allinone.R;

/**
 * Resource ids by kind, as the code names them: each field is the id aapt gives the resource of
 * that name (R). Only the names the code uses are listed.
 */
public final class ResourceIds {

    public static final class Anim {
        public static final int activityCloseAnim = R.anim.activityCloseAnim;
    }

    public static final class ColorIds {
        public static final int loading_bg_day = R.color.loading_bg_day;
        public static final int loading_bg_night = R.color.loading_bg_night;
    }

    public static final class IdRes {
        public static final int empty_tips = R.id.empty_tips;
        public static final int loading_content = R.id.loading_content;
        public static final int loading_layout_stub = R.id.loading_layout_stub;
        public static final int loading_view = R.id.loading_view;
        public static final int subscribe_btn = R.id.subscribe_btn;
        public static final int video_play_tag = R.id.video_play_tag;
    }

    public static final class StringIds {
        public static final int NetworkErrorAuditText = R.string.NetworkErrorAuditText;
    }
}
