/*
 * Contract for reading an unzipped gift resource at filePth and storing the parsed animation
 * config on the DownloadResItem, throwing on failure.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftResourceConfig;

public interface GiftDownloadProcessor {

    /**
     * @param filePth -- 解压文件路径
     */
    void process(String filePth, GiftResourceConfig giftResourceConfig, DownloadResItem item) throws Exception;
}
