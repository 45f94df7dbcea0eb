package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import org.json.JSONObject;

/**
 * A notice of a type this version does not know: shown with the upgrade prompt and no actions.
 */
public class EntityNotSupport extends KuqunNotifyEntityBase {

    private static final String UPGRADE_TIP = "当前版本暂不支持此消息，请升级后查看。";

    private int mGroupId;

    public EntityNotSupport(MsgEntity entity) {
        super(entity);
    }

    @Override
    protected void parse(String message) {
        try {
            mGroupId = new JSONObject(message).optInt("groupid");
        } catch (Exception e) {
            // An unreadable message keeps group id 0.
            e.printStackTrace();
        }
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String[] getTexts() {
        return new String[]{UPGRADE_TIP};
    }

    @Override
    public Operation[] getOperations() {
        return new Operation[0];
    }

    @Override
    public boolean isPairEntity() {
        return false;
    }

    @Override
    public String getAlert() {
        return UPGRADE_TIP;
    }
}
