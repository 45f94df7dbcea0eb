package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources.ColorIds;
import com.zaltatro.android.kuqun.KuqunResources.DrawableRes;
import com.zaltatro.android.kuqun.KuqunResources.IdRes;
import com.zaltatro.android.kuqun.KuqunResources.LayoutRes;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.JoinMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunJoinHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;

public class KuqunGiftTipDelegate extends BaseMsgDelegate {
	private int defaultTextColor = context.getResources().getColor(
			ColorIds.kuqun_join_tip_default_text);

	public KuqunGiftTipDelegate(DelegateFragment fragment,
			MsgListCallback msgListCallback,
			MemberOpDialogHelper.MemberActionCallback memberActionCallback) {
		super(fragment, msgListCallback, memberActionCallback);
	}

	@Override
	public int getLayoutRes() {
		return LayoutRes.kuqun_chat_item_join_tip;
	}

	@Override
	public MsgHolder createHolder(View itemView) {
		GiftTipHolder holder = (GiftTipHolder) itemView.getTag();
		if (holder == null) {
			holder = new GiftTipHolder(itemView);
			holder.actionContainer.setOnClickListener(clickListener);
			itemView.setTag(holder);
		}
		return holder;
	}

	@Override
	public void bindView(MsgHolder holder, KuqunMsgEntityForUI msg,
			int position) {
		super.bindView(holder, msg, position);
		GiftTipHolder giftHolder = (GiftTipHolder) holder;
		JoinMessage body = (JoinMessage) msg.getMsgContent();

		giftHolder.pendantIcon.setVisibility(View.GONE);

		boolean isJoined = KuQunGroupMembersManager.getInstance()
				.canShowJoinTip();
		String text;
		giftHolder.primaryText.setText(isJoined ? ""
				: "");
		giftHolder.primaryText.setTextColor(isJoined ? Color.WHITE
				: (fragment.getResources().getColor(
						ColorIds.kuqun_join_tip_disabled_text)));
		giftHolder.actionContainer.setClickable(isJoined);
		giftHolder.actionContainer.setTag(body.getJoinType());
		if (body.getJoinType() == 1) {
			text = "";
			giftHolder.secondaryText.setText(text);
		} else if (body.getJoinType() == 3) {
			text = "\u8c22\u8c22\u4f60\u7684\u793c\u7269\uff0c\u9c7c\u56e2\u5468\u699c\u6b63\u6fc0\u70c8\u6253\u699c\uff0c\u5feb\u6765\u7b2c\u4e00\u4e2a\u9001\u6211\u4e0a\u699c";
			giftHolder.secondaryText.setText(text);
		} else {
			text = "\u96c6\u4eb2\u5bc6\u5ea6\u4e3a\u4e3b\u64ad\u52a9\u529b\uff01\u52a0\u5165\u6211\u7684\u9c7c\u56e2\u5427";
			giftHolder.secondaryText.setText(text);
		}

		giftHolder.iconView
				.setImageResource(isJoined ? DrawableRes.kuqun_join_tip_icon_enabled
						: DrawableRes.kuqun_join_tip_icon_disabled);
		final Drawable temp = fragment.getResources().getDrawable(
				DrawableRes.kuqun_join_tip_action_bg);
		if (!isJoined) {
			temp.mutate();
			temp.setAlpha(127);
		}
		LevelStyleHelper.setBackgroundCompat(giftHolder.actionContainer,
				temp);

	}

	@Override
	protected void onContentClick(View v) {
		super.onContentClick(v);
		int type = (Integer) v.getTag();
		String from = "";
		if (type == 1)
			from = "\u516c\u5c4f\u5165\u56e2\u6d88\u606f-\u5173\u6ce8";
		else if (type == 2)
			from = "\u516c\u5c4f\u5165\u56e2\u6d88\u606f-\u8fdb\u623f";
		else
			from = "\u516c\u5c4f\u5165\u56e2\u6d88\u606f-\u9001\u793c";
		KuqunJoinHelper.joinGroup(fragment, from);
	}

	private static class GiftTipHolder extends ContentViewHolder {
		public ImageView iconView;
		private View actionContainer;

		public GiftTipHolder(View v) {
			super(v);
			actionContainer = v.findViewById(IdRes.kuqun_join_tip_action);
			iconView = (ImageView) v.findViewById(IdRes.kuqun_join_tip_icon);
		}
	}

}
