/*
 * Shows a tip in place of a message. It uses entity.tips with a clickable suffix that opens the
 * chat detail, or the shared unsupported-message text when tips is empty. The displayed text is
 * written back into the entity, and long-pressing the bubble opens the adapter's chat popup.
 * canShowTips is a static gate that is true only when both the entrance check and the diversion
 * check allow it.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgUnsupportedTips;

public class TipsHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {

    private TextView tipsText;

    public TipsHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        View itemView = inflater.inflate(AppResources.LayoutIds.tips_msg_item, parent, false);
        bindViews(itemView);
        return itemView;
    }

    @Override
    public void bindData(ChatMsgEntityForUI msg) {
        bindMessage(msg);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        tipsText = itemView.findViewById(AppResources.ViewIds.msg_text);
        tipsText.setMaxWidth(getMaxBubbleWidth());
        // Set once per view, so the suffix span receives taps on every later bind.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onLongClick(View v) {
        // The popup opens only for the bubble view, and the base handler's return value is passed
        // through for every view.
        if (v.getId() == AppResources.ViewIds.msg_bubble && adapter != null) {
            adapter.showChatPopup(v, msg);
        }
        return super.onLongClick(v);
    }

    public static boolean canShowTips(boolean isOwn) {
        // Returns false when isNoFxAppEntrance is true or the diversion flag is off, and true
        // otherwise.
        if(AppFacade.isNoFxAppEntrance()){
            return false;
        }
        if(!FAConstant.isImNotSupportMsgDiversionEnabled()){
            return false;
        }
        return true;
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI entity) {
        super.bindMessage(entity);
        if(entity != null){
            tipsText.setTextColor(getTextColor());

            String tipsStr;
            if (!TextUtils.isEmpty(entity.tips)) {
                tipsStr = entity.tips;
                tipsText.setText(buildClickableTip(tipsStr, entity));
            }else{
                tipsStr = MsgUnsupportedTips.unsupportedTips;
                tipsText.setText(tipsStr);
            }
            // The entity's text content is overwritten with the tip, without the clickable suffix,
            // so later readers of getTextContent see the tip.
            entity.setTextContent(tipsStr);
        }
    }

    // appends a clickable four-character link after the tip text
    private SpannableString buildClickableTip(String webpage, final ChatMsgEntityForUI msg) {
        // Example: the tip "abc" becomes "abc" plus the four suffix characters, and the span
        // covers 3 to 7, exactly the suffix.
        int webpageLen = webpage.length();
        SpannableString tip = new SpannableString(webpage + "点击查看");
        tip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ChatFactoryProvider.getFactory().openChatDetail(context, msg);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // The link uses the holder's current text color with an underline rather than a
                // separate link color.
                ds.setColor(getTextColor());
                ds.setUnderlineText(true);
            }
        }, webpageLen, webpageLen + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return tip;
    }
}
