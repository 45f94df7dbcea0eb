/*
 * Checks that the ClassifyTabManager singleton keeps one first child tab id per parent, with the
 * latest save winning, and writes the configuration to the disk cache. The test reads the raw
 * cache text back to confirm it.
 */
package com.zaltatro.android.kuqun.main.normal.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.app.storage.cache.disk.CacheManager;
import com.zaltatro.common.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTabManagerTest {

    @Test
    public void theFirstChildTabIsKeptOncePerParentAndStoredOnDisk() {
        ClassifyTabManager manager = ClassifyTabManager.getInstance();
        // The value -1 means the parent has no saved child tab. The test expects parent 3 to start
        // empty in this run.
        assertEquals(-1, manager.getFirstChildTabId(3));

        manager.saveTabSort(3, 12, "hot");
        manager.saveTabSort(7, 40, "new");
        manager.saveTabSort(3, 15, "near");
        // Parent 3 was saved twice, and its later id 15 replaced 12. Parent 7 kept its own 40, so
        // the entries are kept per parent.
        assertEquals(15, manager.getFirstChildTabId(3));
        assertEquals(40, manager.getFirstChildTabId(7));
        assertEquals(-1, manager.getFirstChildTabId(9));

        String stored = CacheManager.getInstance(AppContext.getContext()).getString("kuqun_tab_sort_config");
        // The stored text must hold the latest id 15 and must still contain "hot". Only the first
        // save for parent 3 gave that name.
        assertTrue(stored, stored.contains("\"firstChildTabId\":15") && stored.contains("\"childTabName\":\"hot\""));
    }
}
