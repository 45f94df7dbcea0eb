package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;

/**
 * Parses the PK action messages of the room socket (votes of a PK with or without links).
 */
public class ArtPkMessageParser {

    private static final Gson GSON = new Gson();

    private ArtPkMessageParser() {
    }

    /** The action message of this socket text, or null for empty or malformed text. */
    public static MobilePKActionMsg parse(String msgStr) {
        if (TextUtils.isEmpty(msgStr)) {
            return null;
        }
        try {
            return GSON.fromJson(msgStr, MobilePKActionMsg.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
