package com.zaltatro.android.common.gift;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;

import java.io.File;

/**
 * 读取解压后礼物资源目录中的配置（config.txt，JSON），并把其中的相对路径换成资源目录下的绝对路径
 */
final class GiftResConfigReader {

    static final String CONFIG_NAME = "config.txt";

    private GiftResConfigReader() {
    }

    /** The package's config parsed as type; null when the folder has no readable config. */
    static <T> T readConfig(String dirPath, Class<T> type) {
        File file = new File(dirPath, CONFIG_NAME);
        if (!file.isFile()) {
            return null;
        }
        String json = FileUtils.readFile(file.getAbsolutePath());
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, type);
    }

    /** path as an absolute path: a relative one is taken under dirPath; null for an empty path. */
    static String resolve(String dirPath, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (new File(path).isAbsolute()) {
            return path;
        }
        return new File(dirPath, path).getAbsolutePath();
    }

    /** The file name under dirPath as an absolute path when it exists, otherwise null. */
    static String existing(String dirPath, String name) {
        File file = new File(dirPath, name);
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
