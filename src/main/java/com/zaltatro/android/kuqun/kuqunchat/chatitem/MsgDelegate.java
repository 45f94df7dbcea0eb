/*
 * Base of the chat-list item delegates. A subclass supplies a layout and builds a MsgHolder,
 * getViewHolder keeps one holder per item view, and bindView fills the time text and the
 * send-status icons. The bound message is stored on views under the TAG_MSG key. The shared
 * listeners read it back from there: the resend icon hands it to the list callback, and a long
 * click opens an action bar whose buttons go through ActionClickListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import java.util.Map;
import java.util.WeakHashMap;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.actionbar.MsgActionBarHelper;
import com.zaltatro.android.app.msgchat.parser.MsgContentParser;
import com.zaltatro.android.app.msgchat.widget.MsgActionBar;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.contribute.ContributeChangeInfo;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.common.msgcenter.commonui.MsgIdGenerator;
import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;
import com.zaltatro.common.msgcenter.util.TimeFormatUtil;
import com.zaltatro.common.utils.ClipboardHelper;
import com.zaltatro.common.utils.KgLog;

public abstract class MsgDelegate<T extends MsgEntityBaseForUI> {

    /**
     * Key for setTag(int, Object) that stores the bound message on a view; the listeners below
     * read it back with the same key.
     */
    public static final int TAG_MSG = MsgIdGenerator.nextId();

    protected Context context;
    protected MsgListCallback msgListAdapter;

    public MsgDelegate(Context context, MsgListCallback adapter) {
        this.context = context;
        this.msgListAdapter = adapter;
    }

    public void bindView(MsgHolder holder, T msg, int position) {
        if (msg.isShowTime()) {
            holder.timeText.setText(TimeFormatUtil.formatTime(msg.addtime, true, true));
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // Layouts lacking either status icon stop here, so their resend listener and icon
        // visibility are never set.
        if (holder.sendingIcon == null || holder.resendIcon == null)
            return;

        holder.resendIcon.setTag(TAG_MSG, msg);
        holder.resendIcon.setOnClickListener(resendListener);

        // Status 3 shows only the resend icon. Status 1 shows only the sending icon, with its
        // drawable at alpha 76 of 255, about 30%. Any other status hides both.
        if (msg.getSendStatus() == 3) {
            holder.resendIcon.setVisibility(View.VISIBLE);
            holder.sendingIcon.setVisibility(View.GONE);
        } else if (msg.getSendStatus() == 1) {
            holder.resendIcon.setVisibility(View.GONE);
            holder.sendingIcon.setVisibility(View.VISIBLE);
            holder.sendingIcon.getDrawable().setAlpha(76);
        } else {
            holder.resendIcon.setVisibility(View.GONE);
            holder.sendingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns no action info, and bindAction does nothing, unless a subclass overrides them.
     */
    public ContributeChangeInfo createActionView(int position, KuqunMsgEntityForUI msg) {
        return null;
    }

    public void bindAction(ContributeChangeInfo contributeChangeInfo, MsgHolder holder) {

    }

    public abstract int getLayoutRes();

    public abstract MsgHolder createHolder(View rootView);

    /** The holders made for item views of this delegate, one per (recycled) item view. */
    private final Map<View, MsgHolder> holders = new WeakHashMap<>();

    /**
     * The holder of the item view: made with createHolder on the first bind of the view and kept
     * for the next binds of the recycled view.
     */
    public MsgHolder getViewHolder(View itemView) {
        MsgHolder holder = holders.get(itemView);
        // Weak keys let an item view that is no longer referenced drop out of the map together
        // with its holder. If createHolder returns null, createHolder is called again on the next
        // lookup.
        if (holder == null) {
            holder = createHolder(itemView);
            holders.put(itemView, holder);
        }
        return holder;
    }

    private View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgEntityBaseForUI msgEntity = (MsgEntityBaseForUI) v.getTag(TAG_MSG);
            if (v.getId() == KuqunResources.IdRes.msg_resend_icon) {
                msgListAdapter.onMsgRemoved(msgEntity);
            }
        }
    };

    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // When blocked, the long click is still consumed but no action bar appears.
            if (KuqunUtils.isBlocked(context)) {
                return true;
            }
            MsgEntityBaseForUI msgEntity = (MsgEntityBaseForUI) v.getTag(TAG_MSG);
            // 向上查找带有 tag 的父 View
            while (v != null && !(v.getTag() instanceof MsgHolder) && !holders.containsKey(v)
                    && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            // The message was read from the pressed view. The bar is anchored to the view the loop
            // stopped at: the item root (found by its MsgHolder tag or holders entry), or the
            // topmost View ancestor if none matched. A null bar leaves nothing to wire.
            MsgActionBar contextActionBar = MsgActionBarHelper.show(context, v, msgEntity, KuqunResources.IdRes.msg_action_bar);
            if (contextActionBar == null) {
                return true;
            }
            contextActionBar.setOnActionClickListener(new ActionClickListener(msgEntity, msgListAdapter));
            return true;
        }
    };


    /**
     * Copy puts the text parsed from msg.message on the clipboard under a fixed label; any
     * exception is logged and ignored. Retry hands the message to onMsgInserted. Other ids, or a
     * null message or callback, do nothing.
     */
    public static class ActionClickListener implements View.OnClickListener {
        MsgEntityBaseForUI msg;
        protected MsgListCallback adapter;

        public ActionClickListener(MsgEntityBaseForUI msg, MsgListCallback adapter) {
            this.msg = msg;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (msg == null || adapter == null) return;
            int id = v.getId();
            if (id == KuqunResources.IdRes.action_copy) {//复制
                try {
                    MsgContentParser message = new MsgContentParser(this.msg.message);
                    ClipboardHelper.copyToClipboard(adapter.getContext(), "kugou", message.getText());
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            } else if (id == KuqunResources.IdRes.action_retry) {
                adapter.onMsgInserted(msg);
            }
        }
    }

    /**
     * bindView checks sendingIcon and resendIcon for null, which happens when the layout lacks
     * them; timeText is used without a check.
     */
    public static class MsgHolder {
        public View rootView;
        public TextView timeText;
        public ImageView sendingIcon;
        public ImageView resendIcon;

        public MsgHolder(View rootView) {
            timeText = (TextView) rootView.findViewById(KuqunResources.IdRes.msg_time_text);
            sendingIcon = (ImageView) rootView.findViewById(KuqunResources.IdRes.msg_sending_icon);
            resendIcon = (ImageView) rootView.findViewById(KuqunResources.IdRes.msg_resend_icon);
            this.rootView = rootView;
        }
    }
}
