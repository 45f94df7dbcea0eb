/*
 * Checks PluginVerifier.verifyPlugin, which compares a digest against the file
 * PluginDownloadManager places for a plugin name and version. The file is absent at first, then
 * written with known bytes whose MD5 is computed here.
 */
package com.zaltatro.dorvatia.dynamic.protocol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorvatia.faplugin.core.FAPlugin;
import com.dorvatia.faplugin.core.PluginSettings;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginVerifierTest {

    @Test
    public void aDownloadedPluginPassesOnlyWithTheMd5OfItsOwnVersion() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        FAPlugin.Loader.init(application, new PluginSettings());
        AppContextHolder.init(application);
        byte[] content = "plugin classes".getBytes(StandardCharsets.UTF_8);
        // %032x keeps leading zeros, so the hex digest is always 32 digits; for example, a digest
        // starting with byte 0x0f begins "0f".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        // No file exists yet for beauty 3, so even the correct digest fails.
        assertFalse(PluginVerifier.verifyPlugin("beauty", "3", md5));

        File file = PluginDownloadManager.getPluginFile("beauty", "3");
        // FileOutputStream does not create folders, so the plugin directory is made first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        assertTrue(PluginVerifier.verifyPlugin("beauty", "3", md5));
        // Every occurrence of the first digit is swapped for 'a', or for 'b' when it already is
        // 'a', so the digest differs at least in that position.
        assertFalse(PluginVerifier.verifyPlugin("beauty", "3", md5.replace(md5.charAt(0), md5.charAt(0) == 'a' ? 'b' : 'a')));
        // Version 4 names a different file, which was never written.
        assertFalse(PluginVerifier.verifyPlugin("beauty", "4", md5));
    }
}
