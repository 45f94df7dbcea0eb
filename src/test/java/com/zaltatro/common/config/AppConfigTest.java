package com.zaltatro.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.TestHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The group-chat module's config (AppConfig, read by ServerHostUtils for every request host): a
 * cached config file is taken only when it names this install's channel and is not older than the
 * built-in one; any other cache is deleted and the built-in values stay.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private static final ConfigKey HOST = new ConfigKey("test.kuqun.cached_host");

    private static void resetAppContext() throws Exception {
        Field field = AppContext.class.getDeclaredField("sApplication");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // The channel is the host's, which the live base answers.
        TestHost.install();
        resetAppContext();
    }

    @After
    public void tearDown() throws Exception {
        resetAppContext();
    }

    private static File writeCache(String channel) throws Exception {
        JSONObject cache = new JSONObject();
        if (channel != null) {
            cache.put("channelid", channel);
        }
        cache.put(HOST.key, "https://a.host,https://b.host");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(cache.toString().getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void aCacheOfThisChannelIsUsed() throws Exception {
        File cache = writeCache(KuqunFacade.getAppChannelFrom(RuntimeEnvironment.getApplication()));
        AppConfig config = new AppConfig();
        assertEquals("https://a.host,https://b.host", config.getString(HOST));
        assertTrue(cache.exists());
    }

    @Test
    public void aCacheOfAnotherChannelOrWithoutOneIsDeletedAndNotUsed() throws Exception {
        File cache = writeCache("other-channel-" + KuqunFacade.getAppChannelFrom(RuntimeEnvironment.getApplication()));
        assertEquals("", new AppConfig().getString(HOST));
        assertFalse(cache.exists());

        cache = writeCache(null);
        assertEquals("", new AppConfig().getString(HOST));
        assertFalse(cache.exists());
    }
}
