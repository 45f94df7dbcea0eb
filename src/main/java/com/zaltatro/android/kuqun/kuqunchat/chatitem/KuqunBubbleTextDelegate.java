package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources.DrawableRes;
import com.zaltatro.android.kuqun.KuqunResources.IdRes;
import com.zaltatro.android.kuqun.KuqunResources.LayoutRes;
import com.zaltatro.android.kuqun.KuqunResources.StringRes;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.RoomOwnerMessage;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

public class KuqunBubbleTextDelegate extends BaseMsgItem {
    private DelegateFragment fragment;
    private int lastBubbleColor;
    private com.bumptech.glide.RequestManager glideManager;

    public KuqunBubbleTextDelegate(DelegateFragment fragment, MsgListCallback msgListCallback, MemberOpDialogHelper.MemberActionCallback memberActionCallback) {
        super(fragment, msgListCallback, memberActionCallback);
        this.fragment = fragment;
    }

    private View.OnClickListener bubbleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == IdRes.kuqun_owner_follow_btn) {
                long id = (Long) v.getTag();
                if (id == 0) {
                    return;
                }

                if (!NetworkUtils.checkNetworkWithToast(context))
                    return;
                if (fragment instanceof KuQunChatFragment) {
                    BiTraceSender.sendBiEvent(new IndexedEvent(fragment.getHostContext(),
                            KuqunStatEvents.statEvent13866)
                            .setSource(fragment.getResources().getString(
                                    StringRes.kuqun_owner_follow_stat_source)));

                    ((KuQunChatFragment) fragment).forwardFollow(id);
                }
            }
        }
    };

    @Override
    public int getLayoutRes() {
        return LayoutRes.kuqun_chat_item_owner_follow;
    }

    @Override
    public MsgDelegate.MsgHolder createHolder(View itemView) {
        TextHolder holder = (TextHolder) itemView.getTag();
        if (holder == null) {
            holder = new TextHolder(itemView);
            holder.messageText2.setOnClickListener(bubbleClickListener);
            itemView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(final MsgHolder holder, KuqunMsgEntityForUI msg, int position) {
        super.bindView(holder, msg, position);
        final TextHolder textHolder = (TextHolder) holder;

        RoomOwnerMessage body = (RoomOwnerMessage) msg.getMsgContent();
        loadAvatar(textHolder, body.getImgUrl());

        textHolder.messageText2.setText(body.isFollowed() ? "" : "");
        textHolder.messageText2.setClickable(!body.isFollowed());
        textHolder.messageText2.setTag(body.getOwnerId());
        textHolder.pendantIcon.setVisibility(View.GONE);

        int color = KuQunThemeColors.getBackgroundColor(fragment.getHostContext());
        if (body.isFollowed()) {
            textHolder.messageText2.setBackgroundDrawable(null);
            textHolder.messageText2.setTextColor(color);
        } else {
            if (textHolder.messageText2.getBackground() == null
                    || lastBubbleColor != color) {
                LevelStyleHelper.setBackgroundSolid(
                        textHolder.messageText2, color, 18f);
            }
            textHolder.messageText2.setTextColor(Color.WHITE);
        }
        if (lastBubbleColor != color
                || textHolder.bubbleBackground.getBackground() == null) {
            // 气泡背景
            setBubbleBackground(textHolder, color);
            lastBubbleColor = color;
        }

        BubbleStyleUtils.resetTopMargin(textHolder.container, textHolder.updateVisibility());
    }

    private void setBubbleBackground(TextHolder holder, int color) {
        int[] startEndColor = new int[2];
        startEndColor[0] = Color.parseColor("");
        startEndColor[1] = color;

        GradientDrawable temp = LevelStyleHelper.createGradient(3,
                startEndColor);
        // 底部尖角无圆角，其余圆角
        if (temp instanceof GradientDrawable) {
            int radius = SystemUtils.dpToPx(10.0F);
            temp.setShape(GradientDrawable.RECTANGLE);
            temp.setCornerRadii(new float[]{radius, radius,
                    radius, radius, 0, 0, 0, 0});
        }

        holder.bubbleBackground.setBackgroundDrawable(temp);
    }

    private void loadAvatar(final TextHolder holder, String url) {
        if (glideManager == null)
            glideManager = com.bumptech.glide.Glide.with(fragment);

        // 加载头像
        if (!TextUtils.isEmpty(url)) {
            ((com.bumptech.glide.RequestBuilder) glideManager
                    .load(url).placeholder(DrawableRes.kuqun_default_avatar))
                    .into(holder.avatarView);
        }
    }

    private static class TextHolder extends BaseMsgHolder {
        private View bubbleBackground;
        private TextView messageText2;
        private View container;
        private ImageView avatarView;
        private View decorView;

        public TextHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(IdRes.kuqun_owner_msg_container);
            bubbleBackground = itemView.findViewById(IdRes.kuqun_owner_msg_bubble);
            avatarView = (ImageView) itemView.findViewById(IdRes.kuqun_owner_msg_avatar);
            decorView = itemView.findViewById(IdRes.kuqun_owner_msg_decor);
            messageText2 = (TextView) itemView
                    .findViewById(IdRes.kuqun_owner_follow_btn);

            int radius = SystemUtils.dpToPx(10.0F);
            container.setBackgroundDrawable(LevelStyleHelper.createSolidRadiiDrawable(
                    Color.parseColor(""),
                    new float[]{radius + 2, radius + 2, radius + 2, radius + 2, radius + 0,
                            radius + 0, radius + 0, radius + 0}));

            decorView.setBackgroundDrawable(LevelStyleHelper.createHexSolidDrawable(
                    "", SystemUtils.dpToPx(54.0F)));
        }
    }

}
