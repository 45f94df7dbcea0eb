/*
 * Turns message-center messages into group notification entities and picks the operation list for
 * one entity. convertEntities lets the factory build the list, then swaps each type-172 item in
 * place for a wrapper built from it. resolveOperations returns null for null input and builds a
 * 151 wrapper on demand.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.List;

public class NotifyEntityUtils {

    // 转换为群通知实体，172 类型的消息替换为 EntityNewKuqunFan
    public static List<KuqunNotifyEntityBase> convertEntities(List<MsgEntity> list) {
        List<KuqunNotifyEntityBase> entities = KuqunNotifyEntityFactory.createEntities(list);
        int len = entities.size();

        for (int i = 0; i < len; ++i) {
            KuqunNotifyEntityBase old = entities.get(i);
            EntityNewKuqunFan fanEntity = null;

            if (old.msgtype == 172)
                fanEntity = new EntityNewKuqunFan(old);

            if (fanEntity != null)
                entities.set(i, fanEntity);
        }

        return entities;
    }

    // 151 类型的消息使用修改后的操作列表
    public static KuqunNotifyEntityBase.Operation[] resolveOperations(KuqunNotifyEntityBase msgEntity) {
        if (msgEntity == null)
            return null;

        if (msgEntity.getMsgtype() == 151)
            return new EntityNewGroupResult_151(msgEntity).getModifyOperation();

        return msgEntity.getOperations();
    }
}
