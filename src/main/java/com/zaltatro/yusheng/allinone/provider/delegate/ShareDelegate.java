/*
 * Share launcher that hands each of its four share calls, with every argument unchanged, to a
 * share adapter obtained afresh from AdapterDelegateProvider, so the active delegate decides how
 * sharing happens.
 */
package com.zaltatro.yusheng.allinone.provider.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zaltatro.android.kuqun.main.prein.validation.RoomMarker;
import com.zaltatro.android.kuqun.share2.ShareInfoResponse;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareLauncher;

public class ShareDelegate implements ShareLauncher {

    @Override
    public void shareImage(Activity activity, int type, String groupId, String title, String content, String roomId, Bitmap bitmap) {
        // The bitmap and ids go through untouched; no null check or scaling happens here.
        AdapterDelegateProvider.instance.getDelegate().createShareAdapter().shareImage(activity,type, groupId,title,content,roomId,bitmap);
    }

    @Override
    public void shareWithCallbacks(BaseFragment activity, int platform, String title, String content, String roomId, int fxId, ShareInfoResponse shareInfo, RoomMarker callback) {
        // Although the parameter is named activity, the first argument is a BaseFragment and is
        // passed on as such; the callback reaches the adapter directly.
        AdapterDelegateProvider.instance.getDelegate().createShareAdapter().shareWithCallbacks(activity, platform, title, content, roomId, fxId, shareInfo, callback);
    }

    @Override
    public void shareCustomContent(Activity activity, Initiator item, ShareCustomContent content, Bundle dynamicGroup) {
        AdapterDelegateProvider.instance.getDelegate().createShareAdapter().shareCustomContent(activity,item,content,dynamicGroup);
    }

    @Override
    public void shareToPlatform(Activity activity, Initiator item, ShareCustomContent content, Bundle dynamicGroup) {
        // Takes the same arguments as shareCustomContent but calls the adapter's shareToPlatform,
        // so the two remain separate paths.
        AdapterDelegateProvider.instance.getDelegate().createShareAdapter().shareToPlatform(activity,item,content,dynamicGroup);
    }
}
