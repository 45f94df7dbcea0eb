/*
 * Declares a single boolean check made against a Context.
 */
package com.zaltatro.dorvatia.allinone.adapter.web;

import android.content.Context;

public interface ContextChecker {
    boolean isAvailable(Context context);
}
