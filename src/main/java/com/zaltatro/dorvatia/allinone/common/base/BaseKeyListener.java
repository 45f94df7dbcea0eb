package com.zaltatro.dorvatia.allinone.common.base;

import android.view.KeyEvent;

/**
 * Key listener that BaseActivity asks, newest first, before its own key handling
 * (BaseActivity.addKeyListener). Returning true consumes the key.
 */
public interface BaseKeyListener {

    boolean onKeyDown(int keyCode, KeyEvent event);
}
