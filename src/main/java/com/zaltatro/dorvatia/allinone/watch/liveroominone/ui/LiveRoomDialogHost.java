package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.sdk.main.album.AlbumData.AlbumDialogData;
import com.zaltatro.dorvatia.allinone.sdk.main.album.AlbumSdk;
import com.zaltatro.dorvatia.allinone.sdk.main.album.model.AlbumGiftInfo;

/**
 * Shows the album dialogs of a page (album info, an album gift that was sent) and opens the album
 * page from them. One dialog at a time; destroy() closes it.
 */
public class LiveRoomDialogHost {

    private Activity activity;
    private final boolean isMobileLive;
    private final boolean fromGiftPanel;
    private AlertDialog dialog;

    public LiveRoomDialogHost(Activity activity, boolean isMobileLive, boolean fromGiftPanel) {
        this.activity = activity;
        this.isMobileLive = isMobileLive;
        this.fromGiftPanel = fromGiftPanel;
    }

    /** Opens the album page for params. */
    public void openAlbum(AlbumSdk.AlbumParams params) {
        if (isInvalid() || params == null) {
            return;
        }
        dismissDialog();
        AlbumSdk.openAlbum(activity, params);
    }

    /** Shows the album of data in a dialog; its button opens the album page. */
    public void showAlbumInfo(AlbumDialogData data) {
        if (isInvalid() || data == null) {
            return;
        }
        String name = TextUtils.isEmpty(data.albumName) ? "" : "《" + data.albumName + "》";
        showDialog("专辑" + name, data.toParams());
    }

    /** Tells the viewer that the album gift of info was sent; the button opens that album. */
    public void onAlbumGiftSent(AlbumGiftInfo info) {
        if (isInvalid() || info == null) {
            return;
        }
        AlbumSdk.AlbumParams params = new AlbumSdk.AlbumParams();
        try {
            params.albumId = TextUtils.isEmpty(info.albumId) ? 0 : Long.parseLong(info.albumId);
        } catch (NumberFormatException e) {
            params.albumId = 0;
        }
        params.kugouId = info.kugouId;
        String name = TextUtils.isEmpty(info.name) ? "" : "《" + info.name + "》";
        showDialog("已送出" + info.num + "张专辑" + name, params.albumId > 0 ? params : null);
    }

    private void showDialog(String message, final AlbumSdk.AlbumParams params) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                .setNegativeButton("关闭", null);
        if (params != null) {
            builder.setPositiveButton("查看专辑", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    openAlbum(params);
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private boolean isInvalid() {
        return activity == null || activity.isFinishing();
    }

    public void destroy() {
        dismissDialog();
        activity = null;
    }
}
