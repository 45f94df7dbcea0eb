/*
 * Checks how ConfigManager reads server addresses from its cache file and reads back a config
 * saved by UrlConfigUpdater. Setup installs a live base whose application is Robolectric's and
 * prepares the config manager on a separate thread, joining it before going on. It then makes sure
 * the cache file's directory exists. Each test either writes JSON into that file and reloads, or
 * calls the updater's private save by reflection, and then reads values through FxConfigKey
 * lookups on the same singleton. The tests share that singleton, and their keys do not overlap.
 */
package com.zaltatro.dorvatia.core.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.adapter.host.FxFacadeAdapter;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaNavigatorProvider;
import com.zaltatro.dorvatia.common.base.livebase.LiveApplicationDelegateImpl;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The server addresses that the start loads (ApplicationInitializer: initAsync): the copy the
 * last run cached is taken only when it was fetched for this channel; alternatives are split at '|';
 * a config the updater fetched and stored is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    /**
     * The config manager's cache file, taken only after preparation has finished.
     */
    private File cache;

    @Before
    public void setUp() throws Exception {
        // The live base of the start (FxApplication.initLiveBase), whose application is the test's.
        LiveBaseManager.setApi(new LiveApplicationDelegateImpl() {
            @Override
            public FxFacadeAdapter getApplicationProvider() {
                // The facade adapter gives back the same Robolectric application as the delegate
                // itself.
                return new DorvatiaNavigatorProvider() {
                    @Override
                    public Application getApplication() {
                        return RuntimeEnvironment.getApplication();
                    }
                };
            }

            @Override
            public Application getApplication() {
                return RuntimeEnvironment.getApplication();
            }
        });
        // The request threads prepare the config; the main thread may not.
        Thread prepare = new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().checkPrepared();
            }
        });
        prepare.start();
        // Joining here makes preparation finish before the file path is asked for or any value is
        // read.
        prepare.join();
        cache = ConfigManager.getInstance().getConfigFile();
        // Creates the parent directory so the stream in cacheAndReload can create the file; the
        // boolean result is not checked.
        cache.getParentFile().mkdirs();
    }

    /**
     * Overwrites the cache file with the given JSON as UTF-8 and closes it before reload, so
     * reload sees the whole text.
     */
    private void cacheAndReload(String json) throws Exception {
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ConfigManager.getInstance().reload();
    }

    @Test
    public void theCachedConfigOfThisChannelIsTakenWithItsAlternativeAddresses() throws Exception {
        // The channel id is written as a string to match the string-valued "channelid" entry.
        String channel = String.valueOf(LiveBaseManager.getInstance().getChannelId());
        cacheAndReload("{\"channelid\":\"" + channel + "\",\"test.room.url\":\"https://a.example/x|https://b.example/x\",\"test.count\":\"7\"}");
        FxConfigKey url = new FxConfigKey("test.room.url");
        // getValue gives only the part before '|', getValues gives both alternatives, getIntValue
        // parses "7", and an absent key reads as "" rather than null.
        assertEquals("https://a.example/x", ConfigManager.getInstance().getValue(url));
        assertArrayEquals(new String[] {"https://a.example/x", "https://b.example/x"}, ConfigManager.getInstance().getValues(url));
        assertEquals(7, ConfigManager.getInstance().getIntValue(new FxConfigKey("test.count")));
        assertEquals("", ConfigManager.getInstance().getValue(new FxConfigKey("test.absent")));
    }

    @Test
    public void aFetchedConfigThatTheUpdaterStoresIsReadBack() throws Exception {
        // saveIfNewer is private and static, so it is invoked with a null target on an int id and
        // a JSON text. It returns true when it saves, and the id 5 is then read back under
        // ApiUrls.LAST_ID.
        java.lang.reflect.Method save = UrlConfigUpdater.class.getDeclaredMethod("saveIfNewer", int.class, String.class);
        save.setAccessible(true);
        assertEquals(true, save.invoke(null, 5, "{\"test.fetched.url\":\"https://e.example\"}"));
        assertEquals("https://e.example", ConfigManager.getInstance().getValue(new FxConfigKey("test.fetched.url")));
        assertEquals(5, ConfigManager.getInstance().getIntValue(ApiUrls.LAST_ID));
    }

    @Test
    public void aCacheOfAnotherChannelOrWithoutOneIsDeletedUnread() throws Exception {
        // Adding one to this channel's id always gives a different channel.
        String other = String.valueOf(LiveBaseManager.getInstance().getChannelId() + 1);
        cacheAndReload("{\"channelid\":\"" + other + "\",\"test.other.url\":\"https://c.example\"}");
        assertFalse(cache.exists());
        assertEquals("", ConfigManager.getInstance().getValue(new FxConfigKey("test.other.url")));

        // A cache with no channelid entry is deleted and ignored just like one from another
        // channel.
        cacheAndReload("{\"test.nochannel.url\":\"https://d.example\"}");
        assertFalse(cache.exists());
        assertEquals("", ConfigManager.getInstance().getValue(new FxConfigKey("test.nochannel.url")));
    }
}
