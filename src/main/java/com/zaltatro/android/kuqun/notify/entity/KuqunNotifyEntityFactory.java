/*
 * Maps raw message-center messages to notification entities by their numeric message type.
 * createEntity fills in a missing type from the JSON payload, then constructs the matching entity
 * class, whose constructor parses the payload. Unknown types become EntityNotSupport, and three
 * types yield null. createEntities runs createEntity over a list and keeps only the non-null
 * entities whose canShow is true.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunNotifyEntityFactory {

    public static List<KuqunNotifyEntityBase> createEntities(List<MsgEntity> messages) {
        // A null list gives null, while an empty list gives an empty list.
        if (messages == null) return null;
        List<KuqunNotifyEntityBase> entities = new ArrayList<KuqunNotifyEntityBase>();
        for (MsgEntity message : messages) {
            KuqunNotifyEntityBase entity = createEntity(message);
            if (entity != null && entity.canShow()) {
                // the result is in reverse input order
                entities.add(0, entity);
            }
        }
        return entities;
    }

    public static KuqunNotifyEntityBase createEntity(MsgEntity message) {
        KuqunNotifyEntityBase entity = null;
        if (message == null) return null;
        // A type of 0 is read from the payload's "msgtype" and written back into the passed
        // message, so the caller's object is changed; if the JSON cannot be read, the type stays 0
        // and falls to the default branch.
        if (message.msgtype == 0) {
            try {
                JSONObject jsObj = new JSONObject(message.message);
                message.msgtype = jsObj.getInt("msgtype");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Several types share one entity class: for example, 107 and 152 both map to
        // EntityApplyGroupResult, and 120 and 153 both map to EntityModifyNotify.
        switch (message.msgtype) {
            case 107:
            case 152:
                entity = new EntityApplyGroupResult(message);
                break;
            case 151:
                entity = new EntityNewGroupResult(message);
                break;
            case 111:
                entity = new EntityDissolve(message);
                break;
            case 117:
                entity = new EntityRoleChange(message);
                break;
            case 160:
                entity = new EntityReportReply(message);
                break;
            case 161:
                entity = new EntityInviteApplyGroup(message);
                break;
            case 162:
                entity = new EntityApplyInviteGroupResult(message);
                break;
            case 113:
            case 114:
            case 122:
                entity = new EntityActiveUpgrade(message);
                break;
            case 121:
                entity = new EntityChangeDetail(message);
                break;
            case 120:
                entity = new EntityModifyNotify(message);
                break;
            case 153:
                entity = new EntityModifyNotify(message);
                break;
            case 119:
            case 159:
                entity = new EntityReportNotify(message);
                break;
            case 104:
                entity = new EntityPlaylistChanged(message);
                break;
            case 108:
            case 109:
                entity = new EntityExitGroup(message);
                break;
            case 150:
                entity = new EntityApplyGroup(message);
                break;
            case 106:
                entity = new EntityContriSuc(message);
                break;
            case 112:
                entity = new EntityGroupFreeze(message);
                break;
            case 5:
                entity = new EntityCustomNotify(message);
                break;

            case 2017:
                entity = new KuqunRealNameAuthEntity(message);
                break;
            case 170:
                entity = new EntityLiveAuthReply(message);
                break;
            case 2004:
                entity = new EntitySysCustomTip(message);
                break;
            case 192:
                entity = new KuqunNotificationMsg(message);
                break;
            // these types produce no entity
            case 110:
            case 154:
            case 156:
                break;

            // Any type not listed, including 0 after a failed lookup, gets an EntityNotSupport
            // entity instead of null, so createEntities still passes it to canShow.
            default: {
                entity = new EntityNotSupport(message);
            }
            break;
        }
        return entity;
    }

}
