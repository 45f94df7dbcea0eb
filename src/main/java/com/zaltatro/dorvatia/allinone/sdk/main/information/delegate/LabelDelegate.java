package com.zaltatro.dorvatia.allinone.sdk.main.information.delegate;

import com.zaltatro.dorvatia.allinone.sdk.main.information.view.LabelView;

/**
 * The interest-label part of a page (the chat page shows the target's labels and lets the user
 * label the target). The page forwards its start and stop to it, besides the LabelView hooks.
 */
public interface LabelDelegate extends LabelView {

    void onStart();

    void onStop();
}
