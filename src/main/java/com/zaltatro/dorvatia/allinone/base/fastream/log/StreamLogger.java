package com.zaltatro.dorvatia.allinone.base.fastream.log;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

/**
 * The log of the stream layer: each line goes to the base log under the module "stream", tagged
 * with the simple name of the class that wrote it.
 */
public class StreamLogger {
    private static final String MODULE = "stream";

    public static void log(Class<?> source, String message) {
        Logger.debug(MODULE, source.getSimpleName(), message);
    }
}
