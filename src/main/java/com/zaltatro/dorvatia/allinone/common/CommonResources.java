package com.zaltatro.dorvatia.allinone.common;

import com.zaltatro.dorvatia.allinone.common.R;

/**
 * Resource ids by kind, as the code names them: each field is the id aapt gives the resource of
 * that name (R). Only the names the code uses are listed.
 */
public final class CommonResources {

    public static final class Styleable {
        public static final int[] RoundConstraintLayout = R.styleable.RoundConstraintLayout;
        public static final int RoundConstraintLayout_cornerRadius = R.styleable.RoundConstraintLayout_cornerRadius;
    }
}
