package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Playback of the MV on a mobile network: before anything plays the user is told how much data
 * the MV takes; on consent its URLs go to the page to play (message 8 with the URL list). On
 * Wi-Fi the page hides it and plays on its own.
 */
public class MvPlayer extends MvBaseDelegate {
    private final List<String> playUrls = new ArrayList<>();
    private long fileSize;
    private Dialog flowDialog;

    public MvPlayer(Activity activity, MvCallback callback) {
        super(activity, callback);
    }

    public void setPlayInfo(List<String> urls, long fileSize) {
        playUrls.clear();
        if (urls != null) {
            for (String url : urls) {
                if (url != null && !url.isEmpty()) {
                    playUrls.add(url);
                }
            }
        }
        this.fileSize = fileSize;
    }

    public void show() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || playUrls.isEmpty()) {
            return;
        }
        if (flowDialog != null && flowDialog.isShowing()) {
            return;
        }
        String message = fileSize > 0
                ? String.format(Locale.getDefault(), "当前为移动网络，播放将消耗约%.1fMB流量", fileSize / 1024f / 1024f)
                : "当前为移动网络，播放将消耗流量";
        flowDialog = DialogUtils.showConfirmDialog(activity, null, message, "继续播放", "取消",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface d) {
                        d.dismiss();
                        sendMessage(createMessageWithData(8, new ArrayList<>(playUrls)));
                    }
                });
    }

    public void hide() {
        if (flowDialog != null && flowDialog.isShowing()) {
            flowDialog.dismiss();
        }
        flowDialog = null;
    }

    @Override
    public void onDestroy() {
        hide();
        super.onDestroy();
    }
}
