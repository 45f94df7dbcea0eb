package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The rooms left out when a list of rooms is handed to the live room for paging. Holds the
 * filtered room ids; a room is filtered only once its id is added.
 */
public class LiveRoomFilterHelper {
    private static final Set<Long> filteredRoomIds = Collections.synchronizedSet(new HashSet<Long>());

    public static boolean isFiltered(long roomId) {
        return filteredRoomIds.contains(roomId);
    }
}
