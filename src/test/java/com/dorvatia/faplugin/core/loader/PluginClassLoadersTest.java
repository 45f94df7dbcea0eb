package com.dorvatia.faplugin.core.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.dorvatia.faplugin.core.entity.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in class loaders (PluginLoader loads each plug-in's dex into a WhiteListDexLoader and
 * registers it with the shared loader): a white-listed class always comes from the host, and the
 * shared loader hands a class its parent lacks to the plug-in that claims its prefix or SDK
 * package.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginClassLoadersTest {

    private final List<String> asked = new ArrayList<>();

    /** Stands for a loaded plug-in: it answers the names it holds with a class of the test. */
    private ClassLoader plugin(final String holds, final Class<?> answer) {
        return new ClassLoader(null) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                asked.add(name);
                if (name.equals(holds)) {
                    return answer;
                }
                throw new ClassNotFoundException(name);
            }
        };
    }

    @Test
    public void aClassTheParentLacksIsLoadedByThePluginThatClaimsIt() throws Exception {
        SharedClassLoader shared = new SharedClassLoader(getClass().getClassLoader());
        SharedClassLoader.register("com.testsa.game.,com.testsa.chat.", plugin("com.testsa.game.Board", Runnable.class),
                new PluginInfo("testsa-game", "1", null, null));
        SharedClassLoader.register("com.testsa.sdkplugin.", plugin("org.vendor.testsa.Sdk", Thread.class),
                new PluginInfo("testsa-sdk", "2", "org.vendor.testsa", null));

        assertSame(Runnable.class, shared.loadClass("com.testsa.game.Board"));
        assertSame(Thread.class, shared.loadClass("org.vendor.testsa.Sdk"));
        // The parent answers first: a class of the host never reaches a plug-in.
        assertSame(PluginInfo.class, shared.loadClass(PluginInfo.class.getName()));
        try {
            shared.loadClass("com.testsa.chat.Missing");
            fail();
        } catch (ClassNotFoundException expected) {
            // The plug-in that claims the prefix was asked, and the parent's failure stands.
            assertEquals(true, asked.contains("com.testsa.chat.Missing"));
        }
    }

    @Test
    public void aWhiteListedClassComesFromTheHost() throws Exception {
        ClassLoader host = plugin("com.testsa.host.Api", Runnable.class);
        WhiteListDexLoader loader = new WhiteListDexLoader("/nonexistent/testsa.apk", null, null, host,
                getClass().getClassLoader(), null, new PluginInfo("testsa-wl", "1", null, "com.testsa.host."));
        assertSame(Runnable.class, loader.loadClass("com.testsa.host.Api"));
        assertSame(PluginInfo.class, loader.loadClass(PluginInfo.class.getName()));
        assertEquals("[com.testsa.host.Api]", asked.toString());
    }
}
