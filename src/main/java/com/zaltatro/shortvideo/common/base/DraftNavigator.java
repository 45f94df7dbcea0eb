package com.zaltatro.shortvideo.common.base;

import android.content.Context;

import com.zaltatro.dorvatia.router.FARouterManager;

/**
 * Opens the page of the user's short video drafts (route 392091977, the draft page).
 */
public class DraftNavigator {

    private static final int PAGE_DRAFT = 392091977;

    public static void openDraftPage(Context context) {
        if (context != null) {
            FARouterManager.getInstance().startActivity(context, PAGE_DRAFT);
        }
    }
}
