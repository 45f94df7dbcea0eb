package com.zaltatro.android.app.msgchat.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;

/**
 * Handles the user's actions on a message of a chat list that the list hands over: a retry sends
 * the message again at once; a tap on a failed message asks whether to send it again or delete
 * it. The list does the sending and deleting (MsgChatListener).
 */
public class MsgChatManager {
    private static final String[] FAILED_MSG_ACTIONS = {"重新发送", "删除"};

    private final Context context;

    public MsgChatManager(Context context) {
        this.context = context;
    }

    /** The user asked to send the message again. */
    public void handleInserted(MsgEntityBaseForUI msg, MsgChatListener listener) {
        if (msg == null || listener == null) {
            return;
        }
        listener.resendMsg(msg);
    }

    /**
     * The user tapped a message that failed: a choice of sending it again or deleting it. Nothing
     * shows while the page that holds the list is gone.
     */
    public void handleRemoved(final MsgEntityBaseForUI msg, final MsgChatListener listener) {
        if (msg == null || listener == null || context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(FAILED_MSG_ACTIONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.resendMsg(msg);
                        } else {
                            listener.deleteMsg(msg);
                        }
                    }
                })
                .show();
    }

    /** The chat list that sends and deletes its messages. */
    public interface MsgChatListener {
        /** Deletes the message from the list (and marks it read); false when it could not. */
        boolean deleteMsg(MsgEntityBaseForUI msg);

        /** Sends the message again. */
        void resendMsg(MsgEntityBaseForUI msg);
    }
}
