/*
 * Builds typed notices through static factories. Each factory passes a type code to the private
 * constructor and then fills targetId and the fields that type uses. The isType methods compare
 * against the same codes: 1, 7, 8, 10, 13 and 14. Other fields keep their defaults, so readers
 * should check the type before trusting a field.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;

public class Notice
{

    public int amount;
    public int type;
    public String title;
    public int rank;
    public String content;
    public YSNobleLevel nobleLevel;
    public String link;
    public int duration;
    public int quantity;
    public int tier;
    public long targetId;
    private int giftLevel;
    private String text;
    private int extra;
    private int roomType;
    private int pulseCount;

    public static Notice withLevel(long l, int i)
    {
        // Type 1 stores the int as giftLevel, which getGiftLevel returns; isTypeOne matches these
        // notices.
        Notice notice = new Notice(1);
        notice.applyLevel(l, i);
        return notice;
    }

    public static Notice withRoomType(long l, int i)
    {
        Notice notice = new Notice(2);
        notice.applyRoomType(l, i);
        return notice;
    }

    public static Notice withPulse(long l, int i)
    {
        Notice notice = new Notice(3);
        notice.applyPulse(l, i);
        return notice;
    }

    public static Notice withText(long l, String s)
    {
        Notice notice = new Notice(4);
        notice.applyText(l, s);
        return notice;
    }

    public static Notice withExtra(long l, int i)
    {
        Notice notice = new Notice(6);
        notice.applyExtra(l, i);
        return notice;
    }

    public static Notice withLink(long l, String s)
    {
        // Link notices use type 9 and store the string in the public link field.
        Notice notice = new Notice(9);
        notice.applyLink(l, s);
        return notice;
    }

    public static Notice withTitleAndContent(long l, String s, String s1)
    {
        // Type 7 keeps the title and content together, and isTypeSeven matches these notices.
        Notice notice = new Notice(7);
        notice.applyTitleAndContent(l, s, s1);
        return notice;
    }

    public static Notice ofType8(long l)
    {
        // Sets only targetId, and every other field keeps its default.
        Notice notice = new Notice(8);
        notice.targetId = l;
        return notice;
    }

    public static Notice withAmountAndQuantity(long l, int i, int j)
    {
        // Type 10 stores both counts in public fields, and isTypeTen matches these notices.
        Notice notice = new Notice(10);
        notice.targetId = l;
        notice.amount = i;
        notice.quantity = j;
        return notice;
    }

    public static Notice ofType11(long l)
    {
        return new Notice(11);
    }

    public static Notice ofType12(long l)
    {
        return new Notice(12);
    }

    public static Notice withDurationAndRank(long l, int i, int j)
    {
        // Example: withDurationAndRank(42, 30, 3) gives type 13, targetId 42, duration 30 and rank
        // 3, and isTypeThirteen then returns true.
        Notice notice = new Notice(13);
        notice.targetId = l;
        notice.duration = i;
        notice.rank = j;
        return notice;
    }

    public static Notice withNobleLevel(long l, YSNobleLevel ysnoblelevel)
    {
        // Uses code 15, while withTier below uses 14, so isTypeFourteen matches tier notices and
        // not these.
        Notice notice = new Notice(15);
        notice.targetId = l;
        notice.nobleLevel = ysnoblelevel;
        return notice;
    }

    public static Notice withTier(long l, int i)
    {
        Notice notice = new Notice(14);
        notice.targetId = l;
        notice.tier = i;
        return notice;
    }

    public boolean isTypeOne()
    {
        return 1 == type;
    }

    public boolean isTypeEight()
    {
        return 8 == type;
    }

    public boolean isTypeSeven()
    {
        return 7 == type;
    }

    public boolean isTypeTen()
    {
        return 10 == type;
    }

    public boolean isTypeThirteen()
    {
        return 13 == type;
    }

    public boolean isTypeFourteen()
    {
        return 14 == type;
    }

    /**
     * Private, so every notice comes from a factory and carries one of the codes those factories
     * pass.
     */
    private Notice(int i)
    {
        type = i;
    }

    private void applyLevel(long l, int i)
    {
        targetId = l;
        giftLevel = i;
    }

    public int getGiftLevel()
    {
        return giftLevel;
    }

    private void applyRoomType(long l, int i)
    {
        targetId = l;
        roomType = i;
    }

    private void applyPulse(long l, int i)
    {
        targetId = l;
        pulseCount = i;
    }

    private void applyText(long l, String s)
    {
        targetId = l;
        text = s;
    }

    private void applyExtra(long l, int i)
    {
        targetId = l;
        extra = i;
    }

    private void applyLink(long l, String s)
    {
        targetId = l;
        link = s;
    }

    private void applyTitleAndContent(long l, String s, String s1)
    {
        targetId = l;
        title = s;
        content = s1;
    }
}
