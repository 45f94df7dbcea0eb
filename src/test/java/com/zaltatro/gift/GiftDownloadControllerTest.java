/*
 * Checks that GiftDownloadController.afterDownload clears an item's isLoading flag when called
 * with download result 2, the result a failed task reports.
 */
package com.zaltatro.gift;

import static org.junit.Assert.assertFalse;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftDownloadControllerTest {

    @Test
    public void aFailedDownloadIsNoLongerReportedAsLoading() {
        AnimationDownloadItem item = new AnimationDownloadItem();
        item.giftId = 9302;
        item.giftUrl = "https://cdn.example/gift/a9302.zip";
        item.isLoading = true;

        // The arguments are the download result 2, error code 0, platform id 9302, a null backup
        // item with backup platform -1, and a null report key.
        GiftDownloadController.getInstance().afterDownload(item, 2, 0, 0L, true, true, 9302, null, -1, 0L, null);

        assertFalse(item.isLoading);
    }
}
