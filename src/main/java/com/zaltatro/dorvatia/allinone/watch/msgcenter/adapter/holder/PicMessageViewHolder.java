/*
 * Shows an image message that opens a link when tapped. It reuses the base message layout, hides
 * its text view and inflates a picture from a stub. createView inflates the layout and binds the
 * views. bindMessage loads the picture URL from the PicJumpBusinessExt extension. After the click
 * throttle, onClick opens the jump URL from the same extension on the message held in msg.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.PicJumpBusinessExt;

public class PicMessageViewHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {

    private View picContainer;
    private ImageView picView;

    public PicMessageViewHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = inflater.inflate(AppResources.ResourceIds.LayoutRes.item_pic_jump_msg, parent, false);
        bindViews(view);
        return view;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        TextView contentView = view.findViewById(AppResources.ResourceIds.IdRes.msg_content_text);
        contentView.setVisibility(View.GONE);

        // A ViewStub can be inflated only once, so the container is kept and the stub is inflated
        // only when none exists yet. The image and its listeners are looked up from the container
        // every time.
        if(picContainer == null) {
            ViewStub picStub = view.findViewById(AppResources.ResourceIds.IdRes.msg_pic_stub);
            picContainer = picStub.inflate();
        }
        picView = picContainer.findViewById(AppResources.ResourceIds.IdRes.msg_pic_image);
        picView.setOnClickListener(this);
        picView.setOnLongClickListener(this);
    }

    @Override
    public void bindData(ChatMsgEntityForUI entity) {
        bindMessage(entity);
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI entity) {
        super.bindMessage(entity);

        if (entity == null) {
            return;
        }

        // The bubble loses its padding and gets the picture background before the extension check,
        // so a message without the extension is shown this way too.
        if (bubbleView != null) {
            bubbleView.setPadding(0, 0, 0, 0);
            bubbleView.setBackgroundResource(AppResources.ResourceIds.ColorIds.msg_pic_bubble_bg);
        }

        PicJumpBusinessExt jumpbusiness = entity.msgExtInfo.getCustomExtInfo(PicJumpBusinessExt.class);
        // Without the extension, no picture is loaded.
        if(jumpbusiness == null) {
            return;
        }

        bubbleView.setBackgroundResource(AppResources.ResourceIds.ColorIds.msg_pic_bubble_bg);
        String url = jumpbusiness.getPicUrl();
        // The placeholder color shows while loading and the error drawable on failure, with the
        // picture center-cropped.
        ImageLoader.with2(context).buildRequest(url)
                .placeholder(AppResources.ResourceIds.ColorIds.msg_pic_placeholder)
                .error(AppResources.ResourceIds.DrawableRes.msg_pic_error)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .into(picView);
    }

    @Override
    public boolean onLongClick(View v) {
        return super.onLongClick(v);
    }

    @Override
    public void onClick(View view) {
        // A click the throttle refuses is dropped before the base handling runs.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        super.onClick(view);
        if(msg == null || msg.msgExtInfo == null) {
            return;
        }

        // Only a tap on the picture opens the browser, with the jump URL from the extension of the
        // message held in msg.
        if (view.getId() == AppResources.ResourceIds.IdRes.msg_pic_image) {
            PicJumpBusinessExt jumpbusiness = msg.msgExtInfo.getCustomExtInfo(PicJumpBusinessExt.class);
            if(jumpbusiness != null) {
                AppFacade.showBrowser(context, jumpbusiness.getJumpUrl());
            }
        }
    }
}
