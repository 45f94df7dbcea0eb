/*
 * Provides one fallback text for unsupported message types, picked once at class load from the
 * mode flag.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;

public class MsgUnsupportedTips {
	/**不支持的消息类型提示*/
	public static final String unsupportedTips = CoreProvider.isDorvatiaMode() ?
			"[暂不支持的消息类型，请前往最新版示例直播app查看]"
			: "[系统提示]不支持的消息类型，请更新版本后查看。";
}
