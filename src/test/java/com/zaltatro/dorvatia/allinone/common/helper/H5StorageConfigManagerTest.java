/*
 * Drives the web bridge's page-settings command through the provider's own handler table. It saves
 * a JSON object of settings, then asks for keys back as a JSON array. The run helper packs the
 * action name and its payload into a Bundle and calls the command directly. The test checks the
 * bridge's reply, the manager singleton's lookup with a fallback, and the JSON string written to
 * shared prefs.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.common.base.livebase.LiveWebIpcProvider;
import com.zaltatro.dorvatia.web.ipc.entity.IpcResult;
import com.zaltatro.dorvatia.web.ipc.handler.IpcCommand;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings a web page keeps in the app (the web bridge's "PendantManagerConfig" command): saved
 * values come back by key, unknown keys as "", and the store is written to the prefs.
 */
@RunWith(RobolectricTestRunner.class)
public class H5StorageConfigManagerTest {

    private IpcCommand command;

    @Before
    public void setUp() {
        TestHost.install();
        // The handler is found by its command name in the provider's table; if that name were
        // missing, command would be null and every run call would throw.
        command = new LiveWebIpcProvider().getCommandHandlers().get("PendantManagerConfig");
    }

    private IpcResult run(String key, String data) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("data", data);
        // The last two arguments are passed as null; only the returned result is read.
        return command.execute(args, null, null);
    }

    @Test
    public void aPagesSavedSettingsComeBackByKeyAndAreStored() throws Exception {
        run("saveConfig", "{\"tower_defense_notice_display\":\"0\",\"web_theme\":\"dark\"}");
        // One call mixes two saved keys with one never saved, so both the found and the missing
        // cases come back in the same JSON object.
        IpcResult result = run("getConfig", "[\"web_theme\",\"tower_defense_notice_display\",\"never_saved\"]");
        JSONObject config = new JSONObject(result.getData().getString("result"));
        assertEquals("dark", config.getString("web_theme"));
        assertEquals("0", config.getString("tower_defense_notice_display"));
        assertEquals("", config.getString("never_saved"));
        // getConfigValue takes a fallback: the saved "0" wins over "1", while an unsaved key gets
        // the fallback "1" rather than "".
        assertEquals("0", H5StorageConfigManager.getInstance().getConfigValue("tower_defense_notice_display", "1"));
        assertEquals("1", H5StorageConfigManager.getInstance().getConfigValue("never_saved_either", "1"));

        // The whole store is one JSON string under a single prefs key, so this checks that
        // saveConfig persisted the values and did not only hold them in memory.
        String stored = SpUtils.get(RuntimeEnvironment.getApplication(), "sp_key_local_config_info", "");
        assertTrue(stored, new JSONObject(stored).getString("web_theme").equals("dark"));
    }
}
