package com.zaltatro.dorvatia.allinone.base.famp.core.external.chat;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.base.famp.core.external.ExternalFeature;
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPChatMsgEntity;
import com.zaltatro.dorvatia.allinone.base.famp.ui.widget.MPDanmakuView;

/**
 * The host's chat for a mini program (the "chat" feature): a message shown in a dialog, and chat
 * messages flown over the program as danmaku.
 */
public interface MPChatHandler extends ExternalFeature {

    void showMessageDialog(Activity activity, String message);

    void showDanmaku(MPDanmakuView danmakuView, MPChatMsgEntity entity);
}
