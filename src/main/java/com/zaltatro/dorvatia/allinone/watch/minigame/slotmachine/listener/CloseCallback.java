/*
 * Callback interface for reacting when the preview's close button is clicked.
 */
package com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener;

/**
 * 点击关闭按钮后的回调
 */
public interface CloseCallback {
    void onClose();
}
