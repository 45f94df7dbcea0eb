package com.zaltatro.dorvatia.allinone.common.widget.helper;

/**
 * The helper a chat list is given to handle taps on its rows (MobileChatAdapter.setItemClickHelper
 * keeps it). No row asks anything of it yet, so it declares nothing.
 */
public interface ItemClickHelper {
}
