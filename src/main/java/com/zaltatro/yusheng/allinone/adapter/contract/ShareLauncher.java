package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zaltatro.android.kuqun.main.prein.validation.RoomMarker;
import com.zaltatro.android.kuqun.share2.ShareInfoResponse;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.model.ShareCustomContent;

/**
 * 分享发起器接口
 */
public interface ShareLauncher {

    /** 发起图片分享 */
    void shareImage(Activity activity, int shareMode, String title, String url,
                    String imgUrl, String customStr, Bitmap localImg);

    /** 自定义分享内容 */
    void shareCustomContent(Activity activity, Initiator shareInit,
                            ShareCustomContent content, Bundle extraBundle);

    /** 分享到平台 */
    void shareToPlatform(Activity activity, Initiator shareInit,
                         ShareCustomContent content, Bundle extraBundle);

    /** 发起房间分享 */
    void shareWithCallbacks(BaseFragment activity, int shareType, String message,
                            String linkImgUrl, String roomId, int roomType,
                            ShareInfoResponse response, RoomMarker roomMarker);
}
