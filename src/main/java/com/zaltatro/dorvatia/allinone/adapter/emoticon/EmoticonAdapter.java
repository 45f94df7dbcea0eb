package com.zaltatro.dorvatia.allinone.adapter.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zaltatro.dorvatia.allinone.provider.emoticon.EmoticonProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ResourceResolver;

/**
 * The emoticon side of the resource resolver: the emoticon names of the tables (ordinary and VIP
 * emoticons) are the smiley names a chat text may hold; each name is looked up in its table and
 * resolved to a drawable by the subclass. An emoticon table holds no gifts, effects or badges.
 */
public abstract class EmoticonAdapter implements ResourceResolver {

    public abstract String getEmoticonPath(String id);

    public abstract String getEmoticonAlias(String id);

    public abstract int getDefaultEmoticonId(Context context, String id);

    public abstract int getEmoticonResId(Context context, String id);

    public abstract int getVipEmoticonResId(Context context, String id);

    public abstract int getVipEmoticonDrawableId(Context context, String id);

    public abstract Drawable getEmoticonDrawable(Context context, int drawableId);

    /** The position of the id in the emoticon table, or -1. */
    protected int indexOfEmoticon(String id) {
        return indexOf(EmoticonProvider.emoticonNames, id);
    }

    /** The position of the id in the VIP emoticon table, or -1. */
    protected int indexOfVipEmoticon(String id) {
        return indexOf(EmoticonProvider.vipEmoticonNames, id);
    }

    private static int indexOf(String[] names, String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            if (id.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    /** The ordinary emoticons followed by the VIP ones. */
    @Override
    public String[] getIconNames() {
        String[] names = new String[EmoticonProvider.emoticonNames.length + EmoticonProvider.vipEmoticonNames.length];
        System.arraycopy(EmoticonProvider.emoticonNames, 0, names, 0, EmoticonProvider.emoticonNames.length);
        System.arraycopy(EmoticonProvider.vipEmoticonNames, 0, names, EmoticonProvider.emoticonNames.length,
                EmoticonProvider.vipEmoticonNames.length);
        return names;
    }

    /** The drawable of an ordinary emoticon, else of a VIP one; 0 for an unknown name. */
    @Override
    public int getIconResId(Context context, String itemName) {
        if (indexOfEmoticon(itemName) != -1) {
            return getEmoticonResId(context, itemName);
        }
        return getVipEmoticonResId(context, itemName);
    }

    @Override
    public Drawable getDrawable(Context context, int id) {
        return getEmoticonDrawable(context, id);
    }

    @Override
    public String[] getGiftNames() {
        return new String[0];
    }

    @Override
    public int getGiftResId(Context context, String itemName) {
        return 0;
    }

    @Override
    public String[] getEffectNames() {
        return new String[0];
    }

    @Override
    public String getEffectPath(String itemName) {
        return getEmoticonPath(itemName);
    }

    @Override
    public int getEffectResId(Context context, String itemName) {
        return getDefaultEmoticonId(context, itemName);
    }

    @Override
    public String[] getBadgeNames() {
        return new String[0];
    }

    @Override
    public String getBadgePath(String itemName) {
        return null;
    }

    @Override
    public int getBadgeResId(Context context, String itemName) {
        return 0;
    }
}
