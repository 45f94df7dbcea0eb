/*
 * Binds billboard messages. Each item has an optional title, a body that is folded to a computed
 * number of lines with an expand button when it is too tall, and an optional top tag. Its style
 * depends on whether the content is of billboard type. The fold is measured after layout in a
 * posted runnable and cached by message id, so later binds of the same message skip measuring.
 * Tapping a non-billboard bubble posts a MessageEvent with the content on the default EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBillboardMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.event.MessageEvent;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BillboardDelegate extends MsgDelegate<KuqunMsgEntityForUI> {

    private Drawable background;
    // 缓存每条消息计算出的最大行数，-1 表示无需折叠
    private Map<String, Integer> lineCountCache = null;

    public BillboardDelegate(Context context, MsgListCallback adapter) {
        super(context, adapter);
        lineCountCache = new HashMap<>();
    }

    @Override
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.kuqun_chat_item_billboard;
    }

    @Override
    public MsgHolder createHolder(View rootView) {
        // The holder lives in the root view's tag, so a recycled view reuses the holder built on
        // its first bind.
        BillboardHolder holder = (BillboardHolder) rootView.getTag();
        if (holder == null) {
            holder = new BillboardHolder(rootView);
            rootView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(final MsgHolder baseHolder, final KuqunMsgEntityForUI msg, int position) {
        super.bindView(baseHolder, msg, position);
        final BillboardHolder holder = (BillboardHolder) baseHolder;
        // Lets the posted measuring runnable tell whether this view has since been rebound to
        // another message.
        holder.boundMsg = msg;
        final KuqunBillboardMsgContent content = (KuqunBillboardMsgContent) msg.getMsgContent();
        boolean typeBillboard = content.isBillboardType();
        holder.contentText.setVisibility(View.GONE);

        // Billboard-type content never shows a title, even when it has one.
        if (TextUtils.isEmpty(content.getTitle()) || typeBillboard) {
            holder.titleText.setText("");
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setText(content.getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
        }

        final String text = KuqunUtils.processContent(content.getContent());
        if (!TextUtils.isEmpty(text)) {
            // Content marked enabled (as the expand button does) and billboard-type content always
            // show the whole body with no expand button.
            if (content.isEnabled() || typeBillboard) {
                setClampedText(holder, text, Integer.MAX_VALUE);
                holder.expandToggle.setVisibility(View.GONE);
            } else {
                // The cache key is the message id. If it is not positive, the body is measured on
                // every bind and never cached.
                final long msgid = msg.msgid;
                final Integer lineCount = lineCountCache.get(String.valueOf(msgid));
                // A cached value above 0 is the line count to fold to. A cached -1, and also 0,
                // shows the whole body.
                if (msgid > 0 && lineCount != null) {
                    if (lineCount > 0) {//多行显示，显示展开按钮
                        setClampedText(holder, text, lineCount);
                        bindExpandToggle(holder.expandToggle, holder.expandText, content);
                    } else {
                        setClampedText(holder, text, Integer.MAX_VALUE);
                        holder.expandToggle.setVisibility(View.GONE);
                    }
                } else {
                    // The body stays empty until the runnable below has measured and set it.
                    holder.expandText.setText("");
                    // Posting defers measuring until the bubble is laid out, so its measured width
                    // and the title's measured height can be used.
                    holder.bubbleView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dropped if the holder was bound to another message meanwhile; that
                            // bind posts its own measuring.
                            if (holder.boundMsg != msg) {
                                return;
                            }
                            int itemWidth = holder.bubbleView.getMeasuredWidth();
                            // Before layout the width can be 0; the fallback is the screen width
                            // minus 125dp.
                            if (itemWidth <= 0) {
                                itemWidth = SystemUtils.getScreenWidthFromResources(context) - SystemUtils.dpToPx(125.0F);
                            }
                            // Laid out with the body's own paint and the bubble width only to
                            // count lines; this layout is never drawn.
                            StaticLayout layout = new StaticLayout(text, holder.expandText.getPaint(), itemWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("ChatBillBoardDelegate", "ContentLineCount = " + layout.getLineCount());
                            }
                            int titleHeight = holder.titleText.getMeasuredHeight();
                            // The budget is 240dp minus the title height, 19dp and 23dp. For
                            // example, at 3px per dp with a 60px title: 720 - 60 - 57 - 69 =
                            // 534px. With 45px lines that gives 534 / 45 = 11 lines, so a 15-line
                            // body folds to 11 and 11 is cached.
                            int textMaxHeight = maxContentHeight - titleHeight - paddingBottom - extraSpacing;
                            int lineHeight = holder.expandText.getLineHeight();
                            int maxLines;
                            // A line height that is not positive falls back to 10 lines instead of
                            // dividing by it.
                            if (lineHeight > 0) {
                                maxLines = textMaxHeight / lineHeight;
                            } else {
                                maxLines = 10;
                            }
                            if (layout.getLineCount() > maxLines) {
                                setClampedText(holder, text, maxLines);
                                bindExpandToggle(holder.expandToggle, holder.expandText, content);
                                if (msgid > 0) lineCountCache.put(String.valueOf(msgid), maxLines);
                            } else {
                                setClampedText(holder, text, Integer.MAX_VALUE);
                                holder.expandToggle.setVisibility(View.GONE);
                                if (msgid > 0) lineCountCache.put(String.valueOf(msgid), -1);
                            }

                        }
                    });
                }
            }
        } else {
            holder.expandText.setText("");
            holder.expandToggle.setVisibility(View.GONE);
        }

        // Billboard-type bubbles use smaller text, a dimmer body and a plain background, with no
        // click listener. Other bubbles use a stroked background and get contentClickListener,
        // which reads the content back from the bubble's tag.
        if (typeBillboard) {
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            holder.expandText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            holder.expandText.setTextColor(0xccffffff);
            holder.bubbleView.setOnClickListener(null);
            LevelStyleHelper.setBackgroundSolid(holder.bubbleView, 0x26000000, 10.0F);
        } else {
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            holder.expandText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
            holder.expandText.setTextColor(0xffffffff);
            holder.bubbleView.setTag(content);
            holder.bubbleView.setOnClickListener(contentClickListener);
            LevelStyleHelper.setBackgroundStroked(holder.bubbleView, 0x33ffffff, 10.0F, 0x80ffffff, SystemUtils.pxToDp(context, 1.0F));
        }

        // The top tag view may be absent. When present, it is hidden for billboard-type content or
        // when the members manager hides top tags; otherwise it is shown only if getBillboardTop
        // is not empty.
        if (holder.subtitleText != null) {
            if (typeBillboard || KuQunGroupMembersManager.getInstance().shouldHideTopTag()) {
                holder.subtitleText.setVisibility(View.GONE);
            } else {
                String content_ = content.getBillboardTop();
                if (!TextUtils.isEmpty(content_)) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.subtitleText.setText(content_);
                } else {
                    holder.subtitleText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Integer.MAX_VALUE means no line limit. The max height is reset so that only the line limit
     * applies.
     */
    private void setClampedText(final BillboardHolder holder, String content, int maxLines) {
        holder.expandText.setText(content);
        holder.expandText.setMaxHeight(Integer.MAX_VALUE);
        holder.expandText.setMaxLines(maxLines);
    }

    /**
     * The click lifts the body's max height, hides the button and marks the content enabled, so
     * the next bind of this message takes the full-text branch.
     */
    private void bindExpandToggle(final TextView toggle, final TextView expandText, final KuqunBillboardMsgContent content) {
        toggle.setVisibility(View.VISIBLE);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandText.setMaxHeight(Integer.MAX_VALUE);

                toggle.setVisibility(View.GONE);
                content.setEnabled(true);
            }
        });
        LevelStyleHelper.setBackgroundCompat(toggle, getBackgroundDrawable());
    }

    /**
     * Built on first use, then shared by every expand button this delegate binds.
     */
    private Drawable getBackgroundDrawable() {
        if (background == null) {
            background = LevelStyleHelper.createSolidDrawable(0x33ffffff, 5.0F);
        }
        return background;
    }


    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (KuqunUtils.isBlocked(context)) {
                return;
            }
            KuqunBillboardMsgContent content = (KuqunBillboardMsgContent) v.getTag();
            if (content != null) {
                if (!TextUtils.isEmpty(content.getContent())) {
                    // Only content with a non-empty body is posted; the event is enabled when the
                    // content is not billboard type.
                    EventBus.getDefault().post(new MessageEvent("公屏公告消息").setMessage(content).setEnabled(!content.isBillboardType()));
                }
            }
        }
    };


    /**
     * Pixel sizes computed from dp when the delegate is constructed, then read by the measuring
     * runnable.
     */
    private int maxContentHeight = SystemUtils.dpToPx(240.0F);
    private int paddingBottom = SystemUtils.dpToPx(19.0F);
    private int extraSpacing = SystemUtils.dpToPx(23.0F);

    /**
     * subtitleText may be null when the layout lacks the top tag, and bindView checks for that.
     */
    private static class BillboardHolder extends MsgHolder {

        TextView contentText;
        View bubbleView;
        TextView titleText;
        TextView expandText;
        TextView expandToggle;
        TextView subtitleText;
        KuqunMsgEntityForUI boundMsg;

        public BillboardHolder(View rootView) {
            super(rootView);
            contentText = (TextView) rootView.findViewById(KuqunResources.IdRes.msg_time_text);
            bubbleView = rootView.findViewById(KuqunResources.IdRes.billboard_bubble);
            titleText = (TextView) rootView.findViewById(KuqunResources.IdRes.billboard_title);
            expandText = (TextView) rootView.findViewById(KuqunResources.IdRes.billboard_content);
            subtitleText = (TextView) rootView.findViewById(KuqunResources.IdRes.billboard_top_tag);
            expandToggle = (TextView) rootView.findViewById(KuqunResources.IdRes.billboard_expand);
        }
    }
}
