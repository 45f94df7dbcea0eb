package com.zaltatro.dorvatia.modul.dynamics.utils;

import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicAtUserEntity;
import com.zaltatro.dorvatia.modul.dynamics.event.DynamicChooseFriendEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The users @-mentioned in the dynamic being edited: the last choice of the friend picker
 * (DynamicChooseFriendEvent), sent with the dynamic as its atUserInfo.
 */
public final class AtUserUtils {

    private static final List<DynamicAtUserEntity> atUsers = new ArrayList<>();

    static {
        EventBus.getDefault().register(new ChooseFriendReceiver());
    }

    private AtUserUtils() {
    }

    /**
     * The chosen users as a JSON array of {"kugouId", "nickName"}; empty when none is chosen.
     */
    public static synchronized String getAtUserInfo() {
        JSONArray array = new JSONArray();
        for (DynamicAtUserEntity user : atUsers) {
            try {
                JSONObject item = new JSONObject();
                item.put("kugouId", user.kugouId);
                item.put("nickName", user.username == null ? "" : user.username);
                array.put(item);
            } catch (JSONException ignored) {
            }
        }
        return atUsers.isEmpty() ? "" : array.toString();
    }

    /**
     * Forgets the last choice, so a new dynamic does not carry the users chosen for an earlier one.
     */
    public static synchronized void clear() {
        atUsers.clear();
    }

    /**
     * Takes each new choice of the friend picker in place of the one before.
     */
    public static class ChooseFriendReceiver {

        public void onEventMainThread(DynamicChooseFriendEvent event) {
            synchronized (AtUserUtils.class) {
                atUsers.clear();
                if (event != null && event.getData() != null) {
                    atUsers.addAll(event.getData());
                }
            }
        }
    }
}
