package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources.LayoutRes;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;

public class KuqunPlaceholderDelegate extends
		MsgDelegate<KuqunMsgEntityForUI> {

	public KuqunPlaceholderDelegate(Context context,
			MsgListCallback msgListCallback) {
		super(context, msgListCallback);
	}

	@Override
	public void bindView(MsgHolder viewHolder, KuqunMsgEntityForUI msg,
			int position) {
	}

	@Override
	public MsgHolder createHolder(View itemView) {
		return null;
	}

	@Override
	public int getLayoutRes() {
		return LayoutRes.kuqun_chat_item_placeholder;
	}

}
