/*
 * Shows a plain text chat message under the sender row that BaseMsgItem binds. bindView fills the
 * content text and then picks a style: the own-message bubble when getAuto() is 1, the named
 * bubble when the chat message carries one, and otherwise the plain text style with a level
 * gradient. It then shows the prop number and sets the right margin. Later changes to a shown
 * message arrive as a ContributeChangeObj through createActionView and bindAction, and change
 * reason 2 restyles the content through bindMessageContent without a full rebind.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ChatMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.contribute.ContributeChangeInfo;
import com.zaltatro.android.kuqun.kuqunchat.contribute.ContributeChangeObj;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.android.kuqun.main.web.NumberImageHelper;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.common.utils.KgLog;

public class TextMsgItem extends BaseMsgItem {
    /**
     * When true, every message bound by this item shows a fixed notice text in place of its
     * content.
     */
    private boolean unsupportedVersion;

    public TextMsgItem(Fragment fragment, MsgListCallback msgListCallback, MemberOpDialogHelper.MemberActionCallback memberActionCallback, boolean unsupportedVersion) {
        super(fragment, msgListCallback, memberActionCallback);
        this.unsupportedVersion = unsupportedVersion;
    }

    @Override
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.kuqun_chat_text_msg_item;
    }

    @Override
    public MsgDelegate.MsgHolder createHolder(View view) {
        // The holder is stored in the view's tag, so a recycled view keeps its holder, and the
        // long-click listener is attached only once, when the holder is first made.
        TextMsgHolder textMsgHolder = (TextMsgHolder) view.getTag();
        if (textMsgHolder == null) {
            textMsgHolder = new TextMsgHolder(view);
            textMsgHolder.contentText.setOnLongClickListener(this.longClickListener);
            view.setTag(textMsgHolder);
        }
        return textMsgHolder;
    }

    @Override
    public void bindView(MsgDelegate.MsgHolder msgHolder, KuqunMsgEntityForUI kuqunMsgEntityForUI, int i) {
        super.bindView(msgHolder, kuqunMsgEntityForUI, i);
        TextMsgHolder textMsgHolder = (TextMsgHolder) msgHolder;
        // The content is cast to ChatMessage without a type check, so this item must only bind
        // entities whose content is a ChatMessage or null.
        ChatMessage chatMessage = (ChatMessage) kuqunMsgEntityForUI.getMsgContent();
        if (this.unsupportedVersion) {
            textMsgHolder.contentText.setText("当前版本暂不支持查看该消息，请升级到新版后查看");
        } else if (chatMessage != null) {
            SpannableString spannableAlert = chatMessage.getSpannableAlert();
            // If setting the spannable throws, the error is logged as ignored and the same text is
            // shown without spans.
            try {
                textMsgHolder.contentText.setText(spannableAlert);
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
                textMsgHolder.contentText.setText(spannableAlert.toString());
            }
            // Tagging the content view with the entity lets the long-click listener find the
            // message; with no chat message the tag is cleared, so the listener finds null.
            textMsgHolder.contentText.setTag(TAG_MSG, kuqunMsgEntityForUI);
        } else {
            textMsgHolder.contentText.setText(" ");
            textMsgHolder.contentText.setTag(TAG_MSG, null);
        }
        // Whether any label-row view is visible decides the bubble's top margin and is passed into
        // each style call.
        boolean updateVisibility = textMsgHolder.updateVisibility();
        BubbleStyleUtils.resetTopMargin(textMsgHolder.bubbleLayout, updateVisibility);
        boolean hasBubble = true;
        // A getAuto() value of 1 takes the own-message path with no gradient. Otherwise a
        // non-empty bubble name selects that bubble with the message's rgb, and only when there is
        // no bubble does the plain style with a level gradient apply.
        if (kuqunMsgEntityForUI.getAuto() == 1) {
            BubbleStyleUtils.applyTextStyle(textMsgHolder.bubbleLayout, textMsgHolder.contentText, updateVisibility);
            BubbleStyleUtils.applyOwnBubbleBackground(textMsgHolder.contentText);
        } else {
            if (chatMessage == null || TextUtils.isEmpty(chatMessage.getBubble())) {
                hasBubble = false;
            } else {
                BubbleStyleUtils.applyBubbleStyle(textMsgHolder.bubbleLayout, textMsgHolder.contentText, chatMessage.getBubble(), chatMessage.getRgb(), updateVisibility);
            }
            if (!hasBubble) {
                BubbleStyleUtils.applyTextStyle(textMsgHolder.bubbleLayout, textMsgHolder.contentText, updateVisibility);
                BubbleStyleUtils.applyBubbleBackground(textMsgHolder.contentText);
                // The gradient follows the sender row's rule: with rich levels enabled only an
                // active rich level colours the text, otherwise the wealth level's group from
                // RichLevelUtils is used. In both cases chatMessage.hasSpecial() is passed along.
                KuQunMember member = KuQunMemberHelper.getMember(kuqunMsgEntityForUI.uid);
                if (chatMessage != null && member != null) {
                    if (KuqunUtils.isRichLevelEnabled()) {
                        if (member.getRichLevelBean().isActive()) {
                            LevelStyleHelper.setRichLevelGradient(textMsgHolder.contentText, member.getRichLevelBean().getRichLevel(), chatMessage.hasSpecial());
                        }
                    } else {
                        LevelStyleHelper.setWealthLevelGradient(textMsgHolder.contentText, RichLevelUtils.getLevelGroup(member.getWealthLevel()), chatMessage.hasSpecial());
                    }
                }
            }
        }
        LinearLayout linearLayout = textMsgHolder.extraLayout;
        // With no chat message, the number layout's visibility is left as it was.
        if (chatMessage != null) {
            String propNumber = chatMessage.getPropNumber();
            if (linearLayout != null) {
                if (!TextUtils.isEmpty(propNumber)) {
                    NumberImageHelper.showSmallNumber(linearLayout, propNumber);
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }
        adjustRightMargin(textMsgHolder);
    }

    /**
     * Builds fresh wrap-content params on each bind, replacing any params contentText had before.
     * It reserves 28 dp on the right when the sending or resend icon is visible, so the text
     * leaves room for them; both icons are read without null checks, so this layout must contain
     * them.
     */
    private void adjustRightMargin(TextMsgHolder textMsgHolder) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (textMsgHolder.sendingIcon.getVisibility() != View.VISIBLE && textMsgHolder.resendIcon.getVisibility() != View.VISIBLE) {
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.rightMargin = LevelStyleHelper.dipToPx(28.0f);
        }
        textMsgHolder.contentText.setLayoutParams(layoutParams);
    }

    @Override
    public ContributeChangeInfo createActionView(int i, KuqunMsgEntityForUI kuqunMsgEntityForUI) {
        return new ContributeChangeObj(i, kuqunMsgEntityForUI);
    }

    @Override
    public void bindAction(ContributeChangeInfo contributeChangeInfo, MsgDelegate.MsgHolder msgHolder) {
        if (contributeChangeInfo == null) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlog", "updatePartView --- kuqunViewHolder:" + msgHolder);
        }
        if (contributeChangeInfo.getChangeReason() == 2) {
            ((TextMsgHolder) msgHolder).bindMessageContent(((ContributeChangeObj) contributeChangeInfo).getChangedMsg());
        }
    }

    /**
     * Adds the content text, its bubble container and the optional prop-number layout to the
     * shared sender views.
     */
    private static class TextMsgHolder extends BaseMsgHolder {
        TextView contentText;
        RelativeLayout bubbleLayout;
        LinearLayout extraLayout;

        public TextMsgHolder(View view) {
            super(view);
            this.contentText = (TextView) view.findViewById(KuqunResources.IdRes.msg_text_content);
            this.bubbleLayout = (RelativeLayout) view.findViewById(KuqunResources.IdRes.msg_bubble_layout);
            this.extraLayout = (LinearLayout) view.findViewById(KuqunResources.IdRes.msg_number_layout);
        }

        /**
         * Redoes the bubble styling and prop number for a changed message without touching the
         * text or the sender row. Unlike bindView, for a getAuto() value of 1 it only sets the own
         * bubble background and returns, and it reads updateVisibility() again at each style call.
         */
        private void bindMessageContent(KuqunMsgEntityForUI kuqunMsgEntityForUI) {
            boolean hasBubble = true;
            if (kuqunMsgEntityForUI.getAuto() == 1) {
                BubbleStyleUtils.applyOwnBubbleBackground(this.contentText);
                return;
            }
            ChatMessage chatMessage = (ChatMessage) kuqunMsgEntityForUI.getMsgContent();
            if (chatMessage != null) {
                if (TextUtils.isEmpty(chatMessage.getBubble())) {
                    hasBubble = false;
                } else {
                    BubbleStyleUtils.applyBubbleStyle(this.bubbleLayout, this.contentText, chatMessage.getBubble(), chatMessage.getRgb(), updateVisibility());
                }
                LinearLayout linearLayout = this.extraLayout;
                if (linearLayout != null) {
                    String propNumber = chatMessage.getPropNumber();
                    if (!TextUtils.isEmpty(propNumber)) {
                        NumberImageHelper.showSmallNumber(linearLayout, propNumber);
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                hasBubble = false;
            }
            // Same fallback as bindView: the plain text style and default background, then a
            // rich-level or wealth-level gradient when both the message and the member exist.
            if (!hasBubble) {
                BubbleStyleUtils.applyTextStyle(this.bubbleLayout, this.contentText, updateVisibility());
                BubbleStyleUtils.applyBubbleBackground(this.contentText);
                KuQunMember member = KuQunMemberHelper.getMember(kuqunMsgEntityForUI.uid);
                if (chatMessage != null && member != null) {
                    if (KuqunUtils.isRichLevelEnabled()) {
                        if (member.getRichLevelBean().isActive()) {
                            LevelStyleHelper.setRichLevelGradient(this.contentText, member.getRichLevelBean().getRichLevel(), chatMessage.hasSpecial());
                        }
                    } else {
                        LevelStyleHelper.setWealthLevelGradient(this.contentText, RichLevelUtils.getLevelGroup(member.getWealthLevel()), chatMessage.hasSpecial());
                    }
                }
            }
        }
    }
}
