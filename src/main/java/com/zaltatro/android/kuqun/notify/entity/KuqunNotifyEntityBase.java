/*
 * Abstract base for message-center notification entities built from a MsgEntity. The constructor
 * hands the inherited message text to parse, so each subclass is populated before its own
 * constructor body and field initializers run. Subclasses supply texts, operations, ids and the
 * image. The base derives a default alert from the first text, falls back to ids when friend or
 * group details have not been set, and defines Operation, the button an entity may offer.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;
import com.zaltatro.common.msgcenter.entity.FriendEntityUpdatable;
import com.zaltatro.common.msgcenter.entity.GroupEntity;
import com.zaltatro.common.msgcenter.entity.GroupEntityUpdatable;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.userinfo.entity.FriendEntity;

import java.util.List;

/**
 * 酷群消息中心消息实体抽象类
 */
public abstract class KuqunNotifyEntityBase extends MsgEntityBaseForUI implements GroupEntityUpdatable,
        FriendEntityUpdatable {

    /**
     * Empty string used as the fallback for alerts and image URLs.
     */
    public static final String FIELD_DEFAULT = "";

    protected FriendEntity mFriend;
    protected GroupEntity mGroup;

    public KuqunNotifyEntityBase(MsgEntity entity) {
        super(entity);
        // Runs during superclass construction: a subclass field with an initializer is assigned
        // after this call and would replace whatever parse stored in it, so the fields that parse
        // writes must have no initializer.
        parse(message);
    }

    protected abstract void parse(String message);

    public interface OperationListener {
        void onOperationSelected(Operation operation);
    }

    public String getAlert() {
        String[] texts = getTexts();
        // A null array, an empty array or a null first text all yield the empty string.
        if (texts != null && texts.length > 0 && texts[0] != null) {
            return texts[0];
        }
        return FIELD_DEFAULT;
    }

    public View.OnClickListener getImgClickListener(final BaseFragment context) {
        return null;
    }

    @Override
    public void setKuGroupEntity(GroupEntity groupEntity) {
        this.mGroup = groupEntity;
    }

    @Override
    public boolean needUpdateGroupEntity() {
        // True until a group entity has been set, telling the caller to look it up; setting null
        // makes it true again.
        return mGroup == null;
    }

    @Override
    public void setFriendEntity(FriendEntity friendEntity) {
        this.mFriend = friendEntity;
    }

    @Override
    public boolean needUpdateFriendEntity() {
        return mFriend == null;
    }

    public String getFriendName() {
        if (mFriend != null && !TextUtils.isEmpty(mFriend.getName())) {
            return mFriend.getName();
        } else {
            // Without a friend name the user id is shown as text, for example "0" for entities
            // whose getUserId returns 0.
            return String.valueOf(getUserId());
        }
    }

    public String getFriendImg() {
        if (mFriend != null && !TextUtils.isEmpty(mFriend.getHeadUrl())) {
            return mFriend.getHeadUrl();
        }
        return FIELD_DEFAULT;
    }

    public String getGroupName() {
        if (mGroup != null && !TextUtils.isEmpty(mGroup.name)) {
            return mGroup.name;
        } else {
            return String.valueOf(getGroupId());
        }
    }

    protected String getGroupImg() {
        if (mGroup != null && !TextUtils.isEmpty(mGroup.url)) {
            return mGroup.url;
        }
        return FIELD_DEFAULT;
    }


    public boolean hideContentline1() {
        return false;
    }

    /**
     * 返回消息中心不显示
     */
    public boolean canShowInKuqunNotify() {
        // Pair entities are kept out of the notification list.
        return !isPairEntity();
    }

    public long getAddTime() {
        return addtime;
    }

    public int getMsgtype() {
        return msgtype;
    }

    /**
     * 是否与本 entity 类型相关;
     * 一些有相互依赖关系的消息实体，应重载此方法，否则无法正确判断与本实体的关系。
     */
    public boolean isRelatedEntity(KuqunNotifyEntityBase entity) {
        if (entity == null) return false;
        // Compares exact runtime classes, so a subclass is not related to its parent class.
        if (this.getClass().equals(entity.getClass())) return true;
        return false;
    }

    /**
     * 更新内部与依赖关系的消息实体内容； 仅在消息为依赖类消息且返回值为 true 时有效
     */
    public boolean updateWithEntity(KuqunNotifyEntityBase entityBase) {
        return false;
    }

    /**
     * 是否可在消息页显示
     */
    public boolean canShow() {
        return true;
    }

    /**
     * 是否可替换(相互依赖关系的消息实体, 新的替换旧的)
     */
    public boolean canUpdate() {
        return false;
    }

    @Override
    public abstract int getGroupId();

    @Override
    public abstract long getUserId();

    public abstract String getImageUrl();

    public abstract String[] getTexts();

    public abstract Operation[] getOperations();

    public abstract boolean isPairEntity();

    /**
     * These range getters default to null, meaning no span of that color; subclasses override the
     * ones they use.
     */
    public List<int[]> getBlueSpanRange() {
        return null;
    }

    public List<int[]> getRedSpanRange() {
        return null;
    }

    public List<int[]> getOrangeSpanRange() {
        return null;
    }

    public List<Pair<int[], ClickableSpan>> getClickableSpanRanges() {
        return null;
    }

    /**
     * A button on a notification with a fixed label and clickable flag; execute, persistence and
     * priority are left to each entity's anonymous subclass.
     */
    public static abstract class Operation {
        private String text;
        private boolean clickable;

        public Operation(String text, boolean clickable) {
            this.text = text;
            this.clickable = clickable;
        }

        public String getText() {
            return text;
        }

        public boolean isClickable() {
            return clickable;
        }

        public abstract boolean isPersistent();

        public abstract int getPriority();

        public abstract int execute(BaseFragment baseFragment, int groupId, KuqunNotifyContext register);
    }

}
