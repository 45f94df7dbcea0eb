package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.util.Pair;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a room widget only while every condition registered for it holds. Each condition is a
 * named flag; the widget is visible when all registered flags are true and gone otherwise. Flags
 * not registered are ignored.
 */
public class WidgetFlagHelper {
    /** The room's features are not switched off. */
    public static final String KEY_FEATURE_DISABLED = "key_feature_disabled";
    /** The red-packet coin entrance does not cover the widget. */
    public static final String KEY_RED_PACKET_COIN = "key_red_packet_coin";

    private final Map<String, Boolean> flags = new LinkedHashMap<>();

    /** New keys start true; keys already registered keep their value. */
    public void registerKeys(View view, String... keys) {
        if (keys != null) {
            for (String key : keys) {
                if (key != null && !flags.containsKey(key)) {
                    flags.put(key, true);
                }
            }
        }
        apply(view);
    }

    public void setFlag(View view, String key, boolean value) {
        if (key != null && flags.containsKey(key)) {
            flags.put(key, value);
        }
        apply(view);
    }

    @SafeVarargs
    public final void setFlags(View view, Pair<String, Boolean>... values) {
        if (values != null) {
            for (Pair<String, Boolean> value : values) {
                if (value != null && value.first != null && flags.containsKey(value.first)) {
                    flags.put(value.first, value.second != null && value.second);
                }
            }
        }
        apply(view);
    }

    public boolean isAllOn() {
        for (Boolean value : flags.values()) {
            if (value == null || !value) {
                return false;
            }
        }
        return true;
    }

    private void apply(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(isAllOn() ? View.VISIBLE : View.GONE);
    }
}
