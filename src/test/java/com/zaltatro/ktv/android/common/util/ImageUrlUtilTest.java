package com.zaltatro.ktv.android.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gift images of the group chat (GiftMessage, GiftAnimAgent): a relative path is joined to the
 * image host, and the thumbnail size suffix is added only where the folder serves that size.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUrlUtilTest {

    @Test
    public void aThumbnailJoinsTheHostOnceAndAddsTheSizeOnlyWhereItIsServed() {
        ImageUrlUtil.baseUrl = "";
        assertEquals("http://img.sing.example/v2/sing_img/a.jpg_160x160.jpg",
                ImageUrlUtil.toThumbnailUrl("/v2/sing_img/a.jpg"));
        assertEquals("http://img.sing.example/v2/sing_img/b.png_160x160.png",
                ImageUrlUtil.toThumbnailUrl("/sing_img/b.png"));
        // Already sized, or a folder that has no 160 size: as it is.
        assertEquals("http://h/sing_img/c.jpg_88x88.jpg", ImageUrlUtil.toThumbnailUrl("http://h/sing_img/c.jpg_88x88.jpg"));
        assertEquals("http://img.sing.example/v2/sing_album/d.jpg", ImageUrlUtil.toThumbnailUrl("/sing_album/d.jpg"));
        assertEquals("", ImageUrlUtil.toThumbnailUrl(""));
    }

    @Test
    public void joinedPathsHaveOneSlashAndBrokenOnesAreDropped() {
        assertEquals("http://h/x/a.png", ImageUrlUtil.joinUrl("http://h/x/", "/a.png"));
        assertEquals("http://h/x/a.png", ImageUrlUtil.joinUrl("http://h/x", "a.png"));
        assertEquals("a.png", ImageUrlUtil.joinUrl("", "a.png"));
        ImageUrlUtil.baseUrl = "http://imge.example";
        assertEquals("", ImageUrlUtil.resolveUrl("/usericon/165/20160113/20160113180717663307.jpg"));
        ImageUrlUtil.baseUrl = "";
    }
}
