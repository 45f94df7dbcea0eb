/*
 * Tests that SvFilterManager loads its filter list from preferences only once the filter resource
 * is on disk. Three filters and a last choice of "warm" are written to preferences first. Toggling
 * is then checked to fail with no resource. The test then creates the resource folder with a model
 * file and builds a new manager, which loads the list and restores the choice.
 */
package com.zaltatro.shortvideo.controller.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.shortvideoapp.module.dynamicres.DynamicResPathProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SvFilterManagerTest {

    @Test
    public void filtersLoadOnceTheirResourceIsOnDiskWithNoneFirstAndTheLastChoiceSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        SpUtils.put(app, "KEY_SV_V2_FILTERS", "[{\"name\":\"Cool\",\"android_identity\":\"cool\",\"android_strength\":0.8},"
                + "{\"name\":\"Natural\",\"android_identity\":\"kugou_filter_natural\"},"
                + "{\"name\":\"Warm\",\"android_identity\":\"warm\"}]", true);
        SpUtils.put(app, "KEY_BEAT_LAST_CHOOSE_FILTER_MODE", "warm", true);

        // There is no andFilterV2 resource on disk yet, so turning the filter on reports false.
        assertFalse(new SvFilterManager(app).toggleFilter(true));

        File res = new File(DynamicResPathProvider.getInstance().getResPath("andFilterV2"));
        assertTrue(res.mkdirs() && new File(res, "model.bin").createNewFile());
        // A new instance is built because the first one was created before the resource existed.
        SvFilterManager manager = new SvFilterManager(app);
        assertTrue(manager.toggleFilter(true));

        assertEquals(3, manager.getCount());
        // Index 0 is the none entry, "无", placed before the stored filters.
        assertEquals("无", manager.getName2(0));
        assertEquals("Warm", manager.getCurrentFilter().getName());
        // Index 1 is Cool, the first stored filter. Its model path is the resource root followed
        // by its android_identity.
        assertEquals(DynamicResPathProvider.getInstance().getResRootPath() + "/cool", manager.getModelPath(1));
        // Cool's stored android_strength of 0.8 comes back as its intensity.
        assertEquals(0.8f, manager.getFilterIntensity(1), 0f);
        // Index 7 is past the list, so the current filter falls back to the none entry.
        manager.selectFilter(7);
        assertEquals("无", manager.getCurrentFilter().getName());
    }
}
