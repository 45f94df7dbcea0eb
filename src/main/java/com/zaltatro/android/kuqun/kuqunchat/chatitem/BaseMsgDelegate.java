/*
 * Base for chat item delegates that hold a fragment and a content area. Its click listener acts
 * only on the view with the content-area id: it checks the network first, then calls the
 * onContentClick hook. After the base binding, bindView resets the container's top margin from the
 * holder's visibility update, for ContentViewHolder holders only.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.common.utils.NetworkUtils;

public abstract class BaseMsgDelegate extends BaseMsgItem {
    protected DelegateFragment fragment;

    /**
     * One listener shared by every item of this delegate. Views with other ids are ignored. With
     * no network, the check shows its toast and the hook is not called.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == KuqunResources.IdRes.msg_content_area) {
                if (!NetworkUtils.checkNetworkWithToast(context)) return;
                onContentClick(v);
            }
        }
    };

    public BaseMsgDelegate(DelegateFragment fragment, MsgListCallback adapter, MemberOpDialogHelper.MemberActionCallback callback) {
        super(fragment, adapter, callback);
        this.fragment = fragment;
    }

    /**
     * Does nothing by default; subclasses override it to react to a tap on the content area.
     */
    protected void onContentClick(View v) {

    }

    @Override
    public void bindView(MsgHolder holder, KuqunMsgEntityForUI msg, int position) {
        super.bindView(holder, msg, position);
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder content = (ContentViewHolder) holder;
            BubbleStyleUtils.resetTopMargin(content.container, content.updateVisibility());
        }

    }


    protected static class ContentViewHolder extends BaseMsgItem.BaseMsgHolder {

        protected View container;
        protected TextView primaryText;
        protected TextView secondaryText;

        public ContentViewHolder(View rootView) {
            super(rootView);
            container = rootView.findViewById(KuqunResources.IdRes.msg_content_container);
            primaryText = (TextView) rootView.findViewById(KuqunResources.IdRes.msg_primary_text);
            secondaryText = (TextView) rootView.findViewById(KuqunResources.IdRes.msg_secondary_text);
        }
    }
}
