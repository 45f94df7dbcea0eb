package com.zaltatro.android.kuqun.kuqunchat.widget;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;

import java.util.List;

/**
 * The chat room's view as its presenter (KuqunChatPresenter) sees it: the loaded chat messages,
 * the user's city code for the room's location features, and the loading dialog.
 */
public interface ChatView {

    /** Shows the room's chat messages (the local history, oldest first). */
    void setMessages(List<KuqunMsgEntityForUI> messages);

    /** The user's city code (its first two digits followed by "0000"). */
    void setCityCode(String cityCode);

    void dismissLoading();

    /** Shows the text in the room's notice bar (empty clears it). */
    void setNoticeText(String text);

    /** The room's group info was loaded or refreshed. */
    void setGroupInfo(KunQunChatGroupInfo groupInfo);

    boolean isDialogShowing();
}
