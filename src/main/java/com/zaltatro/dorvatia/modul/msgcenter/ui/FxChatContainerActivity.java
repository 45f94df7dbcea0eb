package com.zaltatro.dorvatia.modul.msgcenter.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;

/**
 * The chat container of the message centre: shows the fragment named by "extra_fragment" (with
 * the page's extras as its arguments) under a title bar reading "extra_title".
 */
public class FxChatContainerActivity extends FxFragmentContainerActivity2 {

    public static final String EXTRA_TITLE = "extra_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent() != null ? getIntent().getStringExtra(EXTRA_TITLE) : null;
        if (!TextUtils.isEmpty(title)) {
            setTopBarVisible(true);
            setTitle(title);
        } else {
            // Builds the decor before the fragment's view is added: built later (the chat's tips
            // strip asks for it), it would replace the frame that holds the page.
            setTitleBarVisible(false);
        }
    }
}
