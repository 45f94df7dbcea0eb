package com.zaltatro.dorvatia.allinone.res;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * Resource ids by kind, as the code of the live module names them: each field is the id aapt
 * gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class AppResources {

    public static final class ColorIds {

    }

    public static final class DimenRes {

    }

    public static final class DrawableRes {

    }

    public static final class WebViewStyleable {

    }
}
