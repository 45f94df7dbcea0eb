package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * 会话中键盘显示相关逻辑
 */
public class KeyboardChatPresenter extends BaseChatPresenter {
    protected boolean keyboardVisible = false;
    /**
     * Last height saved in preferences, or 0 when none is saved; defaultKeyboardHeight is the
     * 250dp fallback.
     */
    protected int keyboardHeight = 0;

    protected int maxInputLength = 200;

    protected final int defaultKeyboardHeight;

    protected SharedPreferences preferences;
    protected InputMethodManager inputMethodManager;

    public KeyboardChatPresenter(Activity activity, ChatHost host) {
        super(activity, host);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        inputMethodManager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        defaultKeyboardHeight = DisplayUtils.dip2px(activity, 250.0F);
        keyboardHeight = preferences.getInt("pref_moblie_liveroom_keyboard_height", 0);
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void bindView(View sv) {
        super.bindView(sv);
    }


    /**
     * Only visibility is tracked here; the reported height is ignored.
     */
    @Override
    public void onKeyboardChanged(boolean visible, int height) {
        keyboardVisible = visible;
    }
}
