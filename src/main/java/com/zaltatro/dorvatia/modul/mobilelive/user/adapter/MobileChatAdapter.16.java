package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.GuildPkRoleEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumSalesMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetOnHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkMvpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkResultMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RushHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarDiamondMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ChatImageSpan;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Chat list adapter over a lazily created LinkedList of socket messages, kept to about 100 entries
 * by trimToLimit before each insert.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {
    protected int itemType;
    protected int textColor;
    public int clickState = 0;
    private Context context;
    private int headlineColor;
    private List<MobileSocketEntity> messages;
    private Handler handler;
    private boolean nightMode;

    /**
     * A null batch is ignored. With isNotifyDataSetChanged false, no change is reported and the
     * caller must refresh the view.
     */
    public void addMessages(List<MobileSocketEntity> messages, boolean isNotifyDataSetChanged) {
        if (messages == null) {
            return;
        }
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }
        int start = this.messages.size();
        // Trimming runs before addAll, so the cap already counts the messages about to be added.
        trimToLimit(messages.size(), isNotifyDataSetChanged);
        this.messages.addAll(messages);
        if (isNotifyDataSetChanged) {
            notifyItemRangeInserted(start, messages.size());
        }
    }

    /**
     * Overwrites the last entry in place and notifies only that position.
     */
    public void replaceLast(MobileSocketEntity message) {
        if (message == null) {
            return;
        }
        if (messages == null) {
            this.messages = new LinkedList<>();
        }
        int position = messages.size() > 0 ? messages.size() - 1 : 0;
        messages.set(position, message);
        notifyItemChanged(position);
    }

    /**
     * 插入消息
     *
     * @param addAtTop 为 0 时追加到末尾，否则插入到最后一条之前
     */
    public void addMessagesAt(List<MobileSocketEntity> messages, boolean isNotifyDataSetChanged, int addAtTop) {
        if (messages == null) {
            return;
        }
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }
        trimToLimit(messages.size(), isNotifyDataSetChanged);
        // The index of the current last item. Inserting there puts the batch just before the last
        // message, which stays at the bottom.
        int start = this.messages.size() > 0 ? (this.messages.size() - 1) : 0;
        int pos = this.messages.size();
        if (addAtTop == 0) {
            this.messages.addAll(messages);
        } else {
            this.messages.addAll(start, messages);
        }
        if (isNotifyDataSetChanged) {
            if (addAtTop == 0) {
                notifyItemRangeInserted(pos, messages.size());
            } else {
                // The reported start is the old size minus one, the same index the batch went in
                // at. With 10 held the range starts at 9. With an empty list it is clamped to 0.
                --pos;
                pos = pos > 0 ? pos : 0;
                notifyItemRangeInserted(pos, messages.size());
            }
        }
    }

    // keeps at most 100 messages by dropping the oldest ones
    private void trimToLimit(int incomingSize, boolean isNotifyDataSetChanged) {
        if (this.messages != null) {
            // Counts the incoming batch against a cap of 100. With 98 held and 5 incoming,
            // overflow is 3, so the 3 oldest are dropped. With 20 held and 150 incoming,
            // everything held is cleared and only 20 removals are reported. The incoming batch
            // itself is never cut, so one batch larger than 100 leaves more than 100 items.
            int overflow = incomingSize + this.messages.size() - 100;
            if (overflow > 0) {
                int effect = overflow;
                if (overflow < this.messages.size()) {
                    // The slice is copied into its own list first, because removeAll on a live
                    // subList view of the same list would change the list while iterating over
                    // that view.
                    List<MobileSocketEntity> redundant = new ArrayList<>(this.messages.subList(0, overflow));
                    this.messages.removeAll(redundant);
                } else {
                    effect = this.messages.size();
                    this.messages.clear();
                }
                if (isNotifyDataSetChanged) {
                    // Removals are reported before the caller inserts, so RecyclerView sees
                    // positions that match the list at each step.
                    notifyItemRangeRemoved(0, effect);
                }
            }
        }
    }

    public void removeMessage(MobileSocketEntity message) {
        if (this.messages == null) {
            return;
        }
        // indexOf gives -1 for a message that is not held, and removeAt ignores positions outside
        // the list.
        int position = this.messages.indexOf(message);
        removeAt(position);
    }

    public void removeAt(int position) {
        if (this.messages == null) {
            return;
        }
        if (position >= 0 && position < this.messages.size()) {
            this.messages.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Does nothing if no message was ever added. Otherwise it empties the list and refreshes
     * everything.
     */
    public void clearMessages() {
        if (this.messages != null) {
            this.messages.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the rich-level icon only for levels above 0 while level icons are not hidden. iconSize
     * is in dp and is converted to px. A trailing space separates the icon from the following
     * text.
     */
    private void appendRichLevelIcon(int level, SpannableStringBuilder builder, int iconSize, TextView view) {
        if (level > 0 && !MobileLiveStaticCache.isLevelIconHidden()) {
            Context context = this.context;
            builder.append(BitmapSpanHelper.getImageSpan(RichLevelUtils.getLevelBitmap(context, level, view,
                    DisplayUtils.dip2px(context, iconSize)), (ChatImageSpan.OnSpanClickListener) null));
            builder.append(" ");
        }
    }

    private void bindSingSupportMsg(RedPacketViewHolder holder, MobileSingSupportChatMsg msg, boolean scaled) {
        if (holder != null && msg != null && msg.content != null) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is in dp.
            holder.contentView.setTextSize(1, scaleSize(14, scaled));
            SpannableStringBuilder builder = holder.builder;
            // The holder's builder is reused across binds, so spans and text from the previous
            // message are dropped before rebuilding.
            builder.clearSpans();
            builder.clear();
            builder.append(msg.content.nickName).append(" ");
            builder.append("\u4e3a")
                    .append(SessionState.getStarNickName() == null ? ""
                    : SessionState.getStarNickName()).append("\u6f14\u5531\u7684\u300a")
                    .append(msg.content.songName != null ? msg.content.songName : "")
                    .append("\u300b\u70b9\u4e861\u4e2a\u8d5e ");
            TextPaint paint = holder.contentView.getPaint();
            builder.append(BitmapSpanHelper.getImageSpan(context,
                    R.drawable.fa_ic_sing_support_red, paint)).append(" ");
            holder.contentView.setText(builder);
            // A transparent highlight colour hides the press highlight on the image span.
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            styleTextView(holder.contentView);
        }
    }

    private void bindAlbumSalesMsg(AlbumMsgHolder holder, AlbumSalesMsg msg, boolean scaled) {
        if (holder != null && msg != null && msg.content != null) {
            holder.contentView.setTextSize(1, scaleSize(14, scaled));
            // Level 1 and 2 have their own labels. Any other value, including 0, gets the third
            // label.
            String levelName = msg.content.level == 1 ? "\u767d\u91d1"
                    : msg.content.level == 2 ? "\u94bb\u77f3" : "\u91d1\u94bb";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Plain string concatenation, so a null albumName or levelNum shows up as the text
            // "null".
            builder.append("\u606d\u559c\u4e3b\u64ad\u7684\u300a" + msg.content.albumName
                    + "\u300b\u4e13\u8f91\u672c\u5468\u9500\u91cf\u7a81\u7834" + msg.content.albumLevelNum
                    + "\u5f20,\u6210\u4e3a\u5468" + levelName + "\u5531\u7247");
            holder.contentView.setText(builder);
            styleTextView(holder.contentView);
        }
    }

    private void bindGuildPkMvpMsg(GuideMsgHolder holder, GuildPkMvpMsg msg, boolean scaled) {
        if (msg != null && msg.content != null && holder != null) {
            SpannableStringBuilder builder = holder.builder;
            builder.clear();
            // The icon uses the same scaled size as the text, so it lines up with the text line.
            int iconSize = scaleSize(14, scaled);
            holder.contentView.setTextSize(1, scaleSize(14, scaled));
            builder.append(BitmapSpanHelper.getImageSpan(context, R.drawable.fx_icon_chat_offer,
                    iconSize)).append(" ");
            builder.append("\u606d\u559c").append(" ").append(msg.content.nickName).append(" ")
                    .append("\u6210\u4e3a\u672c\u573a\u56e2\u6218");
            if (msg.content.pkType == 1) {
                builder.append("\u6392\u4f4d\u8d5b");
            } else {
                builder.append("\u53cb\u8c0a\u8d5b");
            }
            builder.append("MVP\uff0c\u5171\u83b7").append(String.valueOf(msg.content.votes)).append("\u7968\uff01");
            // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. The headline colour covers the whole
            // built text, icon included.
            builder.setSpan(new ForegroundColorSpan(headlineColor), 0, builder.length(), 18);
            holder.contentView.setText(builder);
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            // Picks the same backgrounds as GuideMsgHolder.applyTheme, driven by the adapter's
            // nightMode field.
            holder.topView.setBackgroundResource(nightMode ? R.drawable.fa_pc_live_room_chat_item_bg
                    : R.drawable.fa_mobile_live_room_chat_item_bg);
            styleTextView(holder.contentView);
        }
    }

    private void bindGuildPkResultMsg(GuildPkResultHolder holder, GuildPkResultMsg msg, boolean scaled) {
        if (msg != null && msg.content != null && holder != null) {
            // Only the clan name views are scaled. Type and score keep their layout size.
            holder.redClanNameView.setTextSize(1, scaleSize(10, scaled));
            holder.blueClanNameView.setTextSize(1, scaleSize(10, scaled));
            holder.pkTypeView.setText(String.format("\u56e2\u6218%s\u8d5b",
                    msg.content.pkType == 1 ? "\u6392\u4f4d" : "\u53cb\u8c0a"));
            holder.scoreView.setText(String.format("%d   %d", Integer.valueOf(msg.content.redClanWinRound),
                    Integer.valueOf(msg.content.blueClanWinRound)));
            holder.redClanNameView.setText(msg.content.redClanName);
            holder.blueClanNameView.setText(msg.content.blueClanName);
            GuildPkResultMsg.Content content = msg.content;
            // Status 1 is treated as a win. Any other value shows the member avatars.
            boolean redWon = content.redClanStatus == 1;
            boolean blueWon = content.blueClanStatus == 1;
            // the winner shows its clan icon, otherwise the member avatars are shown
            holder.redMembersView.setVisibility(redWon ? View.INVISIBLE : View.VISIBLE);
            holder.redClanIcon.setVisibility(redWon ? View.VISIBLE : View.INVISIBLE);
            holder.blueMembersView.setVisibility(blueWon ? View.INVISIBLE : View.VISIBLE);
            holder.blueClanIcon.setVisibility(blueWon ? View.VISIBLE : View.INVISIBLE);
            // An exception while loading images is printed and swallowed, so the name, type and
            // score views are still styled.
            try {
                loadClanImages(true, content, holder.redClanIcon, holder.redMemberAvatars);
                loadClanImages(false, content, holder.blueClanIcon, holder.blueMemberAvatars);
            } catch (Exception e) {
                e.printStackTrace();
            }
            styleTextView(holder.redClanNameView);
            styleTextView(holder.blueClanNameView);
            styleTextView(holder.pkTypeView);
            styleTextView(holder.scoreView);
        }
    }

    private void loadClanImages(boolean isRed, GuildPkResultMsg.Content content, RoundedImageView clanIcon, ImageView[] avatars) {
        if (content != null && clanIcon != null && avatars != null) {
            // Uses the same status-1 test as the caller, so the visible view is the one that gets
            // an image.
            boolean won = isRed ? content.redClanStatus == 1 : content.blueClanStatus == 1;
            if (won) {
                String iconUrl = isRed ? content.redClanIcon : content.blueClanIcon;
                ImageLoader.with(context).load(iconUrl).into(clanIcon);
            } else {
                List<GuildPkRoleEntity> roles = content.roles;
                for (int index = 0; index < avatars.length; index++) {
                    ImageView avatar = avatars[index];
                    if (avatar != null) {
                        GuildPkRoleEntity role;
                        String logo;
                        // Each avatar slot pairs with the role at the same index. A short list or
                        // a null role gives an empty logo, but the slot still gets a load call
                        // with the placeholder.
                        if (roles != null && roles.size() > index && (role = roles.get(index)) != null) {
                            logo = isRed ? role.redUserLogo : role.blueUserLogo;
                        } else {
                            logo = "";
                        }
                        String url = ImageUrlHelper.resizeUrl(logo, "100x100");
                        ImageLoader.with(context).load(url).placeholder(R.drawable.fa_default_user_circle).circle()
                                .border(DisplayUtils.dip2px(context, 1.0F), context.getResources().getColor(R.color.fa_white)).into(avatar);
                    }
                }
            }
        }
    }

    private void bindStarDiamondMsg(StarDiamondHolder holder, StarDiamondMsg msg, boolean scaled) {
        if (msg != null && msg.content != null && holder != null) {
            // The arrow icon is sized from 10 while the text uses 14, so the arrow is smaller than
            // the text.
            int iconSize = scaleSize(10, scaled);
            holder.contentView.setTextSize(1, scaleSize(14, scaled));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Type 3 builds a text around lostDate with no nickname. Every other type starts with
            // the nickname.
            if (msg.content.msgType == 3) {
                builder.append("\u60a8\u7684\u661f\u94bb\u79ef\u5206\u7b49\u591a\u9879\u7279\u6743\u5373\u5c06\u4e8e")
                        .append(msg.content.lostDate)
                        .append("\u903e\u671f\uff0c\u524d\u5f80\u661f\u94bb\u4ff1\u4e50\u90e8\u67e5\u770b\u8be6\u60c5");
            } else {
                builder.append("\u606d\u559c ").append(msg.content.nickName);
                // A popupType other than 1, 2 or 3 adds no middle phrase, but the level and
                // closing text are still appended.
                if (msg.content.popupType == 3) {
                    builder.append(" \u70b9\u4eae\u661f\u94bb\u4ff1\u4e50\u90e8\u7279\u6743\uff0c\u5f53\u524d\u7b49\u7ea7\u4e3a\u661f\u94bb");
                } else if (msg.content.popupType == 2) {
                    builder.append(" \u5728\u661f\u94bb\u4ff1\u4e50\u90e8\u6210\u529f\u5347\u7ea7\u4e3a\u661f\u94bb");
                } else if (msg.content.popupType == 1) {
                    builder.append("\u52a0\u5165\u661f\u94bb\u4ff1\u4e50\u90e8\uff0c\u5f53\u524d\u7b49\u7ea7\u4e3a\u661f\u94bb");
                }
                // Level 99 is replaced by a fixed label instead of its number.
                builder.append(msg.content.starvipLevel == 99 ? "\u738b\u8005"
                        : String.valueOf(msg.content.starvipLevel));
                builder.append("\uff0c\u524d\u5f80\u4e86\u89e3\u66f4\u591a\u4e13\u5c5e\u7279\u6743");
            }
            SpannableString arrow = BitmapSpanHelper.getImageSpan(context,
                    R.drawable.fa_liveroom_chat_icon_geshouarrow, iconSize);
            // Two separate spaces are appended before the arrow icon.
            builder.append(" ").append(" ").append(arrow);
            // The listener is replaced on every bind, so a reused holder always opens the page for
            // its current bind.
            holder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeated taps are rejected through ClickThrottle before the web page
                    // is opened.
                    if (!ClickThrottle.isAllowed()) {
                        MobileChatAdapter.this.onClickRejected();
                        return;
                    }
                    ApplicationController.openWebPage(MobileChatAdapter.this.context, FAConstant.getStarVipUrl(), "", true,
                            false, true);
                }
            });
            holder.contentView.setText(builder);
            styleTextView(holder.contentView);
        }
    }

    private void bindGetOnHourListMsg(RedPacketViewHolder holder, GetOnHourListMsg msg, boolean scaled) {
        SpannableStringBuilder builder = holder.builder;
        builder.clearSpans();
        builder.clear();
        if (msg != null && msg.content != null) {
            holder.contentView.setTextSize(1, scaleSize(14, scaled));
            GetOnHourListMsg.Content content = msg.content;
            // An empty nickname returns before setText and styling, so the view is not updated for
            // this message.
            if (StringUtils2.isEmpty((CharSequence) content.nickName)) {
                return;
            }
            String areaName;
            // A value of 1 means the nationwide list and uses a fixed label instead of the
            // converted area name.
            if (content.inCountry == 1) {
                areaName = "\u5168\u56fd";
            } else {
                areaName = content.converAreaName();
            }
            // An empty area name, including an empty result from converAreaName, falls back to a
            // fixed label.
            String listName = TextUtils.isEmpty(areaName) ? "\u5c0f\u65f6" : areaName;
            // getString formats with three arguments. If formatting throws, the builder is left
            // empty and an empty text is still set.
            try {
                builder.append(context.getString(R.string.fa_hour_list_get_on_tips, content.nickName, listName,
                        Integer.valueOf(content.rank)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.contentView.setText(builder);
            styleTextView(holder.contentView);
        }
    }

    private void bindRushHourListMsg(RedPacketViewHolder holder, RushHourListMsg msg, boolean scaled) {
        SpannableStringBuilder builder = holder.builder;
        builder.clearSpans();
        builder.clear();
        if (msg != null && msg.content != null) {
            holder.contentView.setTextSize(1, scaleSize(14, scaled));
            RushHourListMsg.Content content = msg.content;
            if (StringUtils2.isEmpty((CharSequence) content.nickName)) {
                return;
            }
            // Unlike the hour-list tip, an empty area name stays empty here. There is no fallback
            // label.
            String areaName = content.inCountry == 1 ? "\u5168\u56fd"
                    : TextUtils.isEmpty(content.areaName) ? "" : content.converAreaName();
            try {
                builder.append(context.getString(R.string.fa_hour_list_rush_tips, Integer.valueOf(content.diffPreCoin),
                        content.nickName, areaName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextPaint paint = holder.contentView.getPaint();
            SpannableString icon = BitmapSpanHelper.getImageSpan(context,
                    R.drawable.fa_sysmsg_row_icon_blue, paint);
            builder.append(" ");
            builder.append(icon);
            holder.contentView.setText(builder);
            styleTextView(holder.contentView);
        }
    }

    public static class AlbumMsgHolder extends BaseMsgHolder {

        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // Removes the item's horizontal margins. The cast expects MarginLayoutParams, and null
            // params are left alone.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = 0;
                lp.rightMargin = 0;
            }
            this.contentView = (TextView) itemView.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class SysMsgHolder extends BaseMsgHolder {

        public SysMsgHolder(View itemView) {
            super(itemView);
            this.contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

    }

    public static class SimpleTextViewHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        public SimpleTextViewHolder(View itemView) {
            super(itemView);
            this.contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean mNightMode) {
            if(mNightMode){
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            }else{
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_black));

            }
        }
    }

    public static class ContentViewHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override
        public void applyTheme(boolean nightModel) {
            if(nightModel){
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            }else{
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    public static class GuideHolder extends BaseMsgHolder {

        ImageView typeIcon;
        View topView;

        public GuideHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = itemView.findViewById(R.id.fa_top);
        }
    }

    public static class RedPacketViewHolder extends BaseMsgHolder {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        View topView;

        public RedPacketViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setShadowLayer(1, 0, 1, contentView.getResources().getColor(R.color.fa_black));
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            TextStyleHelper.apply(nightMode, contentView);
        }
    }

    public static class GuideMsgHolder extends BaseMsgHolder {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        View topView;

        public GuideMsgHolder(View itemView) {
            super(itemView);
            this.contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            topView = itemView.findViewById(R.id.fa_top);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            Context context = itemView.getContext();
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                this.contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
        }
    }

    public static class StarDiamondHolder extends BaseMsgHolder {

        View clickView;

        public StarDiamondHolder(View itemView) {
            super(itemView);
            clickView = itemView;
            this.contentView = (TextView) itemView.findViewById(R.id.fa_liveroom_chat_star_diamond_text);
        }
    }
}
