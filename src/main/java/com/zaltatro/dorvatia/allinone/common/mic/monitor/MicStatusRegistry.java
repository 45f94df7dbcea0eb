/*
 * A single shared registry that keeps an integer state for each API type and stdKid in a two-level
 * map. The maps are built lazily on the first setStatus, and lookups for unknown keys return 2,
 * the same value a new StatusEntry starts with. removeStatus drops every stdKid under one API
 * type.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicStatusRegistry {

    /**
     * The holder class is loaded on the first getInstance call, and class loading makes that
     * single creation thread-safe without locks.
     */
    private static final class InstanceHolder {
        private static final MicStatusRegistry INSTANCE = new MicStatusRegistry();
    }

    public static MicStatusRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class StatusEntry {
        public int state = 2;
    }

    /**
     * Stays null until the first setStatus; removeStatus and findEntry check for null for that
     * reason.
     */
    private Map<Integer, Map<String, StatusEntry>> statusMap;

    public void removeStatus(int apiType){
        if(statusMap == null){
            return;
        }
        statusMap.remove(apiType);
    }

    public void setStatus(int apiType, String stdKid, int state){
        StatusEntry statusEntry = getOrCreateEntry(apiType, stdKid);
        statusEntry.state = state;
    }

    public int getStatus(int apiType, String stdKid){
        StatusEntry statusEntry = findEntry(apiType, stdKid);
        // With no entry the default 2 is returned, the same value a new StatusEntry holds, so a
        // read before and right after creation agree.
        return statusEntry == null ? 2 : statusEntry.state;
    }

    private StatusEntry findEntry(int apiType, String stdKid){
        if(statusMap == null){
            return null;
        }
        Map<String, StatusEntry> map = statusMap.get(apiType);
        if(map == null){
            return null;
        }
        StatusEntry statusEntry = map.get(stdKid);
        return statusEntry;
    }

    /**
     * Synchronized so two first writers cannot each create their own map or entry and lose one
     * write; ConcurrentHashMap throws NullPointerException for a null stdKid.
     */
    private synchronized StatusEntry getOrCreateEntry(int apiType, String stdKid){
        if(statusMap == null){
            statusMap = new ConcurrentHashMap<>();
        }
        Map<String, StatusEntry> map = statusMap.get(apiType);
        if(map == null){
            map = new ConcurrentHashMap<>();
            statusMap.put(apiType, map);
        }
        StatusEntry statusEntry = map.get(stdKid);
        if(statusEntry == null){
            statusEntry = new StatusEntry();
            map.put(stdKid, statusEntry);
        }
        return statusEntry;
    }

}
