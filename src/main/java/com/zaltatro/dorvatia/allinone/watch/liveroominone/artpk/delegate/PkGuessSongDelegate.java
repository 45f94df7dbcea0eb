/*
 * Shows the title of a guess-the-song round in the bound view. Start and update both go through
 * show(), so an update only rewrites the title and keeps the view visible. Finish, any state
 * change and destroy all hide the view.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.ArtPkGuessListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.entity.ArtPkGuessEntity;

/**
 * The guess-the-song round of an art PK: its title shows while a round is running, and goes when
 * the round or the whole guessing ends.
 */
public class PkGuessSongDelegate extends ResettableMediaDelegate implements ArtPkGuessListener {

    public PkGuessSongDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void bindView(View view) {
        // The view may arrive as a ViewStub; inflating it gives the real view that super.bindView
        // stores and that show() and hide() then work on.
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        super.bindView(view);
    }

    @Override
    public void onGuessStart(ArtPkGuessEntity entity) {
        show(entity);
    }

    @Override
    public void onGuessUpdate(ArtPkGuessEntity entity) {
        show(entity);
    }

    @Override
    public void onGuessFinish(ArtPkGuessEntity entity) {
        hide();
    }

    @Override
    public void onGuessStateChanged(int state) {
        // Every state value hides the view, whatever the number is.
        hide();
    }

    private void show(ArtPkGuessEntity entity) {
        // Before binding, a null entity, or once the host is invalid, nothing changes.
        if (view == null || entity == null || isHostInvalid()) {
            return;
        }
        // The title is set only when the bound view is a TextView; any other view just becomes
        // visible.
        if (view instanceof TextView) {
            ((TextView) view).setText(entity.title);
        }
        view.setVisibility(View.VISIBLE);
    }

    private void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy2() {
        hide();
    }
}
