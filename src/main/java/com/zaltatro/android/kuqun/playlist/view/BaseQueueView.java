/*
 * Callbacks a presenter uses to update a song queue page.
 */
package com.zaltatro.android.kuqun.playlist.view;

public interface BaseQueueView {
    void showMessage(String message);

    void refreshPage();

    void notifySongChanged();

    void onPageShown();

    boolean hasSongs();
}
