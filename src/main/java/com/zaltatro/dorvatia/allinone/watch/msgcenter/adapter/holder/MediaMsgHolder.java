/*
 * Shows image and video chat messages as a sized thumbnail card inside the common message row,
 * with lock state and tap handling. The constructor fixes the thumbnail size bounds, and bindViews
 * inflates the media card from its ViewStub once and wires its click and long-click listeners to
 * this holder. bindMessage sizes the image from the message's MediaMsgBusinessExt and applies the
 * lock rule from adapter.checkWithFlag. It loads a local thumbnail file when one is present and a
 * remote thumbnail URL otherwise. onClick and openMessage use the same lock rule to choose between
 * opening the media preview and only setting the adapter's unread count.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MediaMsgUploadHelper;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.ImageSize;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;
import com.zaltatro.dorvatia.util.ImageSizeCalculator;

import java.io.File;

/**
 * @desc:消息类型为图片和视频时的holder
 */
public class MediaMsgHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {
    /**
     * Inflated from the media ViewStub on the first bindViews and reused afterwards.
     */
    private View cardView;
    private ImageView imageView;
    private ImageView overlayIconView;
    private TextView lockTextView;
    private View lockContainer;
    /**
     * Built once per holder from dimension resources and used by every bind to fit the media's
     * width and height into the chat bounds.
     */
    private ImageSizeCalculator imageSizeCalculator;

    public MediaMsgHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
        // Thumbnails are sized within these max and min dimensions (max width, max height, min
        // height, min width).
        this.imageSizeCalculator = new ImageSizeCalculator(
                (int) context.getResources().getDimension(R.dimen.chat_max_img_width), (int) context.getResources().getDimension(R.dimen.chat_max_img_height),
                (int) context.getResources().getDimension(R.dimen.chat_min_img_height), (int) context.getResources().getDimension(R.dimen.chat_min_img_width)
        );
    }

    @Override
    public View createView(ViewGroup container) {
        View view = inflater.inflate(R.layout.fa_chat_msg_item_common, container, false);
        bindViews(view);
        return view;
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        TextView contentView = itemView.findViewById(R.id.chat_item_content);
        // The shared layout's text view is hidden because this row shows only the media card.
        contentView.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so the card is inflated on the first call and only
        // its children are looked up again later.
        if (cardView == null) {
            ViewStub artCircleViewStub = itemView.findViewById(R.id.chat_item_media_view_stub);
            cardView = artCircleViewStub.inflate();
        }
        imageView = cardView.findViewById(R.id.fa_item_image_view);
        overlayIconView = cardView.findViewById(R.id.fa_chat_image_overlay_icon);
        lockContainer = cardView.findViewById(R.id.fa_chat_msg_lock_container);
        lockTextView = cardView.findViewById(R.id.fa_chat_msg_lock_text);
        cardView.setOnClickListener(this);
        cardView.setOnLongClickListener(this);
    }

    @Override
    public void bindData(ChatMsgEntityForUI item) {
        bindMessage(item);
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI data) {
        super.bindMessage(data);
        if (data == null) {
            return;
        }
        // Padding is removed so the thumbnail fills the bubble edge to edge.
        if (bubbleView != null) {
            bubbleView.setPadding(0, 0, 0, 0);
            bubbleView.setBackgroundResource(R.color.c_222228);
        }
        MediaMsgBusinessExt ext = data.msgExtInfo.getCustomExtInfo(MediaMsgBusinessExt.class);
        // Without media extension data there is no size or thumbnail to show, so the image and
        // lock views are left as the previous bind set them.
        if (ext == null) {
            return;
        }
        // 调整气泡背景色
        bubbleView.setBackgroundResource(R.color.c_222228);
        // The calculator fits the original width and height within the min and max bounds given in
        // the constructor. The same size is used for the layout params, the thumbnail URL and the
        // loader's target size, so the requested image matches the view.
        ImageSize size = this.imageSizeCalculator.calculate(ext.w, ext.h);
        setImageSize(imageView, size.getWidth(), size.getHeight());
        String cloudPath = ext.cloudFileName;
        String imgUrl = MediaMsgUploadHelper.getThumbnailUrl(ext.thumbnail, size.getWidth(), size.getHeight());
        String thumbnailFilePath = data.getThumbnailFilePath();
        Pair<Boolean, String> pairLock = adapter.checkWithFlag(data.fxMsgType, data.isMySend());
        boolean isLock;
        // A missing result counts as locked; only an explicit false unlocks the message.
        if (pairLock == null || pairLock.first) {
            isLock = true;
        } else {
            isLock = false;
        }
        String lockContent = "";
        // The lock text comes from the pair's second value and stays empty if there is none.
        if (pairLock != null && !TextUtils.isEmpty(pairLock.second)) {
            lockContent = pairLock.second;
        }
        AppLog.debug("ImageItemWrapper", "消息锁定文案：" + lockContent);
        // The overlay icon shows only on locked messages displayed on the right side, while the
        // lock text and its container show for every locked message.
        overlayIconView.setVisibility(isLock && !data.isLeftView() ? View.VISIBLE : View.GONE);
        lockTextView.setVisibility(isLock ? View.VISIBLE : View.GONE);
        if (lockTextView.getVisibility() == View.VISIBLE) {
            lockContainer.setVisibility(View.VISIBLE);
            lockTextView.setText(lockContent);
        } else {
            lockContainer.setVisibility(View.GONE);
        }
        RequestBuilder requestBuilder = ImageLoader.with2(context);
        // Locked messages from the other side are blurred at the display size instead of shown in
        // the clear.
        if (isLock && data.isLeftView()) {
            requestBuilder.blur(new BlurParam(size.getWidth(), size.getHeight(), 1f, 0x11, 0xff, 0xff, 0xff, 1));
        }
        // A local thumbnail file is preferred when the path is non-empty and the file exists; the
        // early return skips the remote load, and a missing file falls through to imgUrl.
        if (!TextUtils.isEmpty(thumbnailFilePath)) {
            File file = new File(thumbnailFilePath);
            if (file.exists()) {
                AppLog.debug("REQ-11716_videoMsg", "本地地址" + thumbnailFilePath);
                requestBuilder.load(file)
                        .placeholder(R.color.c_373737)
                        .targetSize(size.getWidth(), size.getHeight())
                        .fallback(R.drawable.fa_rc_message_picture_error)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(imageView);
                return;
            }
        }
        AppLog.debug("REQ-11716_videoMsg", "图片地址" + imgUrl);
        requestBuilder.load(imgUrl)
                .placeholder(R.color.c_373737)
                .fallback(R.drawable.fa_rc_message_picture_error)
                .targetSize(size.getWidth(), size.getHeight())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .into(imageView);
    }

    /**
     * Writes width and height into the view's existing layout params and reapplies them so the
     * layout updates.
     */
    protected void setImageSize(ImageView albumLayout, int width, int height) {
        ViewGroup.LayoutParams imgParams = albumLayout.getLayoutParams();
        imgParams.width = width;
        imgParams.height = height;
        albumLayout.setLayoutParams(imgParams);
    }

    @Override
    public void onClick(View v) {
        // 多重间隔保护
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        super.onClick(v);
        // Only the media card opens the message, and only once a message has been bound.
        if (msg != null && v.getId() == R.id.fa_media_card_view) {
            // The stored flag records that the user has already confirmed playback during a live
            // broadcast, so the warning dialog keeps appearing until it is confirmed once.
            boolean hasVideoAlert = SpUtils.getBoolean(v.getContext(), "FLAG_PLAY_VIDEO_REMINDED", false);
            if (FAImMainSdkWrapper.getInstance().isBeginLive() && !hasVideoAlert) {
                FAImMainSdkWrapper.getInstance().showNormalDialog(v.getContext(), "", "当前正在开播中，播放视频可能会被录进直播间，是否确认播放？", "确认", "取消", true,
                        new Runnable() {
                            @Override
                            public void run() {
                                // Confirming stores the flag before opening; cancelling does
                                // nothing and leaves the flag unset, so the dialog shows again
                                // next time.
                                SpUtils.put(v.getContext(), "FLAG_PLAY_VIDEO_REMINDED", true);
                                openMessage(msg);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
            } else {
                openMessage(msg);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Both the bubble and the media card open the chat popup.
        if ((v.getId() == R.id.fa_chat_item_bubble_view || v.getId() == R.id.fa_media_card_view) && this.adapter != null) {
            this.adapter.showChatPopup(v, this.msg);
        }
        return super.onLongClick(v);
    }

    private void openMessage(ChatMsgEntityForUI item) {
        // With no adapter there is neither a lock rule to check nor a preview to open.
        if (this.adapter == null) {
            return;
        }
        Pair<Boolean, String> pair;
        pair = this.adapter.checkWithFlag(item.fxMsgType, item.isMySend());
        boolean canReply;
        // canReply uses the same rule as isLock in bindMessage, with null also counting as
        // true.
        if (pair == null || pair.first) {
            canReply = true;
        } else {
            canReply = false;
        }
        // 对方发来的已锁定消息不直接打开
        if (canReply && item.isLeftView()) {
            adapter.setUnreadCount(5);
            return;
        }
        // The cast requires the holder's context to be an Activity.
        ChatNavigator.openMediaPreview((Activity) context, adapter, item);
    }
}
