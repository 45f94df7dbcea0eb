/*
 * Callback through which ChatSettingLoader hands back a finished chat-setting request.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

public interface ChatLimitCallback {

    void onChatLimitResult(ChatSettingResult result);

}
