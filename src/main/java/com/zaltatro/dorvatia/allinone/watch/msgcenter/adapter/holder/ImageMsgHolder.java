/*
 * Shows an image message in a chat list and sizes, locks, blurs and loads its picture. The
 * constructor builds an ImageSizeCalculator from four dimension resources. bindViews inflates the
 * image stub once and sends its clicks to this holder. bindMessage works out the display size,
 * asks the adapter whether the message type is locked, and then loads either the local file or the
 * remote URL. handleClick runs the same lock check again at tap time to choose between telling the
 * adapter and opening the image preview.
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

import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MediaMsgUploadHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.ImageSize;
import com.zaltatro.dorvatia.util.ImageSizeCalculator;

import java.io.File;

public class ImageMsgHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {
    private View stubView;
    private ImageView imageView;

    private ImageView lockIcon;
    private View lockContainer;
    private TextView lockText;
    private ImageSizeCalculator sizeHelper;

    public ImageMsgHolder(Context c, ChatMsgAdapter adapter) {
        super(c, adapter);
        int imageMaxWidth = (int) c.getResources().getDimension(ResourceIds.DimenRes.chat_image_max_width);
        int imageMaxHeight = (int) c.getResources().getDimension(ResourceIds.DimenRes.chat_image_max_height);
        int imageMinHeight = (int) c.getResources().getDimension(ResourceIds.DimenRes.chat_image_min_height);
        int imageMinWidth = (int) c.getResources().getDimension(ResourceIds.DimenRes.chat_image_min_width);
        // The calculator gets the maximum width, maximum height, minimum height and minimum width
        // in that order, so the displayed size stays within the configured bounds.
        sizeHelper = new ImageSizeCalculator(imageMaxWidth, imageMaxHeight, imageMinHeight, imageMinWidth);
    }

    @Override
    public View createView(ViewGroup parent) {
        View itemView = this.inflater.inflate(ResourceIds.LayoutRes.chat_msg_item, parent, false);
        bindViews(itemView);
        return itemView;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        TextView textView = (TextView) view.findViewById(ResourceIds.IdRes.msg_text);
        textView.setVisibility(View.GONE);
        if (stubView == null) {
            stubView = ((ViewStub) view.findViewById(ResourceIds.IdRes.image_stub)).inflate();
        }
        imageView = (ImageView) stubView.findViewById(ResourceIds.IdRes.msg_image);
        lockIcon = stubView.findViewById(ResourceIds.IdRes.image_lock_icon);
        lockContainer = stubView.findViewById(ResourceIds.IdRes.image_lock_layout);
        lockText = stubView.findViewById(ResourceIds.IdRes.image_lock_text);
        // The image view uses this holder as its click and long-click listener, so taps on the
        // picture reach onClick and onLongClick below.
        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(this);
    }


    /**
     * 图片消息
     */
    @Override
    public void bindData(ChatMsgEntityForUI msg) {
        bindMessage(msg);
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI watchUIMsg) {
        super.bindMessage(watchUIMsg);
        if (watchUIMsg == null) return;
        if (bubbleView != null) {
            // Padding is removed so the image fills the bubble edge to edge.
            bubbleView.setPadding(0, 0, 0, 0);
            bubbleView.setBackgroundResource(ResourceIds.ColorIds.image_bubble_bg);
        }
        MediaMsgBusinessExt imageMsg = watchUIMsg.msgExtInfo.getCustomExtInfo(MediaMsgBusinessExt.class);
        if (imageMsg == null) return;
        bubbleView.setBackgroundResource(ResourceIds.ColorIds.image_bubble_bg);
        // The size comes from the message's own width and height, and the same numbers set the
        // view's layout, the remote URL and the loader's target size, so all three agree.
        ImageSize imageSize = sizeHelper.calculate(imageMsg.w, imageMsg.h);
        setImageSize(imageView, imageSize.getWidth(), imageSize.getHeight());
        String imageUrl = MediaMsgUploadHelper.getImageUrl(imageMsg.cloudFileName, imageSize.getWidth(), imageSize.getHeight());
        String localPath = watchUIMsg.getMediaFilePath();

        Pair<Boolean, String> check = adapter.checkWithFlag(watchUIMsg.fxMsgType, watchUIMsg.isMySend());
        // An image counts as locked unless the adapter returns a pair whose first value is false.
        // For example, a null pair means locked, (false, "") means unlocked, and (true, text)
        // means locked with that text as the tip.
        boolean locked = !(check != null && !check.first);
        String tipTxt = "";
        if (check != null && !TextUtils.isEmpty(check.second)) {
            tipTxt = check.second;
        }
        AppLog.debug("ImageItemWrapper", "消息锁定文案：" + tipTxt);

        // The lock icon appears only on the user's own locked images, meaning right-side messages.
        // The tip text and its container appear for any locked image.
        boolean show = locked && !watchUIMsg.isLeftView();
        lockIcon.setVisibility(show ? View.VISIBLE : View.GONE);

        lockText.setVisibility(locked ? View.VISIBLE : View.GONE);

        if (lockText.getVisibility() == View.VISIBLE) {
            lockContainer.setVisibility(View.VISIBLE);
            lockText.setText(tipTxt);
        } else {
            lockContainer.setVisibility(View.GONE);
        }


        RequestBuilder builder = ImageLoader.with2(context);
        // Only locked images from the other side, meaning left-side messages, are blurred, so the
        // picture can be seen but not made out.
        if (locked && watchUIMsg.isLeftView()) {
            builder.blur(new BlurParam(imageSize.getWidth(), imageSize.getHeight(), 1 / 1.0f, 17, 255, 255, 255, 1));
        }

        // A local file is used only if the path is set and the file still exists. Otherwise the
        // code falls through to the remote URL.
        if (!TextUtils.isEmpty(localPath)) {
            File localFile = new File(localPath);
            if (localFile.exists()) {
                AppLog.debug("REQ-11716_imageMsg", "本地地址" + localPath);
                builder.load(localFile).scaleType(ImageView.ScaleType.CENTER_CROP)
                        .placeholder(ResourceIds.ColorIds.image_placeholder)
                        .targetSize(imageSize.getWidth(), imageSize.getHeight())
                        .fallback(ResourceIds.DrawableRes.image_load_failed)
                        .into(imageView);
                return;
            }

        }
        AppLog.debug("REQ-11716_imageMsg", "图片地址" + imageUrl);
        builder.load(imageUrl)
                .placeholder(ResourceIds.ColorIds.image_placeholder)
                .fallback(ResourceIds.DrawableRes.image_load_failed)
                .targetSize(imageSize.getWidth(), imageSize.getHeight())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .into(imageView);
    }

    /**
     * Writes the size into the existing layout params and sets them again so the view measures
     * itself anew.
     */
    protected void setImageSize(ImageView view, int width, int height) {
        ViewGroup.LayoutParams cLP = view.getLayoutParams();
        cLP.width = width;
        cLP.height = height;
        view.setLayoutParams(cLP);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == ResourceIds.IdRes.chat_bubble || v.getId() == ResourceIds.IdRes.msg_image) {
            if (adapter != null) {
                adapter.showChatPopup(v, msg);
            }
        }
        return super.onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        super.onClick(v);
        if (msg != null && v.getId() == ResourceIds.IdRes.msg_image) {
            handleClick(msg);
        }
    }

    private void handleClick(ChatMsgEntityForUI msg) {
        if (adapter == null) return;
        Pair<Boolean, String> check = adapter.checkWithFlag(msg.fxMsgType, msg.isMySend());
        boolean locked = !(check != null && !check.first);
        if (locked && msg.isLeftView()) {
            // A locked incoming image opens no preview. The adapter is told through
            // setUnreadCount(4) instead.
            adapter.setUnreadCount(4);
        } else {
            // Casts the context to Activity, so this holder must be built with an Activity
            // context.
            ChatNavigator.openImagePreview((Activity) context, adapter, msg);
        }
    }
}
