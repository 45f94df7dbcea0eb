/*
 * Pairs a host fragment with an integer position, both set once by the constructor, behind a
 * single no-argument handle() call.
 */
package com.zaltatro.android.kuqun.drawable;

import com.zaltatro.common.base.BaseFragment;

public class ActionHolder {

    private BaseFragment host;

    private int position;

    public ActionHolder(BaseFragment host, int position) {
        this.host = host;
        this.position = position;
    }

    public void handle() {
    }

}
