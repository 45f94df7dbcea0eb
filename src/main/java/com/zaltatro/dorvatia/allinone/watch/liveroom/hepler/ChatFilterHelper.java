package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The chat filter state of the live room chat: whether filtering is on per room, the filter
 * words (from a ChatFilterEvent value, comma separated) and the last chat text with its sender.
 * reset() forgets all of it when the room is left.
 */
public class ChatFilterHelper {

    private final Map<String, Boolean> roomFilterOn = new HashMap<>();
    private final Set<String> filterWords = new HashSet<>();
    private String lastMessage;
    private long lastSenderKugouId;

    /** Turns filtering on or off for a room. */
    public void updateFilter(String roomId, boolean on) {
        if (roomId != null) {
            roomFilterOn.put(roomId, on);
        }
    }

    /** Replaces the filter words with those of the value (comma separated). */
    public void updateFilter(String value) {
        filterWords.clear();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        for (String word : value.split(",")) {
            String w = word.trim();
            if (!w.isEmpty()) {
                filterWords.add(w);
            }
        }
    }

    /** Remembers the last chat text and its sender. */
    public void updateFilter(String message, long senderKugouId) {
        lastMessage = message;
        lastSenderKugouId = senderKugouId;
    }

    public void reset() {
        roomFilterOn.clear();
        filterWords.clear();
        lastMessage = null;
        lastSenderKugouId = 0;
    }
}
