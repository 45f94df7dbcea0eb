/*
 * Callback for a tap on a member row, given the tapped view and its position.
 */
package com.zaltatro.android.kuqun.kuqunMembers.listener;

import android.view.View;

public interface OnMemberClickListener {
    void onItemClick(View view, int position);
}
