package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyMicLayoutVO;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig;

import java.util.List;

/**
 * The mic-seat avatars of the (audio) party room: one avatar per seat, placed by the seat layout
 * (a 720-wide design scaled to the widget's width), as VideoPartyRoomUserLogoWidget does for video.
 */
public class PartyRoomUserLogoWidget extends FrameLayout {
    private static final float DESIGN_WIDTH = 720f;
    private final SparseArray<PrtRoomUserLogoView> logoViews = new SparseArray<>();

    public PartyRoomUserLogoWidget(Context context) {
        super(context);
    }

    public PartyRoomUserLogoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartyRoomUserLogoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getLayoutWidth() {
        return PartyRoomConfig.isFixedWidthMode() ? DisplayUtils.dip2px(getContext(), 360f) : DisplayUtils.getScreenWidth(getContext());
    }

    /** A new seat count rebuilds every avatar; otherwise each seat's avatar is bound again. */
    public void updateMicLocation(MicLocationInfoEntity entity) {
        if (entity == null || entity.getLocationList() == null) {
            return;
        }
        List<MicLocationInfoEntity.LocationListBean> list = entity.getLocationList();
        if (logoViews.size() != list.size()) {
            rebuildLogos(list);
            return;
        }
        for (MicLocationInfoEntity.LocationListBean bean : list) {
            PrtRoomUserLogoView logo = bean != null ? logoViews.get(bean.getLocation()) : null;
            if (logo != null) {
                bindLogo(bean, logo);
            }
        }
    }

    private void rebuildLogos(List<MicLocationInfoEntity.LocationListBean> list) {
        // An empty list keeps the current avatars.
        if (list.isEmpty()) {
            return;
        }
        removeAllViews();
        logoViews.clear();
        int layoutWidth = getLayoutWidth();
        for (MicLocationInfoEntity.LocationListBean bean : list) {
            if (bean == null) {
                continue;
            }
            PartyMicLayoutVO vo = MicLayoutHelper.sFullWidth.getLayoutVO(bean.getLocation());
            if (vo == null) {
                continue;
            }
            PrtRoomUserLogoView logo = new PrtRoomUserLogoView(getContext());
            LayoutParams params = new LayoutParams((int) (vo.getWidth() / DESIGN_WIDTH * layoutWidth),
                    (int) (vo.getHeight() / DESIGN_WIDTH * layoutWidth));
            params.leftMargin = (int) (vo.getX() / DESIGN_WIDTH * layoutWidth);
            params.topMargin = (int) (vo.getY() / DESIGN_WIDTH * layoutWidth);
            addView(logo, params);
            logoViews.put(bean.getLocation(), logo);
            bindLogo(bean, logo);
        }
    }

    private void bindLogo(MicLocationInfoEntity.LocationListBean bean, PrtRoomUserLogoView logo) {
        String logoUrl = ImageUrlHelper.resolveUrl(bean.getUserLogo(), "");
        if (bean.getKugouId() > 0 && !TextUtils.isEmpty(logoUrl)) {
            ImageLoader.with2(getContext()).buildRequest(logoUrl).centerCrop().into(logo.getImageView());
        } else {
            logo.showDefault();
        }
    }

    /**
     * Shows or hides the avatar of one seat (location); a seat whose video is on hides its avatar.
     * Before the first build, or for an unknown seat, this does nothing.
     */
    public void updateMicState(int location, boolean visible) {
        PrtRoomUserLogoView logo = logoViews.get(location);
        if (logo != null) {
            logo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
