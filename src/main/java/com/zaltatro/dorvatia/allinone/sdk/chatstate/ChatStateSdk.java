/*
 * Declares the chat-state module contract on top of SdkModule: callers read enablement,
 * visibility, status, unread count and configuration, look up or store GroupEntity group data
 * keyed by a long room id, and open chat or group-notification screens from an Activity.
 */
package com.zaltatro.dorvatia.allinone.sdk.chatstate;

import android.app.Activity;

import com.zaltatro.common.msgcenter.entity.GroupEntity;
import com.zaltatro.dorvatia.allinone.sdk.SdkModule;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigKey2;

public interface ChatStateSdk extends SdkModule {

	/**
	 * 是否可用
	 */
	boolean isEnabled();

	/**
	 * 是否可见
	 */
	boolean isVisible();

	/**
	 * 现在的状态
	 */
	int getStatus ();

	/**
	 * 更新状态
	 */
	public void updateStatus(Activity context);

	/**
	 * 未读消息数量
	 */
	public long getUnreadCount();

	/**
	 * 获取一个long类型的配置
	 */
	public long getLongConfig(String key, long defaultValue);

	/**
	 * Unlike getLongConfig, the key here is a ConfigKey2 and there is no caller-supplied default;
	 * the value comes back as a String.
	 */
	public String getConfigValue(ConfigKey2 configs);

	/**
	 * 检查群信息是否有效
	 */
	public boolean isGroupAvailable(GroupEntity entity);

	/**
	 * 从msgCenter获取群信息
	 */
	public GroupEntity getMessageEntity(long fxRoomId);

	/**
	 * 打开聊天
	 */
	public void openChat(Activity activity, int from, String senderName);

	/**
	 * 把群信息存入msgCenter
	 */
	public boolean saveMessageEntity(GroupEntity entity);

	/**
	 * 消息id
	 */
	public long getMessageId(String guid, long id);

	/**
	 * 打开群通知页
	 */
	public void openNotifyFragment(Activity activity);
}
