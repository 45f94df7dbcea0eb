package com.zaltatro.android.kuqun.kuqunchat.grouphost;

/**
 * Told which row of the host list the user acted on (its action button was tapped).
 */
public interface OnItemActionListener {

    void onItemAction(int position);
}
