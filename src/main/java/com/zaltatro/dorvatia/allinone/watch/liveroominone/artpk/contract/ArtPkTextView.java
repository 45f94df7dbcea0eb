package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The PK's short texts to the viewer (e.g. a notice of the PK's state) as the art PK's
 * controller hands them on.
 */
public interface ArtPkTextView {

    void showText(String text);

    Delegate asDelegate();
}
