/*
 * Shows an MV's cover, title and actor as the backdrop for the app's share dialog. The
 * MvStatusInfo comes from the "mvInfo" extra, and without it the page closes at once. The shared
 * link is the remote-config play URL with "?mvId=" and the MV's id appended, titled with the MV's
 * title, described by the actor name and, when present, illustrated by the thumbnail. Picking any
 * channel closes the page.
 */
package com.zaltatro.dorvatia.modul.mv.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder;
import com.zaltatro.dorvatia.core.common.share.ShareDialog;

/**
 * 分享MV (DorvatiaRouter.showMvShareActivity, ApplicationController.openMvStatus with the MV as
 * "mvInfo"): the MV's cover, title and actor under the app's share dialog, which shares the MV's
 * play page (RemoteConfig.getMvPlayShareUrl, the MV named by mvId as the app's links name it). The
 * page closes once a channel is picked.
 */
@PageInfoAnnotation(id = 474130913)
public class MvShareActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null here; the page then finishes and returns before any view is
        // built.
        MvStatusInfo mvInfo = (MvStatusInfo) getIntent().getSerializableExtra("mvInfo");
        if (mvInfo == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(this);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(cover);
        // The cover is center-cropped to the view's bounds.
        ImageLoader.with(this).load(mvInfo.thumbUrl).into(cover);
        TextView title = new TextView(this);
        title.setText(mvInfo.title);
        root.addView(title);
        TextView actor = new TextView(this);
        actor.setText(mvInfo.actorName);
        root.addView(actor);
        setContentView(root);

        ShareDialog dialog = new ShareDialog(this);
        dialog.setChannelListener(new ShareDialog.ShareChannelListener() {
            @Override
            public void onChannelSelected(int channel) {
                // Every channel finishes the page the same way; the channel value itself is not
                // used.
                finish();
            }
        });
        // Example: for mvId 42 the shared URL is the configured play-share URL followed by
        // ?mvId=42.
        ShareParamsBuilder params = ShareParamsBuilder.create()
                .setUrl(RemoteConfig.getMvPlayShareUrl() + "?mvId=" + mvInfo.mvId)
                .setTitle(mvInfo.title)
                .setDesc(mvInfo.actorName);
        // Without a thumbnail, no image URL is set on the share.
        if (mvInfo.thumbUrl != null) {
            params.setImgUrl(mvInfo.thumbUrl);
        }
        dialog.share(params);
    }
}
