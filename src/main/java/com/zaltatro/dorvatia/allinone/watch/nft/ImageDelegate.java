package com.zaltatro.dorvatia.allinone.watch.nft;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionPlayEntity;

/**
 * Shows a picture collection (contentType 3) under the player controls: the picture of the
 * intent's "key_play_info" extra, with the loading messages 5 and 6 of the other content
 * delegates. The play button shows or hides the picture; a seek moves the control's progress
 * (message 2, in percent).
 */
public class ImageDelegate extends Delegate {
    private final Handler.Callback callback;
    private final DigitalCollectionPlayEntity playInfo;
    private ImageView imageView;

    public ImageDelegate(Activity activity, Handler.Callback callback) {
        super(activity);
        this.callback = callback;
        this.playInfo = (DigitalCollectionPlayEntity) activity.getIntent().getParcelableExtra("key_play_info");
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.imageView = (ImageView) view.findViewById(AppResources.ResourceIds.IdRes.collection_cover);
        if (this.playInfo == null || this.imageView == null) {
            return;
        }
        sendMessage(createMessage(5));
        ImageLoader.with2(getActivity7()).buildRequest(this.playInfo.videoUrl).scaleType(ImageView.ScaleType.CENTER_INSIDE).callback(new ImageLoadCallback2() {
            @Override
            public void onResult(Object result) {
                sendMessage(createMessage(6));
            }

            @Override
            public void onError(boolean flag) {
                sendMessage(createMessage(6));
            }
        }).placeholder(AppResources.ResourceIds.ColorIds.collection_cover_placeholder).into(this.imageView);
    }

    /** Hides the picture when shown, shows it again when hidden. */
    public void hide() {
        if (this.imageView == null) {
            return;
        }
        boolean shown = this.imageView.getVisibility() == View.VISIBLE;
        this.imageView.setVisibility(shown ? View.GONE : View.VISIBLE);
        sendMessage(createMessage(shown ? 0 : 1));
    }

    /** Moves the control's progress to fraction (0..1); other values are ignored. */
    public void setProgress(float fraction) {
        if (fraction < 0.0f || fraction > 1.0f) {
            return;
        }
        sendMessage(createMessageWithArgs(2, (int) (fraction * 100), 100));
    }

    private void sendMessage(Message message) {
        if (this.callback != null) {
            this.callback.handleMessage(message);
        }
    }
}
