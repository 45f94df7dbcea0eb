/*
 * Reads and writes the current kuqun's id, name, image URL, display name and owner name in
 * PreferenceHelper storage, plus a flag for whether the chat guide was shown. The keys are
 * instance fields set by the constructor, and getInstance hands out one lazily created shared
 * instance. Every value is stored as a string, so the id is written as text and parsed back on
 * read. The id, name and image getters turn a missing value into -1 or an empty string.
 */
package com.zaltatro.android.kuqun;

import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.PreferenceHelper;

public class KuQunPrefs {
    public String displayNameKey;
    public String idKey;
    public String imgUrlKey;
    public String nameKey;
    public String ownerNameKey;
    public String playingKey;
    private String pendingValue;
    private static KuQunPrefs instance;

    /**
     * Created on the first call and reused after that.
     */
    public static KuQunPrefs getInstance() {
        if (instance == null) {
            instance = new KuQunPrefs();
        }
        return instance;
    }

    public KuQunPrefs() {
        this.idKey = "kuqun_id";
        this.nameKey = "kuqun_name";
        this.imgUrlKey = "kuqun_imgurl";
        this.playingKey = "kuqun_playing";
        this.displayNameKey = "kuqun_display_name";
        this.ownerNameKey = "kuqun_owner_name";
        this.pendingValue = "";
    }

    public void setKuqunId(int value) {
        // Stores the int as its decimal text; for example, 42 becomes "42".
        PreferenceHelper.getInstance(AppContext.getContext()).put(this.idKey, String.valueOf(value));
    }

    /**
     * Returns -1 when nothing is stored, the text is empty, or the text does not parse as an int.
     * A parse failure is printed before the fallback. For example, "42" gives 42 and "abc" gives
     * -1.
     */
    public int getKuqunId() {
        String value = PreferenceHelper.getInstance(AppContext.getContext()).getString(this.idKey);
        if (value != null && !TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return -1;
        } else {
            return -1;
        }
    }

    public void setKuqunName(String value) {
        String name = value;
        // String.valueOf turns a null name into the text "null", and getKuqunName then returns
        // that text as it is.
        PreferenceHelper.getInstance(AppContext.getContext()).put(this.nameKey, String.valueOf(name));
    }

    public String getKuqunName() {
        String temp = PreferenceHelper.getInstance(AppContext.getContext()).getString(this.nameKey);

        // Only a missing entry becomes ""; any stored text comes back unchanged.
        return temp == null ? "" : temp;
    }

    public void setKuqunImgUrl(String value) {
        String temp = value;
        PreferenceHelper.getInstance(AppContext.getContext()).put(this.imgUrlKey, String.valueOf(temp));
    }

    public String getKuqunImgUrl() {
        String temp = PreferenceHelper.getInstance(AppContext.getContext()).getString(this.imgUrlKey);

        return temp == null ? "" : temp;
    }

    public void setKuqunDisplayName(String value) {
        String temp = value;
        PreferenceHelper.getInstance(AppContext.getContext()).put(this.displayNameKey, String.valueOf(temp));
    }

    public void setKuqunOwnerName(String value) {
        String temp = value;
        PreferenceHelper.getInstance(AppContext.getContext()).put(this.ownerNameKey, String.valueOf(temp));
    }

    public void setPendingValue(String value) {
        // Kept only in memory on this instance and never written to preferences.
        pendingValue = value;
    }

    private static final String CHAT_GUIDE_SHOWN_KEY = "kuqun_chat_guide_shown";

    /** True until markChatGuideShown has been stored once. */
    public static boolean shouldShowChatGuide() {
        // Any stored value other than "1", including no value at all, means the guide should still
        // be shown.
        return !"1".equals(PreferenceHelper.getInstance(AppContext.getContext()).getString(CHAT_GUIDE_SHOWN_KEY));
    }

    public static void markChatGuideShown() {
        PreferenceHelper.getInstance(AppContext.getContext()).put(CHAT_GUIDE_SHOWN_KEY, "1");
    }
}
