/*
 * Shows a text message followed by a colored "查看详情>>" link, and opens the message's first URL when
 * the text is tapped. bindMessage stores the message's extension info in msgExtInfo, builds the
 * text with the link span, and sets click and long-click listeners on textView. openDetailUrl
 * later reads msgExtInfo, so it always uses the message bound last. Long-pressing the text opens
 * the adapter's chat popup.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;

/**
 * 聊天文字+链接消息holder
 */
public class TextLinkMsgHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> implements View.OnClickListener {

    private TextView textView;
    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
    /**
     * Saved by bindMessage so the click listener, which has no message argument, can find the URL
     * list.
     */
    private MsgExtInfo msgExtInfo;
    private boolean showDetailLink;
    private int paddingPx;

    public TextLinkMsgHolder(Context context, ChatMsgAdapter adapter, boolean showDetailLink) {
        super(context, adapter);
        this.showDetailLink = showDetailLink;
        // Vertical text padding of 4 dp, converted to pixels once and applied in bindViews.
        paddingPx = DisplayUtils.dip2px(context, 4f);
    }

    @Override
    public View createView(ViewGroup container) {
        View view = inflater.inflate(R.layout.fa_chat_msg_item_text_link, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void bindData(ChatMsgEntityForUI item) {
        bindMessage(item);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        // Bubble taps go to this holder's onClick, which only throttles and forwards to the
        // superclass.
        bubbleView.setOnClickListener(this);
        this.textView = itemView.findViewById(R.id.chat_item_content);
        this.textView.setMaxWidth(getMaxBubbleWidth());
        this.textView.setPadding(0, paddingPx, 0, paddingPx);
        View arrowView = itemView.findViewById(R.id.chat_item_arrow);
        // The arrow view does not take clicks.
        arrowView.setClickable(false);
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI data) {
        super.bindMessage(data);
        if (data != null) {
            msgExtInfo = data.getMsgExtInfo();
            spannableBuilder.clear();
            // The link suffix " 查看详情>>" is 7 characters (a space, four characters and two '>'), so
            // the span runs from the text length to length + 7; for a 10-character message that is
            // 10 to 17. The trailing zero-width space keeps a character after the span, so the
            // link does not end the text.
            spannableBuilder.append(data.getTextContent()).append(" 查看详情>>").append("\u200B");
            spannableBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link color is chosen each time the span is drawn: the factory's gradient
                    // color for gradient-themed chat types, otherwise c_00eaff, in both cases
                    // without underline.
                    boolean enable = ChatNavigator.isGradientTheme(adapter.getChatType());
                    int colorRes;
                    if (enable) {
                        colorRes = ChatFactoryProvider.getFactory().getColor("GRADIENT_COLOR");
                    } else {
                        colorRes = textView.getContext().getResources().getColor(R.color.c_00eaff);
                    }
                    ds.setColor(colorRes);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, data.getTextContent().length(), data.getTextContent().length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableBuilder);
            // LinkMovementMethod lets the text view route touches to the clickable span.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            try {
                // Errors from getTextColor are ignored, and the view keeps its current color.
                textView.setTextColor(getTextColor());
            } catch (Exception ignored) {
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetailUrl();
                }
            });
        } else {
            textView.setText("");
        }
        // Set even when data is null, and it always consumes the long press by returning true.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapter != null) {
                    adapter.showChatPopup(v, msg);
                }
                return true;
            }
        });
    }

    /**
     * 打开详情
     */
    private void openDetailUrl() {
        // Every level of the extension data must be present, with at least one URL; only the first
        // URL is used, and an empty one opens nothing.
        if (msgExtInfo != null && msgExtInfo.msgData != null && msgExtInfo.msgData.urls != null
                && !msgExtInfo.msgData.urls.isEmpty()) {
            String url = msgExtInfo.msgData.urls.get(0);
            boolean horizontal = false;
            if (!TextUtils.isEmpty(url)) {
                // Opened in the simple browser with horizontal set to false.
                AppFacade.showBrowserSimple(context, url, horizontal);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 多重间隔保护
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        super.onClick(v);

    }
}
