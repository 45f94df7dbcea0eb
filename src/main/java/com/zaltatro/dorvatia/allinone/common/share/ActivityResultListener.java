package com.zaltatro.dorvatia.allinone.common.share;

import android.content.Intent;
import android.os.Bundle;

/**
 * One share channel (WeChat, QQ, copy link, ...): what the share grid shows for it, the share
 * itself, and the activity results the channel's SDK sends back.
 */
public interface ActivityResultListener {

    int getIconRes();

    String getLabel();

    /** The channel id (1 QQ, 2 Qzone, 3 WeChat, 4 WeChat timeline, 5 Weibo, 10 copy link, ...). */
    int getShareType();

    /** Shares the content built by ShareParamsBuilder. */
    void share(Bundle params);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
