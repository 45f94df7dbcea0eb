/*
 * Binds a task center tip to a recycled list row: createHolder keeps a TaskTipHolder as the row
 * view's tag, and bindView copies the fields of the parsed KuqunMsgContent2147483632 into that
 * holder's views. One click listener is shared by every row, and it opens the task center only
 * while a user is signed in. The base bindView always runs first.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgContent2147483632;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.android.kuqun.main.task.TaskWebLauncher;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

/**
 * Renders a task center tip (item type 13): the icon, the title (hidden when empty), the text and
 * a button that opens the task center.
 */
public class SignMsgHandler extends MsgDelegate<KuqunMsgEntityForUI> {
    private final DelegateFragment fragment;

    public SignMsgHandler(MsgListCallback msgListAdapter, DelegateFragment fragment) {
        super(fragment.getHostContext(), msgListAdapter);
        this.fragment = fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.new_task_tips_item;
    }

    @Override
    public MsgHolder createHolder(View convertView) {
        // A convertView that already carries a TaskTipHolder tag is a recycled row, so returning
        // the tag skips the four findViewById lookups. A new holder is stored as the tag so that
        // the next reuse finds it.
        Object tag = convertView.getTag();
        if (tag instanceof TaskTipHolder) {
            return (TaskTipHolder) tag;
        }
        TaskTipHolder holder = new TaskTipHolder(convertView);
        convertView.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(MsgHolder viewHolder, KuqunMsgEntityForUI msg, int position) {
        super.bindView(viewHolder, msg, position);
        // A holder from another row kind or a message whose content parsed as another type returns
        // here with only the base binding done.
        if (!(viewHolder instanceof TaskTipHolder) || !(msg.getMsgContent() instanceof KuqunMsgContent2147483632)) {
            return;
        }
        TaskTipHolder holder = (TaskTipHolder) viewHolder;
        KuqunMsgContent2147483632 content = (KuqunMsgContent2147483632) msg.getMsgContent();
        // Each view is checked for null because findViewById returns null when the layout has no
        // view with that id.
        if (holder.iconView != null) {
            ImageLoader.with2(fragment.getHostContext()).load(content.getLeftIconImg()).into(holder.iconView);
        }
        if (holder.titleView != null) {
            // An empty title, which is the parse default when the key is missing, hides the view.
            // A non-empty title must set VISIBLE again because a recycled row may have been
            // hidden.
            if (TextUtils.isEmpty(content.getTitle())) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(content.getTitle());
                holder.titleView.setVisibility(View.VISIBLE);
            }
        }
        if (holder.contentView != null) {
            holder.contentView.setText(content.getContent());
        }
        if (holder.buttonView != null) {
            holder.buttonView.setText(content.getRightButtonText());
            // The button is hidden when its label is empty, as it is for a tip whose JSON has no
            // rightButtonText.
            holder.buttonView.setVisibility(TextUtils.isEmpty(content.getRightButtonText()) ? View.GONE : View.VISIBLE);
            // The listener holds no per-message state, so every tip's button leads to the same
            // task center.
            holder.buttonView.setOnClickListener(buttonListener);
        }
    }

    /** The button opens the task center for a signed-in user; nothing happens otherwise. */
    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserInfoHelper.isLoggedIn()) {
                TaskWebLauncher.openTaskCenter();
            }
        }
    };

    /**
     * Holds one row's four view references and stays on the row as its tag across recycling.
     */
    private static class TaskTipHolder extends MsgHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView contentView;
        final TextView buttonView;

        TaskTipHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.task_tips_icon);
            titleView = (TextView) itemView.findViewById(R.id.task_tips_title);
            contentView = (TextView) itemView.findViewById(R.id.task_tips_content);
            buttonView = (TextView) itemView.findViewById(R.id.task_tips_button);
        }
    }
}
