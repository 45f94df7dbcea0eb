package com.zaltatro.dorvatia.allinone.common.upload.bss;

import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

import java.io.File;

/** The file's MD5 that a chunked upload's complete step sends (hex, "" for no file). */
public class FileMd5Util {

    public static String getMd5(File file) {
        return HashUtils.getFileMd5(file);
    }
}
