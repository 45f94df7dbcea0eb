package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.helper.H5StorageConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The tower defense game's chat push state and the icons of its monsters. The icons come from the
 * H5 storage config (a JSON object from monster id to icon url) and are read once per push.
 */
public class MonsterGameManager {

    private static final String KEY_MONSTER_ICONS = "tower_defense_monster_icons";

    private static volatile MonsterGameManager instance;

    private final SparseArray<String> monsterIcons = new SparseArray<>();

    private boolean iconsLoaded;

    public static MonsterGameManager getInstance() {
        if (instance == null) {
            synchronized (MonsterGameManager.class) {
                if (instance == null) {
                    instance = new MonsterGameManager();
                }
            }
        }
        return instance;
    }

    /** 0 turns the chat push off, so the stored monsters are dropped and read again on the next push. */
    public synchronized void setPushState(int state) {
        if (state == 0) {
            monsterIcons.clear();
            iconsLoaded = false;
        }
    }

    public synchronized String getMonsterIcon(int monsterId) {
        if (!iconsLoaded) {
            loadIcons();
        }
        return monsterIcons.get(monsterId, "");
    }

    private void loadIcons() {
        iconsLoaded = true;
        String value = H5StorageConfigManager.getInstance().getConfigValue(KEY_MONSTER_ICONS, "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    monsterIcons.put(Integer.parseInt(key), json.optString(key));
                } catch (NumberFormatException e) {
                    // not a monster id
                }
            }
        } catch (JSONException e) {
            // malformed config: no icons
        }
    }
}
