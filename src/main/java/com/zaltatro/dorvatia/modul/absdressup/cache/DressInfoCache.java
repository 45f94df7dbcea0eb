package com.zaltatro.dorvatia.modul.absdressup.cache;

import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.absdressup.entity.UserDressInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The dress data of users: the current user's own dress, and per room the dress of other users
 * with the version it was fetched for. Dress change messages of a room tell the latest version of
 * a user's dress; an entry is up to date while it was fetched for that version.
 */
public class DressInfoCache {

    private static class Entry {
        UserDressInfo info;
        // version the cached info was fetched for
        String version;
        // latest version announced for the user in the room
        String latestVersion;
    }

    private static final DressInfoCache INSTANCE = new DressInfoCache();

    private UserDressInfo mineDressInfo;
    private final Map<Long, Map<String, Entry>> rooms = new HashMap<>();

    public static DressInfoCache getInstance() {
        return INSTANCE;
    }

    private DressInfoCache() {
    }

    public synchronized UserDressInfo getMineDressInfo() {
        return mineDressInfo;
    }

    public synchronized void setMineDressInfo(UserDressInfo info) {
        mineDressInfo = info;
    }

    private Entry entry(long roomId, String userId, boolean create) {
        Map<String, Entry> room = rooms.get(roomId);
        if (room == null) {
            if (!create) {
                return null;
            }
            room = new HashMap<>();
            rooms.put(roomId, room);
        }
        Entry entry = room.get(userId);
        if (entry == null && create) {
            entry = new Entry();
            room.put(userId, entry);
        }
        return entry;
    }

    /** The cached dress of the user in the room, or null. */
    public synchronized UserDressInfo getDressInfo(long roomId, String userId) {
        Entry entry = entry(roomId, userId, false);
        return entry != null ? entry.info : null;
    }

    /** Stores the dress of a user (by its kugou id) as fetched for the given version. */
    public synchronized void putDressInfo(long roomId, UserDressInfo info, String version) {
        if (info == null || TextUtils.isEmpty(info.getKugouId())) {
            return;
        }
        Entry entry = entry(roomId, info.getKugouId(), true);
        entry.info = info;
        entry.version = version;
    }

    /** Records the latest version of the user's dress announced in the room. */
    public synchronized void put(long roomId, String userId, String version) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        entry(roomId, userId, true).latestVersion = version;
    }

    /**
     * The version to ask the server for: the latest one announced in the room, else the one the
     * cached dress was fetched for; null when nothing is known.
     */
    public synchronized String getVersion(long roomId, String userId) {
        Entry entry = entry(roomId, userId, false);
        if (entry == null) {
            return null;
        }
        return entry.latestVersion != null ? entry.latestVersion : entry.version;
    }

    /** Whether a dress is cached for the user and no newer version was announced since. */
    public synchronized boolean isUpToDate(long roomId, String userId) {
        Entry entry = entry(roomId, userId, false);
        if (entry == null || entry.info == null) {
            return false;
        }
        return entry.latestVersion == null || TextUtils.equals(entry.latestVersion, entry.version);
    }

    public synchronized void clearRoom(long roomId) {
        rooms.remove(roomId);
    }
}
