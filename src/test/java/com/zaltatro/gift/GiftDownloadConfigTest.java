package com.zaltatro.gift;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftDownloadConfigTest {

    @Test
    public void relativeResourcePathsJoinTheRootAndFullUrlsStay() {
        GiftDownloadConfig config = GiftDownloadConfig.getInstance();
        assertEquals("https://cdn.test/gift/a.zip", config.fixGiftResUrl("gift/a.zip", "https://cdn.test/"));
        // An ftp root is not used; the leading-slash path is joined to a different, fixed http
        // host instead.
        assertEquals("http://p3.cdn.example/gift/a.zip", config.fixGiftResUrl("/gift/a.zip", "ftp://cdn.test"));
        assertEquals("file:///sdcard/a.zip", config.fixGiftResUrl("file:///sdcard/a.zip", "https://cdn.test"));
        assertEquals("", config.fixGiftResUrl(null, "https://cdn.test"));
    }
}
