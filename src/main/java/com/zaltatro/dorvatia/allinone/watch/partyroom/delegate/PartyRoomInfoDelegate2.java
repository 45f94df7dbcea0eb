package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PartyRoomUserLogoWidget;

/**
 * The seats' avatars and the video cover of the party media area in the room-info layout
 * (PrMediaRoomInfoDelegate binds it to roomInfoContainer): the layout places the container below
 * the room info, so the widget keeps the size the layout gives it.
 */
public class PartyRoomInfoDelegate2 extends PartyMediaBaseDelegate {
    private PartyRoomUserLogoWidget userLogoWidget;
    private ImageView coverImage;

    public PartyRoomInfoDelegate2(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void onViewReset() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    @Override
    public void bindView(View parentView) {
        // A ViewStub is inflated into the real layout; any other view is used as it is.
        view = parentView instanceof ViewStub ? ((ViewStub) parentView).inflate() : parentView;
        if (view == null) {
            return;
        }
        userLogoWidget = view.findViewById(R.id.party_user_logo_widget);
        coverImage = view.findViewById(R.id.party_video_cover);
        // The skin drawable is the image when present, else the default cover is the background.
        Drawable drawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_partyroom_img_videocover_new");
        if (drawable != null) {
            coverImage.setImageDrawable(drawable);
        } else {
            ViewBackgroundHelper.setBackground(coverImage, getContext2().getResources().getDrawable(R.drawable.party_video_cover_default));
        }
        coverImage.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCover() {
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateMicLocation(MicLocationInfoEntity info) {
        if (userLogoWidget != null) {
            userLogoWidget.updateMicLocation(info);
        }
    }

    @Override
    public void updateMicState(int location, boolean visible) {
        if (userLogoWidget != null) {
            userLogoWidget.updateMicState(location, visible);
        }
    }
}
