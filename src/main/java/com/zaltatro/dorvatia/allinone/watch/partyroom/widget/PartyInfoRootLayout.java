package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the party room's info area (R.id.party_info_root); PartyMediaUserLogoDelegate sizes it
 * to a square or to its parent.
 */
public class PartyInfoRootLayout extends RelativeLayout {

    public PartyInfoRootLayout(Context context) {
        super(context);
    }

    public PartyInfoRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartyInfoRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
