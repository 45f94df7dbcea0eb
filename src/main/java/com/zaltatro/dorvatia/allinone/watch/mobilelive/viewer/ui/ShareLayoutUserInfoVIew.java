/*
 * Builds its whole layout in code: a vertical column centred on a white background with equal
 * padding on all four sides. It holds, in this order, a square avatar, a single-line nickname, a
 * grey room line and a square QR image. The constructor creates these views once. setShareData
 * then fills them from a share entity and can be called again to refill the same card.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ShareAvatarProvider;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveroomShareEntity;

/**
 * The user card of a profile share (also the view captured for picture shares): avatar, nickname,
 * room number (with "直播中" while live) and the QR code of the profile page.
 */
public class ShareLayoutUserInfoVIew extends LinearLayout {

    private ImageView avatarView;
    private TextView nameView;
    private TextView roomView;
    private ImageView qrCodeView;

    public ShareLayoutUserInfoVIew(Context context) {
        // Passes null attributes to the two-argument constructor, so the layout is built in one
        // place.
        this(context, null);
    }

    public ShareLayoutUserInfoVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtils.dip2px(context, 16f);
        setPadding(padding, padding, padding, padding);

        int avatarSize = DisplayUtils.dip2px(context, 64f);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));

        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(16f);
        nameView.setSingleLine(true);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = DisplayUtils.dip2px(context, 8f);
        addView(nameView, nameParams);

        roomView = new TextView(context);
        roomView.setTextColor(Color.GRAY);
        roomView.setTextSize(12f);
        addView(roomView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int qrSize = DisplayUtils.dip2px(context, 80f);
        qrCodeView = new ImageView(context);
        LayoutParams qrParams = new LayoutParams(qrSize, qrSize);
        qrParams.topMargin = DisplayUtils.dip2px(context, 12f);
        addView(qrCodeView, qrParams);
    }

    public void setShareData(LiveroomShareEntity entity, ShareAvatarProvider avatarProvider) {
        // A null entity leaves the card as it was, including anything an earlier call set.
        if (entity == null) {
            return;
        }
        // Without a provider, the avatar keeps whatever image it already had; the provider loads
        // into the view itself.
        if (avatarProvider != null) {
            avatarProvider.loadInto(avatarView);
        }
        nameView.setText(entity.nickName);
        // A room number of zero or less hides the room line instead of showing an empty label. For
        // example, roomId 0 gives GONE, and roomId 123 with liveState 1 shows the number followed
        // by the live tag.
        if (entity.roomId > 0) {
            roomView.setText("房间号：" + entity.roomId + (entity.liveState > 0 ? "  直播中" : ""));
            roomView.setVisibility(VISIBLE);
        } else {
            roomView.setVisibility(GONE);
        }
        // A missing or recycled bitmap is skipped, because drawing a recycled bitmap throws; the
        // QR view then keeps its previous image.
        if (entity.QRCodeBitmap != null && !entity.QRCodeBitmap.isRecycled()) {
            qrCodeView.setImageBitmap(entity.QRCodeBitmap);
        }
    }
}
