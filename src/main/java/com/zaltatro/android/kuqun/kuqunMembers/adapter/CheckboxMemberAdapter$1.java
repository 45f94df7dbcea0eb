package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Intent;

/**
 * An Intent holding a reference to a CheckboxMemberAdapter. getAction returns the plain Intent
 * action.
 */
class CheckboxMemberAdapter$1 extends Intent {
    final CheckboxMemberAdapter adapter;

    CheckboxMemberAdapter$1(CheckboxMemberAdapter outer) {
        adapter = outer;
    }

    @Override
    public String getAction() {
        return super.getAction();
    }
}
