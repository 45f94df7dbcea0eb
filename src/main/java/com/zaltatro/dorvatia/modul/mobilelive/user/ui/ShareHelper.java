package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareApiImpl;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.share.ShareBuilderHelper;

import java.util.List;

/**
 * The share switch of the go-live prepare panel: when the star left it on, going live shares the
 * room once through the first share channel, with the room's title, cover and place.
 */
public class ShareHelper {

    /** Hears how the share through the outside app ended. */
    public interface EventCallback {
        void onShareEnd(ShareEvent event);
    }

    private final Activity activity;
    private final EventCallback callback;
    private View shareView;
    private ActivityResultListener channel;
    private boolean shared;
    private boolean started;

    public ShareHelper(Activity activity, EventCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** The switch view: a tap turns sharing on or off. */
    public void bindView(View view) {
        shareView = view;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                }
            });
        }
    }

    public boolean isShared() {
        return shared;
    }

    /** Shares the room when the switch is on; the description names the place when there is one. */
    public void share(String title, Bitmap cover, String coverUrl, LocationTask.LocationInfo location) {
        if (shared || shareView == null || !shareView.isSelected()) {
            return;
        }
        ThirdShareTemplates templates = new ShareApiImpl().createThirdShareTemplatesWrapper(activity);
        List<ActivityResultListener> channels = templates.getDefaultChannels();
        if (channels == null || channels.isEmpty()) {
            return;
        }
        channel = channels.get(0);
        ShareParamsBuilder params = ShareParamsBuilder.create()
                .setType(channel.getShareType())
                .setUrl(ShareBuilderHelper.getRoomShareUrl(true))
                .setTitle(title)
                .setImgUrl(coverUrl);
        if (cover != null) {
            params.setImage(cover);
        }
        if (location != null && !TextUtils.isEmpty(location.city)) {
            params.setDesc(location.city);
        }
        shared = true;
        channel.share(params.build());
    }

    /** The star is live now. */
    public void markStarted() {
        started = true;
    }

    /** The share through the outside app ended; handed on only for a share made here. */
    public void onShareEvent(ShareEvent event) {
        if (shared && callback != null) {
            callback.onShareEnd(event);
        }
    }

    public void destroy() {
        if (channel != null) {
            channel.onDestroy();
            channel = null;
        }
    }
}
