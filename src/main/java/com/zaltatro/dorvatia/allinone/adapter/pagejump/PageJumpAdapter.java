/*
 * Opens a page by component id with JSON parameters, an extra map and a JumpCallback that declares
 * no methods.
 */
package com.zaltatro.dorvatia.allinone.adapter.pagejump;

import android.app.Activity;

import java.util.HashMap;

public interface PageJumpAdapter {
    void openPage(Activity activity, String compid, String paramsJson, HashMap<String, Object> paramExMap, JumpCallback jumpCallback);
    interface JumpCallback{

    }
}
