/*
 * Shows a voice-call record inside the standard chat bubble. bindViews hides the shared layout's
 * plain text view and inflates a stub that holds the record's text and icon. bindMessage looks at
 * the call's two participants, picks the one whose kugouId matches the current user, and shows
 * that side's text and avatar tinted with the bubble text color. Taps pass a throttle before the
 * base click handling. A long press on the bubble also opens the adapter's chat popup.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.VoiceCallRecordExt;

public class VoiceCallRecordHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {
    private View stubView;
    private TextView contentText;
    private ImageView avatarImage;
    /**
     * Avatar edge in pixels, converted from 16dp once at construction. For example, at density 3
     * this is about 48px.
     */
    private int avatarSize2;

    public VoiceCallRecordHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
        this.avatarSize2 = DisplayUtils.dip2px(context, 16);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = inflater.inflate(ResourceIds.LayoutRes.chat_msg_item, parent, false);
        bindViews(view);
        return view;
    }

    @Override
    public void bindData(ChatMsgEntityForUI data) {
        bindMessage(data);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        TextView textView = view.findViewById(ResourceIds.IdRes.chat_msg_content);
        // The generic content view is hidden because this message type draws its text inside the
        // stub.
        textView.setVisibility(View.GONE);

        // A ViewStub can be inflated only once, after which it leaves the hierarchy. The null
        // check keeps a repeated bindViews from looking the stub up again.
        if (this.stubView == null) {
            ViewStub viewStub = view.findViewById(ResourceIds.IdRes.voice_call_record_stub);
            this.stubView = viewStub.inflate();
        }

        this.contentText = this.stubView.findViewById(ResourceIds.IdRes.voice_call_record_text);
        this.avatarImage = this.stubView.findViewById(ResourceIds.IdRes.voice_call_record_icon);
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI entity) {
        super.bindMessage(entity);
        if (entity != null && entity.getMsgExtInfo() != null) {
            // The cast expects the adapter to route only voice-call records here. Without ext data
            // the method returns and leaves the text and avatar untouched.
            VoiceCallRecordExt voiceCallRecordExt = (VoiceCallRecordExt) entity.getMsgExtInfo().getExtBusinessData();
            if (voiceCallRecordExt == null) {
                return;
            }

            VoiceCallRecordExt.UserInfo toUserInfo = voiceCallRecordExt.toUserInfo;
            VoiceCallRecordExt.UserInfo fromUserInfo = voiceCallRecordExt.fromUserInfo;

            String textContent = "";
            String avatarUrl = "";

            // The receiver is checked first, so if both ids match the current user, the receiver's
            // content is used. If neither matches, the text and avatar URL stay empty strings.
            if (toUserInfo != null && toUserInfo.kugouId == GlobalUser.getKugouId()) {
                textContent = toUserInfo.content;
                avatarUrl = toUserInfo.logo;
            } else if (fromUserInfo != null && fromUserInfo.kugouId == GlobalUser.getKugouId()) {
                textContent = fromUserInfo.content;
                avatarUrl = fromUserInfo.logo;
            }

            this.contentText.setTextColor(getTextColor());
            this.contentText.setText(textContent);
            // The target size equals the 16dp avatar edge, so the image is requested at display
            // size.
            ImageLoader.with2(this.context).targetSize(this.avatarSize2, this.avatarSize2).load(avatarUrl).scaleType(ImageView.ScaleType.CENTER_CROP).placeholder(ResourceIds.DrawableRes.default_icon_placeholder).fallback(ResourceIds.DrawableRes.default_icon_placeholder).into(this.avatarImage);
            // The icon gets the same color as the label text, read from getTextColor on each bind.
            this.avatarImage.setColorFilter(getTextColor());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == ResourceIds.IdRes.chat_msg_bubble && this.adapter != null) {
            // The popup is shown in addition to the base long-click handling, whose return value
            // decides whether the event is consumed.
            this.adapter.showChatPopup(v, this.msg);
        }
        return super.onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        super.onClick(v);
    }
}
