package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The socket body of a common chat content notice; its content is the chat message itself.
 */
public class CommonChatContentEntity implements BaseEntity {
    public CommonChatContentMsg content;
}
