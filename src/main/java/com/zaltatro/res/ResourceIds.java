/*
 * Holds one integer resource id constant inside a nested Ids class.
 */
package com.zaltatro.res;

/**
 * Resource id constants.
 */
public final class ResourceIds {

    public static final class Ids {

        public static final int resourceId = 2131560877;
    }
}
