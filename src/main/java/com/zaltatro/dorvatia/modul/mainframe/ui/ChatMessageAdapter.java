/*
 * Shows chat messages in a RecyclerView, one row for each MobileSocketEntity. getItemViewType maps
 * MobileChatMsg entries to type 1. createChatHolder inflates the chat row layout for that type and
 * wraps a bare empty View for any other type. bindChatHolder resets holder colors before filling a
 * type 1 row, and bindChatMessage builds that row's text as sender name, a colored " : " separator
 * and the emoji-parsed message, then sets a level icon. New batches go to the front of the list,
 * so the latest batch is shown first.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageSpanClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.GifTextView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 聊天弹幕列表适配器
 */
public class ChatMessageAdapter extends RecyclerView.Adapter {
    /**
     * Backing list in display order; index 0 is the first row shown.
     */
    private List<MobileSocketEntity> items;
    private Context context;

    public ChatMessageAdapter(Context context) {
        this.context = context;
        this.items = new LinkedList<MobileSocketEntity>();
    }

    /**
     * Prepends the whole batch and keeps its inner order: with items [c] and messages [a, b],
     * items becomes [a, b, c]. A null batch is ignored, and every change triggers a full
     * notifyDataSetChanged rather than a range insert.
     */
    public void addMessages(List<MobileSocketEntity> messages) {
        if (messages == null) {
            return;
        }

        if (this.items == null) {
            this.items = new LinkedList<MobileSocketEntity>();
        }

        this.items.addAll(0, messages);
        notifyDataSetChanged();
    }

    /**
     * Notifies only when something was removed, so clearing an empty list causes no redraw.
     */
    public void clearMessages() {
        if (items != null && !items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Type 1 gets the inflated chat row; every other type gets a new empty View wrapped in
     * BaseChatHolder, so non-chat entries occupy a row with no content.
     */
    public BaseChatHolder createChatHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                // Inflating with attachToRoot false lets RecyclerView attach the view itself,
                // while parent still supplies the layout params that BaseChatHolder needs before
                // it can set margins.
                View view = LayoutInflater.from(context).inflate(R.layout.main_live_room_chat_message_list_item, parent, false);
                holder = new ChatMessageHolder(view);
                break;
            default:
                // A freshly created View has no layout params, so BaseChatHolder skips the margin
                // step for these rows.
                holder = new BaseChatHolder(new View(context));
                break;
        }
        return (BaseChatHolder)holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatHolder(parent, viewType);
    }

    /**
     * A null entity is skipped. applyColors runs for every holder before type-specific binding, so
     * a recycled row starts from freshly read colors and, for chat rows, a reset ViewerHelper.
     */
    public void bindChatHolder(BaseChatHolder holder, int position) {
        if (holder == null || items == null) {
            return;
        }
        MobileSocketEntity entity   = items.get(position);
        if (entity == null) {
            return;
        }
        holder.applyColors();
        // The holder's type was fixed at creation from getItemViewType, so type 1 means both a
        // ChatMessageHolder and a MobileChatMsg entry at this position, which makes both casts
        // hold.
        if (holder.getItemViewType() == 1) {
            bindChatMessage((ChatMessageHolder)holder, (MobileChatMsg)entity);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChatHolder((BaseChatHolder)holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only MobileChatMsg maps to type 1; anything else falls to RecyclerView's default type 0
        // and gets the empty row.
        MobileSocketEntity item = items.get(position);
        if (item instanceof MobileChatMsg) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Builds the text in the holder's reusable builder. clearSpans and then clear empty it first,
     * so no text or spans from the previously bound message survive.
     */
    private void bindChatMessage(final ChatMessageHolder holder, MobileChatMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }
        MobileChatMsg.Content c = msg.content;
        SpannableStringBuilder builder = holder.contentBuilder;
        builder.clearSpans();
        builder.clear();

        ExtInfo info = null;
        // Extension info is read from the byte form when present, otherwise from the URL-encoded
        // ext string. A week VIP level above 0 is later passed to emoji parsing as a true flag.
        if (msg.extByteString != null) {
            info = ExtInfo.fromBytes(msg.extByteString);
        } else {
            info = ExtInfo.fromUrlEncoded(msg.ext);
        }
        int weekStarType = 0;
        if (info != null) {
            weekStarType = info.getWeekVipLevel();
        }
        //设置svip
        if (msg.sinfo != null) {
            // Star diamond senders get the fixed rich_35 icon at size 14. Otherwise, and also when
            // sinfo is missing, the icon comes from the sender's rich level, sized to 14 dp.
            boolean isSvip = StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck);

            if(isSvip){
                SpannableString ss = BitmapSpanHelper.createIconSpan(context, R.drawable.dorvatia_rich_35, 14);
                holder.levelIcon.setText(ss);
            }else {
                SpannableString ss = BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelIcon(context, c.senderrichlevel, holder.levelIcon, DisplayUtils.dp2px(context, 14)), (ImageSpanClickHelper.ImageClickListener) null);
                holder.levelIcon.setText(ss);
            }
        }else {
            SpannableString ss = BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelIcon(context, c.senderrichlevel, holder.levelIcon, DisplayUtils.dp2px(context, 14)), (ImageSpanClickHelper.ImageClickListener) null);
            holder.levelIcon.setText(ss);
        }

        // The sender color is given to the helper before setUser, matching the color applied to
        // the separator below.
        holder.animHelper.setNameColor(holder.senderColor);
        holder.animHelper.setUser(msg.content.senderid, msg.content.sendername);
        builder.append(holder.animHelper.getNameText());
        SpannableString spaceString = new SpannableString(" : ");
        // The span covers the whole separator, and the appends give the final order: name, " : ",
        // message.
        spaceString.setSpan(new ForegroundColorSpan(holder.senderColor), 0, spaceString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(spaceString);
        String content = msg.content.chatmsg;
        // parseEmoji renders into contentView; the returned text is then tinted with textColor
        // over its full length.
        SpannableString spanStr = TextEmojiHelper.parseEmoji(context, weekStarType > 0, holder.contentView, content);
        spanStr.setSpan(new ForegroundColorSpan(holder.textColor), 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(spanStr);
        holder.contentView.setText(builder);
    }

    public static class ChatMessageHolder extends BaseChatHolder implements ViewerHelper.ChatActionListener {
        public TextView contentView;
        public SpannableStringBuilder contentBuilder;
        private TextView levelIcon;//等级图标
        public ViewerHelper animHelper;


        /**
         * ViewerHelper starts with id 0 and an empty name, with this holder as its listener;
         * setUser supplies the real sender on each bind. MovementHelper lets spans inside the text
         * react to touch.
         */
        public ChatMessageHolder(View itemView) {
            super(itemView);
            contentBuilder = new SpannableStringBuilder();
            animHelper = new ViewerHelper(0L,"",this);

            // The cast requires the layout to provide a GifTextView, although the field is typed
            // as TextView.
            contentView = (GifTextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            contentView.setMovementMethod(MovementHelper.getInstance());
            levelIcon = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_level_icon);
        }

        @Override
        public void applyColors() {
            // Also calls setRecycled(true) on the helper; bindChatHolder runs this before
            // bindChatMessage calls setUser.
            super.applyColors();
            animHelper.setRecycled(true);
        }

        @Override
        public void onViewerAction(ViewerHelper helper) {

        }
    }

    public static class BaseChatHolder extends RecyclerView.ViewHolder {
        /**
         * Computed once, when the class loads, from the application context; these 4 dp become the
         * top and bottom margin.
         */
        private static int margin = DisplayUtils.dp2px(DorvatiaRouter.getApplication(), 4.0f);
        protected int senderColor;
        protected int textColor;

        public BaseChatHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Margins change only when the view already has MarginLayoutParams; other views keep
            // their spacing.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)params;
                mlp.topMargin = margin;
                mlp.bottomMargin = margin;
            }
        }

        /**
         * Both colors read the same resource, so name, separator and message share one color.
         */
        public void applyColors() {
            senderColor = itemView.getResources().getColor(R.color.fa_mobile_live_room_chat_content);
            textColor = itemView.getResources().getColor(R.color.fa_mobile_live_room_chat_content);
        }
    }
}
