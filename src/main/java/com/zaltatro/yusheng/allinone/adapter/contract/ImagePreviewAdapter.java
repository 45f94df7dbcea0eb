package com.zaltatro.yusheng.allinone.adapter.contract;

import android.content.Context;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

/**
 * Opens the host's image preview for an image message of the kuqun chat.
 */
public interface ImagePreviewAdapter {
    void openImagePreview(Context context, KuqunMsgEntityForUI msg);
}
