/*
 * Shows the number of the running guess-the-song round in the bound view. Start, update and finish
 * events all set the text to the zero-based index plus one and make the view visible. Any state
 * change hides it, and so does destroy. Nothing is shown before a view is bound or after the host
 * becomes invalid.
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
 * The count of the guess-the-song rounds of an art PK: the number of the running round (its index,
 * from 1) shows while the rounds run, and goes when the guessing ends.
 */
public class GuessSongCountDelegate extends ResettableMediaDelegate implements ArtPkGuessListener {

    public GuessSongCountDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void bindView(View view) {
        // A stub is inflated, and the inflated view is what gets bound.
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        super.bindView(view);
    }

    @Override
    public void onGuessStart(ArtPkGuessEntity entity) {
        showCount(entity);
    }

    @Override
    public void onGuessUpdate(ArtPkGuessEntity entity) {
        showCount(entity);
    }

    @Override
    public void onGuessFinish(ArtPkGuessEntity entity) {
        showCount(entity);
    }

    /**
     * The state value is not checked. Any change hides the count until the next start, update or
     * finish shows it again.
     */
    @Override
    public void onGuessStateChanged(int state) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void showCount(ArtPkGuessEntity entity) {
        // Events after the host is gone are ignored, so a finished room is not redrawn.
        if (view == null || entity == null || isHostInvalid()) {
            return;
        }
        // Only a TextView gets the number. Any other bound view is just made visible. Index 0
        // shows as "1".
        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(entity.index + 1));
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy2() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
