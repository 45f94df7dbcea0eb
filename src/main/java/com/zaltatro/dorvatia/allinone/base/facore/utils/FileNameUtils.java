package com.zaltatro.dorvatia.allinone.base.facore.utils;

/**
 * File names of the records the app stores beside its resources.
 */
public class FileNameUtils {

    /** The name made safe to store as a file name (see NameUtils.convertName). */
    public static String toStorageFileName(String name) {
        return NameUtils.convertName(name);
    }
}
