package com.zaltatro.dorvatia.modul.msgcenter.ui;

import android.os.Bundle;
import android.view.View;

/**
 * The message center opened from the short video pages in its own page: the main message center,
 * always with its title bar (the page has no other one).
 */
public class SvMessageCenterFragment extends MessageCenterFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && !args.containsKey("need_show_title")) {
            args.putBoolean("need_show_title", true);
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
