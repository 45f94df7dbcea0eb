/*
 * Carries one request's group, chat type and settings inputs, plus the server status once it has
 * been fetched.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import com.zaltatro.android.kuqun.player.protocol.RequestStatus;

public class ChatSettingResult {

    public int groupId;
    public int chatType;
    public int settings;
    public RequestStatus response;

}
