package com.zaltatro.common.msgcenter.emoticon;

import android.content.Context;
import android.content.res.Resources;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.provider.emoticon.EmoticonProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in emoticons of the chat input: the names of the emoticon table and, at the same
 * index, the drawable of each. Only the names whose drawable the app's resources hold are listed.
 */
public class EmoticonRes {

    public static final String[] names;
    public static final int[] resIds;

    static {
        List<String> foundNames = new ArrayList<>();
        List<Integer> foundIds = new ArrayList<>();
        Context context = AppContext.getContext();
        if (context != null) {
            Resources res = context.getResources();
            for (String name : EmoticonProvider.emoticonNames) {
                int id = res.getIdentifier(name, "drawable", context.getPackageName());
                if (id != 0) {
                    foundNames.add(name);
                    foundIds.add(id);
                }
            }
        }
        names = foundNames.toArray(new String[0]);
        resIds = new int[foundIds.size()];
        for (int i = 0; i < resIds.length; i++) {
            resIds[i] = foundIds.get(i);
        }
    }

    /** The position of the name in the table, or -1. */
    public static int indexOf(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
