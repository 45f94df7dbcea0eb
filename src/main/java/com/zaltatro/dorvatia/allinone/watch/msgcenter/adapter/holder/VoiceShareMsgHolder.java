/*
 * Shows a shared voice-call message as one of three cards (voice, coupon or gift), all held in one
 * inflated layout. createView looks up the three groups and gives the voice view the adapter's
 * signVoiceCallback. bindData hides all three cards, then shows at most one, chosen by subMsgType
 * and couponType in the message's VoiceCallShareMsgExt. A throttled tap on the voice or coupon
 * button asks the adapter to accept a voice call.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.VoiceCallShareMsgExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MediaMsgUploadHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.voice.SignVoiceView;

public class VoiceShareMsgHolder extends BaseMsgHolder2<ChatMsgEntityForUI> implements View.OnClickListener {
    private View rootView;
    private View couponLayout;
    private TextView couponTitle;
    private TextView couponContent;
    private TextView couponButton;
    private ImageView couponImage;
    private View giftLayout;
    private ImageView giftImage;
    private TextView giftContent;
    private View voiceLayout;
    private TextView voiceTitle;
    private TextView voiceContent;
    private TextView coinText;
    private TextView voiceButton;
    private SignVoiceView voiceView;

    public VoiceShareMsgHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        rootView = inflater.inflate(ResourceIds.LayoutRes.voice_call_share_item, parent,false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        couponLayout = view.findViewById(ResourceIds.IdRes.share_coupon_layout);
        couponTitle = view.findViewById(ResourceIds.IdRes.share_coupon_title);
        couponContent = view.findViewById(ResourceIds.IdRes.share_coupon_content);
        couponButton = view.findViewById(ResourceIds.IdRes.share_coupon_button);
        couponImage = view.findViewById(ResourceIds.IdRes.share_coupon_image);
        couponButton.setOnClickListener(this);

        giftLayout = view.findViewById(ResourceIds.IdRes.share_gift_layout);
        giftImage = view.findViewById(ResourceIds.IdRes.share_gift_image);
        giftContent = view.findViewById(ResourceIds.IdRes.share_gift_content);

        voiceLayout = view.findViewById(ResourceIds.IdRes.share_voice_layout);
        voiceTitle = view.findViewById(ResourceIds.IdRes.share_voice_title);
        voiceContent = view.findViewById(ResourceIds.IdRes.share_voice_content);
        voiceView = view.findViewById(ResourceIds.IdRes.share_voice_view);
        coinText = view.findViewById(ResourceIds.IdRes.share_voice_coin);
        voiceButton = view.findViewById(ResourceIds.IdRes.share_voice_button);
        voiceButton.setOnClickListener(this);

        // This uses adapter without a null check, so it must be non-null at creation, while
        // onClick accepts a null adapter.
        voiceView.setCallback(adapter.signVoiceCallback);
    }

    @Override
    public void bindData(ChatMsgEntityForUI data) {

        // Hiding all three cards first stops a recycled item from keeping the previous message's
        // card. A null entity, missing ext data or an unknown subMsgType leaves the item empty.
        couponLayout.setVisibility(View.GONE);
        giftLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        
        if (data == null) {
            return;
        }

        try {
            if (data.getMsgExtInfo() == null){
                return;
            }

            VoiceCallShareMsgExt socketMsgBodyExt = (VoiceCallShareMsgExt) data.getMsgExtInfo().getExtBusinessData();

            if (socketMsgBodyExt == null){
                return;
            }

            // subMsgType 2 selects the voice card and 3 selects a coupon or gift card; any other
            // value shows nothing.
            if (socketMsgBodyExt.subMsgType == 2){
                this.voiceLayout.setVisibility(View.VISIBLE);
                this.voiceTitle.setText(socketMsgBodyExt.title);
                this.voiceContent.setText(socketMsgBodyExt.content);
                // The same url serves as the remote address and, with the helper's local prefix,
                // as the local path. duration is multiplied by 1000L as a long, so 15 becomes
                // 15000.
                this.voiceView.setData(true, socketMsgBodyExt.url, MediaMsgUploadHelper.getLocalPathPrefix() + socketMsgBodyExt.url, 1000L * socketMsgBodyExt.duration);
                this.coinText.setText(socketMsgBodyExt.coin);
            } else if (socketMsgBodyExt.subMsgType == 3){
                // Within type 3, couponType 2 shows the coupon card with title, content and image.
                // Any other couponType shows the gift card, which has no title.
                if(socketMsgBodyExt.couponType == 2){
                    this.couponLayout.setVisibility(View.VISIBLE);
                    this.couponTitle.setText(socketMsgBodyExt.title);
                    this.couponContent.setText(socketMsgBodyExt.content);
                    ImageLoader.with2(this.context).load(socketMsgBodyExt.url).scaleType(ImageView.ScaleType.CENTER_CROP).fallback(ResourceIds.ColorIds.image_placeholder_color).placeholder(ResourceIds.ColorIds.image_placeholder_color).into(this.couponImage);
                } else {
                    this.giftLayout.setVisibility(View.VISIBLE);
                    ImageLoader.with2(this.context).load(socketMsgBodyExt.url).scaleType(ImageView.ScaleType.CENTER_CROP).fallback(ResourceIds.DrawableRes.default_icon_placeholder).placeholder(ResourceIds.DrawableRes.default_icon_placeholder).into(this.giftImage);
                    this.giftContent.setText(socketMsgBodyExt.content);
                }
            }

        } catch (Exception e) {
            // An exception after a card has been made visible leaves that card showing only the
            // fields set so far.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        int id = v.getId();
        // Both buttons lead to the same adapter call. Taps on other views, or made when there is
        // no adapter, are ignored.
        if (this.adapter != null && (id == ResourceIds.IdRes.share_voice_button || id == ResourceIds.IdRes.share_coupon_button)){
            adapter.acceptVoiceCall();
        }
    }
}
