/*
 * Keeps a static list of the live instances of this activity, guarded by its own lock. onCreate
 * adds each page and onDestroy removes it, so a static call can reach every page still open.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.officallive.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog page of the official live channel (route 811492814). Every open page is tracked, so
 * dismissAll can close them all.
 */
public class StarOcDialogAcitivty extends Activity {

    private static final List<StarOcDialogAcitivty> OPEN_PAGES = new ArrayList<>();

    public static void dismissAll() {
        List<StarOcDialogAcitivty> pages;
        synchronized (OPEN_PAGES) {
            // The list is copied under the lock and the pages are finished outside it. The loop
            // never walks the list while onCreate or onDestroy changes it.
            pages = new ArrayList<>(OPEN_PAGES);
        }
        for (StarOcDialogAcitivty page : pages) {
            // Pages that are already finishing are skipped, so finish is not called on them a
            // second time.
            if (!page.isFinishing()) {
                page.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (OPEN_PAGES) {
            OPEN_PAGES.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (OPEN_PAGES) {
            OPEN_PAGES.remove(this);
        }
        super.onDestroy();
    }
}
