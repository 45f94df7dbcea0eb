/*
 * Image-message uploader: endpoint from the image chat upload config key, request name
 * UploadImageChatMsg, and an empty upload type, so no type parameter is sent.
 */
package com.zaltatro.common.msgcenter.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;

public class ImageChatMsgUploadTask extends BaseUploadTask {
    @Override
    public ConfigKey getConfigKey() {
        return ConfigKeys.IMAGE_CHAT_MSG_UPLOAD_URL;
    }

    @Override
    public String getUploadType() {
        return "";
    }

    public ImageChatMsgUploadTask(int priority, int timeout) {
        super(priority, timeout);
    }

    @Override
    public String getApiName() {
        return "UploadImageChatMsg";
    }
}
