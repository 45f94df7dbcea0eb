/*
 * Folds a list of chat entries into one list row. Its avatar, subtitle, timestamp and send state
 * all come from the first entry, and the second entry supplies an extra avatar. The title is fixed
 * at construction by the fans flag, and the unread count is a public field the caller sets. The
 * tag is a constant, so under the base class equality all instances compare equal.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.resource.R;

import java.util.List;

/**
 * 聊天消息列表实体
 */
public class MsgGroupEntity extends BaseMsgCenterItem {

	private List<MsgCenterEntity> entityList;
	public boolean fansFlag;//是否分组为粉丝详情 默认不是

	public MsgGroupEntity(List<MsgCenterEntity> entityList, boolean isFansDetail) {
		this.entityList = entityList;
		this.fansFlag = isFansDetail;
		// The title is read from resources once here; changing fansFlag later does not update it.
		nickTitle = fansFlag ?
				AppFacade.getApplication().getString(R.string.msg_group_fans_title)
				: AppFacade.getApplication().getString(R.string.msg_group_title);
	}

	private String nickTitle;
	public int unreadCount;

	@Override
	public int getBoxResId() {
		return 0;
	}

	@Override
	public int getEntityType() {
		return 2;
	}
	
	@Override
	public String getAvatarUrl() {
		return !CollectionUtils.isEmpty(entityList)
				&& entityList.get(0) != null ? entityList.get(0)
						.getAvatarUrl() : "";
	}

	public String getSecondAvatarUrl() {
		// getGroupSize guards against a null list before index 1 is read.
		return getGroupSize() >= 2 && entityList.get(1) != null ? entityList
				.get(1).getAvatarUrl() : "";
	}

	@Override
	public String getNickNameTitle() {
		return nickTitle;
	}

	@Override
	public String getSubTitle() {
		String text = "";
		if (!CollectionUtils.isEmpty(entityList)
				&& entityList.get(0) != null) {
			String name = entityList.get(0).getNickNameTitle();
			// When the first entry was sent by GlobalUser's id, the user's own nickname is shown
			// instead. If that nickname is missing, the uid is shown as text, so uid 1001 with an
			// empty nickname gives 1001：followed by the subtitle.
			if (entityList.get(0).getUid() == GlobalUser.getUserId()) {
				name = GlobalUser.getUserInfo() != null ? GlobalUser
						.getUserInfo().getNickName() : "";
				name = TextUtils.isEmpty(name) ? String.valueOf(entityList
						.get(0).getUid()) : name;
			}
			String line = entityList.get(0).getSubTitle();
			text = name + "：" + line;
		}
		return text;
	}

	@Override
	public long getMsgid() {
		return 0;
	}

	// 取第一条
	@Override
	public long getTimeStamp() {
		return !CollectionUtils.isEmpty(entityList)
				&& entityList.get(0) != null ? entityList.get(0)
				.getTimeStamp() : 0;
	}

	@Override
	public int getUnreadCount() {
		return unreadCount;
	}

	@Override
	public String getTag() {
		return "tag_ui_in_follow";
	}

	@Override
	public boolean isSendSuccessOrDel() {
		return CollectionUtils.isEmpty(entityList) || entityList.get(0) == null
				|| entityList.get(0).isSendSuccessOrDel();

	}

	@Override
	public boolean isSending() {
		// Pending means sendState equals 1 on the first entry and that entry is not deleted.
		return !CollectionUtils.isEmpty(entityList)
				&& entityList.get(0) != null
				&& entityList.get(0).sendState == 1
				&& !entityList.get(0).isDelete;

	}

	@Override
	public long getUid() {
		return -1;
	}

	public int getFirstMsgType() {
		if (CollectionUtils.isEmpty(entityList)) {
			return 0;
		}
		return entityList.get(0).msgType;
	}

	public int getGroupSize() {
		return entityList == null ? 0 : entityList.size();
	}

	@Override
	public boolean isFans() {
		return fansFlag;
	}
}
