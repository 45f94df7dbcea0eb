/*
 * Implements PageJumpAdapter with an empty openPage, so any request routed here opens nothing and
 * its callback is never called.
 */
package com.zaltatro.dorvatia.allinone.provider.pagejump;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.pagejump.PageJumpAdapter;

import java.util.HashMap;

public class ShareProvider implements PageJumpAdapter {
    @Override
    public void openPage(Activity activity, String onlyTag, String pageId, HashMap<String, Object> params, JumpCallback callback) {
    }
}
