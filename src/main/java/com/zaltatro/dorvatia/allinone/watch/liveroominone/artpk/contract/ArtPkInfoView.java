package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The PK info area of the room (shown while the room is in a PK) as the art PK's controller
 * drives it.
 */
public interface ArtPkInfoView {

    void bindView(View view);

    Delegate asDelegate();
}
