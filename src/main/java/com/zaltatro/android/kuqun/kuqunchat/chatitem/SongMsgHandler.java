package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.SameCityMessage;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.android.kuqun.kuqunchat.samecity.entity.SameCityEntity;

/**
 * Renders the same-city note (item type 15, left in the chat when the same-city tip goes away) as
 * a system tip line: the guests on the mic who come from the user's city, and the city.
 */
public class SongMsgHandler extends MsgDelegate<KuqunMsgEntityForUI> {
    private final DelegateFragment fragment;

    public SongMsgHandler(MsgListCallback msgListAdapter, DelegateFragment fragment) {
        super(fragment.getHostContext(), msgListAdapter);
        this.fragment = fragment;
    }

    @Override
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.kuqun_item_sys_tip;
    }

    @Override
    public MsgHolder createHolder(View convertView) {
        Object tag = convertView.getTag();
        if (tag instanceof SameCityHolder) {
            return (SameCityHolder) tag;
        }
        SameCityHolder holder = new SameCityHolder(convertView);
        convertView.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(MsgHolder viewHolder, KuqunMsgEntityForUI msg, int position) {
        super.bindView(viewHolder, msg, position);
        if (!(viewHolder instanceof SameCityHolder)) {
            return;
        }
        SameCityHolder holder = (SameCityHolder) viewHolder;
        SameCityEntity entity = msg.getMsgContent() instanceof SameCityMessage
                ? ((SameCityMessage) msg.getMsgContent()).sameCityEntity : null;
        if (holder.contentView != null) {
            // A recycled row never keeps the previous text: without an entity the line is empty.
            holder.contentView.setText(entity == null ? "" : entity.getCityTitle() + " " + entity.getCityMsg());
        }
    }

    private static class SameCityHolder extends MsgHolder {
        final TextView contentView;

        SameCityHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_sys_tip_content);
        }
    }
}
