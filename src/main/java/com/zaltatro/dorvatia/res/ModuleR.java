package com.zaltatro.dorvatia.res;

import com.zaltatro.dorvatia.res.R;

/**
 * Resource ids of the module pages by kind, as the code names them: each field is the id aapt
 * gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class ModuleR {

    public static final class layout {
        public static final int fx_follow_list_item = R.layout.fx_follow_list_item;
    }
}
