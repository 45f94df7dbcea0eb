/*
 * Public mutable fields describe one chat message: type and subtype, sender name, image url, text,
 * a line count and a level; the constructor maps iconUrl to imageUrl, message to text and lines to
 * count.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class ChatMessageEvent {
    public int type;
    public int subType;
    public String name;
    public String imageUrl;
    public String text;
    public int count;
    public int level;
    public int rank;
    public long roomId;
    /**
     * seq starts at 1 for every new event, and neither constructor changes it.
     */
    public long seq = 1;
    // For a gift send result (GiftController): how many were sent, the gift's mode and its max count.
    public long sendCount;
    public int giftMode;
    public int maxCount;

    public ChatMessageEvent(int type, int subType, String name, String iconUrl, String message, int lines, int level) {
        this.type = type;
        this.subType = subType;
        this.name = name;
        this.imageUrl = iconUrl;
        text = message;
        count = lines;
        this.level = level;
    }

    public ChatMessageEvent(int type, int subType, String name, String iconUrl, String message, int lines) {
        // Leaves level at 0.
        this(type, subType, name, iconUrl, message, lines, 0);
    }
}
