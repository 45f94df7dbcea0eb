/*
 * Runs repository work one message at a time on the looper passed in, so each MsgCenterRepository
 * handler runs on that looper's thread. Each message code selects one repository method. msg.obj
 * is type-checked before it is cast, so a payload of the wrong type, or null, is ignored instead
 * of throwing. Codes 1, 7 and 14 use only the arg fields. The repository is held weakly, and every
 * message is dropped once it has been collected or released. Codes 9 and 12 share one branch, and
 * code 11, like any unknown code, falls to the default case.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.repository;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ConversationBatchEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.TextFlagEvent;
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent;
import com.zaltatro.dorvatia.groupchat.entity.DisturbStatusEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RepoEventHandler extends Handler {

    /**
     * The weak reference lets the repository be garbage collected while messages are still queued
     * on the looper.
     */
    private final WeakReference<MsgCenterRepository> repoRef;

    public RepoEventHandler(Looper looper, MsgCenterRepository repo) {
        super(looper);
        repoRef = new WeakReference<>(repo);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        MsgCenterRepository repo = repoRef.get();
        if (repo == null || repo.isReleased()) {
            return;
        }

        switch (msg.what) {
            case 1:
                repo.handleRefresh();
                break;

            case 2: {
                // arg1 travels with the entity array to handleMsgEntities; a payload that is not a
                // MsgEntity array skips the call.
                if (msg.obj instanceof MsgEntity[]) {
                    repo.handleMsgEntities((MsgEntity[]) msg.obj, msg.arg1);
                }
                break;
            }

            case 3: {
                if (msg.obj instanceof Object[]) {
                    Object[] objs = (Object[]) msg.obj;

                    // The array layout is key, value, then an optional contact list; a null third
                    // slot becomes an empty list, so handleContactsUpdate never gets null
                    // contacts. The first two slots must be Strings or null, or the casts throw.
                    String key = (String) objs[0];
                    String value = (String) objs[1];
                    ArrayList contacts = new ArrayList<>();
                    if (objs[2] != null) {
                        contacts = (ArrayList) objs[2];
                    }

                    repo.handleContactsUpdate(key, value, contacts);
                }
                break;
            }

            case 4:
                // The payload is a boxed Long id, while arg1 carries a separate int for
                // handleUserUpdate.
                if (msg.obj instanceof Long) {
                    long kugouId = (long) msg.obj;
                    repo.handleUserUpdate(msg.arg1, kugouId);
                }
                break;

            case 5:
                // The two session codes read arg2, not arg1, alongside the session id string.
                if (msg.obj instanceof String) {
                    String sessionId = (String) msg.obj;
                    repo.handleSessionMessage(msg.arg2, sessionId);
                }
                break;

            case 6:
                if (msg.obj instanceof String) {
                    String sessionId = (String) msg.obj;
                    repo.handleSessionCommand(msg.arg2, sessionId);
                }
                break;

            case 7:
                repo.handleTypeChange(msg.arg1);
                break;

            case 8:
                if (msg.obj instanceof SenderInfo[]) {
                    repo.updateSenderInfos((SenderInfo[]) msg.obj);
                }
                break;

            case 9:
            case 12:
                if (msg.obj instanceof MsgEntity) {
                    MsgEntity entity = (MsgEntity) msg.obj;

                    repo.handleSingleMsg(entity, msg.arg1);
                }
                break;

            case 10:
                if (msg.obj instanceof TextFlagEvent) {
                    TextFlagEvent event = (TextFlagEvent) msg.obj;
                    repo.handleTextFlag(event.text, event.flag);
                }
                break;

            case 13:
                if (msg.obj instanceof ConversationBatchEvent) {
                    ConversationBatchEvent event = (ConversationBatchEvent) msg.obj;
                    repo.handleConversationBatch(event.conversations, event.type);
                }
                break;

            case 14:
                // arg1 encodes a boolean: exactly 1 means visible, and any other value, such as 0
                // or 2, means hidden.
                repo.onVisibilityChanged(msg.arg1 == 1);
                break;

            case 15:
                if (msg.obj instanceof Object[]) {
                    // Codes 15 and 17 expect a two-slot array holding a List and then a Map; the
                    // raw casts are unchecked, so element types are not verified here.
                    Object[] objs = (Object[]) msg.obj;
                    repo.handleBatchUpdate((List) objs[0], (Map) objs[1]);
                }
                break;

            case 16:
                if (msg.obj instanceof DisturbStatusEntity) {
                    repo.updateDisturbStatus((DisturbStatusEntity) msg.obj);
                }
                break;

            case 17:
                if (msg.obj instanceof Object[]) {
                    Object[] objs = (Object[]) msg.obj;
                    repo.handleBatchSync((List) objs[0], (Map) objs[1]);
                }
                break;

            case 18:
                if (msg.obj instanceof List) {
                    repo.handleIdList((List) msg.obj);
                }
                break;
            case 19:
                if (msg.obj instanceof GroupInfoUpdateEvent) {
                    repo.updateGroupInfo((GroupInfoUpdateEvent) msg.obj);
                }
                break;

            default:
                break;
        }
    }
}
