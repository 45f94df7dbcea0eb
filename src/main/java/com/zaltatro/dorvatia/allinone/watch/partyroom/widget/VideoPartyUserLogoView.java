package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

/**
 * The avatar of one seat of a video party room, placed over the seat's video; it remembers the
 * mic layout cell (position) it was laid out for, so that a seat moved to another cell is laid
 * out again.
 */
public class VideoPartyUserLogoView extends PrtRoomUserLogoView {

    private int position = -1;

    public VideoPartyUserLogoView(Context context) {
        super(context);
    }

    public VideoPartyUserLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Shows the seat's user avatar, or the default avatar for an empty seat. */
    public void bindData(MicLocationInfoEntity.LocationListBean bean) {
        String logoUrl = bean == null ? null : ImageUrlHelper.resolveUrl(bean.getUserLogo(), "");
        if (bean != null && bean.getKugouId() > 0 && !TextUtils.isEmpty(logoUrl)) {
            ImageLoader.with2(getContext()).buildRequest(logoUrl).centerCrop().into(getImageView());
        } else {
            showDefault();
        }
    }
}
