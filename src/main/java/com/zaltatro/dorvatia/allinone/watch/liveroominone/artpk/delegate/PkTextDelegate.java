/*
 * Shows the art PK's texts as a toast over the host activity, and serves as the Delegate behind
 * the ArtPkTextView contract.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract.ArtPkTextView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The PK's short texts to the viewer, shown as a toast over the room.
 */
public class PkTextDelegate extends ResettableMediaDelegate implements ArtPkTextView {

    public PkTextDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void showText(String text) {
        // Null or empty text, and any text while the host is invalid, show no toast.
        if (TextUtils.isEmpty(text) || isHostInvalid()) {
            return;
        }
        FxToast.show(getHostActivity(), text);
    }

    @Override
    public Delegate asDelegate() {
        return this;
    }
}
