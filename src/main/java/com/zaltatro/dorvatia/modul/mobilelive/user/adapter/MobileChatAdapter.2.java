package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.widget.richtext.RichTextHelper;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceHelper;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.delegate.GroupChatInviteCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LocalGameChatMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileHappyLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.item.OnChatItemClickListener;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.AccomAchieveViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.ChanceGiftViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.ChatContentHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.ChatTextHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.DrumStatusViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.GameRaceNotifyViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.GiftNumHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.GroupChatInviteItemHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.HoursTopRankViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.KuCardChatViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.LittleStarHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.LiveRoomHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.LocalGameChatViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.MonsterTowerHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.MpGameProgressHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.MpSysMsgHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.NewTaskHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.OrderSongHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.PkChatHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SelfPortraitHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SingRankHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.StarHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SysNoticeMsgHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SysTipHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder2;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder3;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder4;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.TipCardHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.TravelSuspendViewHolder;
import java.util.List;

/**
 * Adapter for the mobile live room chat list. Most rows share one double-tap detector built from
 * clickState and the adapter's handler. The first tap arms it for 350 ms, and a second tap inside
 * that window calls onDoubleClick instead of the row's single-tap action. clickState is one
 * adapter-wide field, so the window is not tied to a row: a tap on one row and a tap on another
 * within 350 ms also count as a double tap.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {
    private GroupChatInviteCallback groupChatInviteCallback;
    private OnSysMsgClickListener sysMsgClickListener;
    protected int displayMode;
    protected int textStyle;
    private OnMessageClickListener messageClickListener;
    private OnChatItemClickListener<MobileSocketEntity> chatItemClickListener;
    private RichTextHelper richTextHelper;
    private ViewerEventListener viewerEventListener;
    private boolean nightTheme;
    private int maxCount;
    private int lastCount;
    /**
     * Every write below stores 0 or 1. A first tap sets it to 1, and the runnable that tap posts
     * clears it to 0. It is public, so code outside this class that writes it arms or disarms the
     * detector for every row at once.
     */
    public int clickState = 0;
    private Context context;
    /**
     * Rows index this list by their position at the moment a delayed single tap fires, not at the
     * moment of the tap. Each handler checks that index against the current size before reading
     * it.
     */
    private List<MobileSocketEntity> dataList;
    private Handler handler;
    private int scrollCount;

    public interface OnChatMsgListener {
        void onChatMsg(MobileChatMsg msg, int position);
    }

    public interface OnEventListener {
        void onEvent(String event);

        void onEventData(String event, Object data);
    }

    /**
     * Called for a single tap on view type 37 rows once the double-tap window has passed. It gets
     * no message and no position.
     */
    public interface OnSysMsgClickListener {
        void onSysMsgClick();
    }

    /**
     * Receives single taps on view types 69, 10, 2, 1 and 42 once the double-tap window has
     * passed, and the game click of type 143, which is forwarded at once.
     */
    public interface OnMessageClickListener {
        /**
         * Java picks the overload from the argument's static type at the call site, not its
         * runtime class. A cast at the caller therefore decides which of the two onMessageClick
         * methods runs.
         */
        void onMessageClick(ExternalSocketMsg msg);

        void onMessageClick(MobileSocketEntity entity);

        void onContentClick(MobileSocketEntity entity);

        void onUserClick(MobileSocketEntity entity);

        boolean shouldIntercept(MobileSocketEntity entity);
    }

    /**
     * Holder for view type 33. rootView is the same object as itemView. The click listener for
     * this type sits on contentView only, so taps elsewhere in the row are not seen.
     */
    public static class StarDiamondHolder extends BaseMsgHolder {
        View rootView;

        public StarDiamondHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentView = (TextView) itemView.findViewById(R.id.fa_liveroom_chat_star_diamond_text);
        }
    }

    /**
     * Holder for view type 40. It is created with no click listener, so taps on it neither start
     * nor complete a double tap.
     */
    private static class ProgramInfoHolder extends BaseMsgHolder {
        public TextView tagText;
        ImageView logo;
        public TextView titleText;
        public TextView timeText;
        public TextView pointNumText;
        public TextView pointStatusText;

        public ProgramInfoHolder(View view) {
            super(view);
            tagText = (TextView) view.findViewById(R.id.fa_program_info_tag);
            logo = (ImageView) view.findViewById(R.id.fa_program_info_logo);
            titleText = (TextView) view.findViewById(R.id.fa_program_info_title);
            timeText = (TextView) view.findViewById(R.id.fa_program_info_time);
            pointNumText = (TextView) view.findViewById(R.id.fa_program_info_dispoint_num);
            pointStatusText = (TextView) view.findViewById(R.id.fa_program_info_dispoint_status);
        }
    }

    /**
     * Holder for view type 34. Each holder owns its own builder, so rows never share span state
     * through it.
     */
    public static class GuideMsgHolder extends BaseMsgHolder {

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        public GuideMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            topView = itemView.findViewById(R.id.fa_top);
        }

        /**
         * Both branches set the background and the text color. A recycled holder that switches
         * mode therefore keeps nothing from the previous mode. Night mode takes the fa_pc_
         * background.
         */
        @Override
        public void applyTheme(boolean nightMode) {
            Context context = itemView.getContext();
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
        }
    }

    /**
     * Holder for view type 26. In night mode its text color is the same resource ContentTextHolder
     * uses.
     */
    public static class SysMsgHolder2 extends BaseMsgHolder {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        View topView;

        public SysMsgHolder2(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            topView = itemView.findViewById(R.id.fa_top);
        }

        /**
         * As in GuideMsgHolder, both branches set background and text color together, so a mode
         * switch replaces both.
         */
        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
            }
        }
    }

    /**
     * Holder for view type 30. The white text color is set once, here in the constructor. This
     * class has no applyTheme override of its own.
     */
    public static class WhiteSysMsgHolder extends BaseMsgHolder {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        View topView;

        public WhiteSysMsgHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
        }
    }

    public static class SysMsgHolder extends BaseMsgHolder {
        public SysMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    /**
     * Holder for view type 15. Only the text color follows the mode; there is no top background to
     * swap.
     */
    public static class ContentTextHolder extends BaseMsgHolder {
        public ContentTextHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_content_text);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
            }
        }
    }

    /**
     * Fallback holder for any view type that createHolder does not match explicitly.
     */
    public static class ChatItemHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

        public ChatItemHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }
    }

    /**
     * Creates the holder for the given view type. Most items share one click scheme: the first tap
     * waits 350 ms for a second one; a second tap within that time counts as a double tap.
     */
    public BaseMsgHolder createHolder(ViewGroup group, int viewType) {
        // Types 0 and 108 skip every check below and get the bubble row built at the end of this
        // method. All other types are matched inside this branch.
        if (viewType != 0 && viewType != 108) {
            // Same layout and holder class as types 0 and 108, with the listener on itemView. A
            // single tap here only disarms the detector; no message callback runs.
            if (viewType == 125) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_mobile_star_liveroom_chat_list_item, group, false);
                BubbleMsgHolder bubbleHolder = new BubbleMsgHolder(view);
                bubbleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while clickState is 1 completes a double tap. When ClickThrottle
                        // reports double clicks disabled, every tap takes the single-tap path
                        // instead. Each such tap posts its own 350 ms runnable, so rapid taps are
                        // never merged. This check is repeated in every listener below.
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            // Passing null removes every pending callback and message on this
                            // handler, not only the runnable the first tap posted. Any other work
                            // queued on the same handler is dropped as well.
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        // The runnable has to reset clickState. Without it, a tap arriving any
                        // time later would still be taken as the second half of a double tap.
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return bubbleHolder;
            }
            // Bubble row whose single tap is reported to messageClickListener. The listener is on
            // contentView, not itemView, so only taps on the text count.
            if (viewType == 69) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_mobile_star_liveroom_chat_list_item, group, false);
                BubbleMsgHolder holder = new BubbleMsgHolder(view);
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        // The single-tap action waits 350 ms so a second tap can cancel it. The
                        // holder is captured now, but its position is read only when the runnable
                        // runs.
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    private void onSingleClick(BubbleMsgHolder clickedHolder) {
                        // Cleared before any early exit below, so the detector is idle afterwards
                        // whether or not a callback is made.
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.messageClickListener != null) {
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            // getAdapterPosition returns -1 when the row was removed during the
                            // delay, and the list may have shrunk, so both bounds are checked
                            // before the lookup.
                            if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                MobileChatAdapter.this.messageClickListener.onMessageClick((MobileSocketEntity) MobileChatAdapter.this.dataList.get(adapterPosition));
                            }
                        }
                    }
                });
                return holder;
            }
            if (viewType == 10) {
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_star_live_chat_list_item, group, false);
                HappyLuckHolder holder = new HappyLuckHolder(view);
                // Listener on contentView; a single tap reports the MobileHappyLuckMsg at the
                // row's current position.
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    private void onSingleClick(HappyLuckHolder clickedHolder) {
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.messageClickListener != null) {
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                // Unchecked cast: the item at this position must be a
                                // MobileHappyLuckMsg, or a ClassCastException is thrown when the
                                // runnable runs.
                                MobileHappyLuckMsg msg = (MobileHappyLuckMsg) MobileChatAdapter.this.dataList.get(adapterPosition);
                                MobileChatAdapter.this.messageClickListener.onMessageClick(msg);
                            }
                        }
                    }
                });
                return holder;
            }
            if (viewType == 2) {
                // The style is chosen when the holder is created, so holders already built keep
                // their style. The new-style EnterRoomHolder gets no click listener and takes no
                // part in double taps.
                if (RoomStateUtils.isNewEnterRoomStyle()) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_mobile_star_chat_list_item_enter_room_msg, group, false);
                    return new EnterRoomHolder(view);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_star_live_chat_list_item, group, false);
                FollowMsgHolder holder = new FollowMsgHolder(view);
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    private void onSingleClick(FollowMsgHolder clickedHolder) {
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.messageClickListener != null) {
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            // Unlike types 1 and 10, this item is also type-checked. If the row
                            // now holds a different kind of message, the tap is ignored.
                            if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()
                                    && MobileChatAdapter.this.dataList.get(adapterPosition) instanceof MobileFollowMsg) {
                                MobileFollowMsg msg = (MobileFollowMsg) MobileChatAdapter.this.dataList.get(adapterPosition);
                                MobileChatAdapter.this.messageClickListener.onMessageClick(msg);
                            }
                        }
                    }
                });
                return holder;
            }
            if (viewType == 1) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_mobile_live_chat_list_item_share, group, false);
                ShareMsgHolder holder = new ShareMsgHolder(view);
                // The listener is on itemView, so a tap anywhere on the share row counts.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    private void onSingleClick(ShareMsgHolder clickedHolder) {
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.messageClickListener != null) {
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                // Unchecked cast: the item at this position must be a
                                // MobileShareMsg.
                                MobileShareMsg msg = (MobileShareMsg) MobileChatAdapter.this.dataList.get(adapterPosition);
                                MobileChatAdapter.this.messageClickListener.onMessageClick(msg);
                            }
                        }
                    }
                });
                return holder;
            }
            // Types 3, 5, 6 and 9 run only the detector. Their single tap just disarms it, with no
            // callback.
            if (viewType == 3) {
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item_sys, group, false);
                NoticeSysHolder noticeHolder = new NoticeSysHolder(view);
                noticeHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return noticeHolder;
            }
            if (viewType == 5) {
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item_sys, group, false);
                ContentNewHolder contentNewHolder = new ContentNewHolder(view);
                contentNewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return contentNewHolder;
            }
            if (viewType == 6) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_star_mobile_liveroom_chat_list_item_sys_msg, group, false);
                NoticeSysHolder2 noticeHolder2 = new NoticeSysHolder2(view);
                noticeHolder2.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return noticeHolder2;
            }
            if (viewType == 9) {
                View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item_sys, group, false);
                // DescMsgHolder receives richTextHelper when it is created. A helper assigned to
                // the adapter later reaches only holders created after that.
                DescMsgHolder descHolder = new DescMsgHolder(view, richTextHelper);
                descHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                    }

                    private void resetClickState() {
                        MobileChatAdapter.this.clickState = 0;
                    }
                });
                return descHolder;
            }
            if (viewType == 8) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.fx_star_mobile_live_chat_list_item_guide, group, false);
                // The theme is applied to the inflated view once, at creation. Later theme changes
                // are not reapplied here.
                applyItemTheme(view);
                ChatGuideHolder holder = new ChatGuideHolder(view);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.onDoubleClick();
                            return;
                        }
                        MobileChatAdapter.this.clickState = 1;
                        MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                    }

                    // Type 8 reports its single tap to chatItemClickListener, not to
                    // messageClickListener.
                    private void onSingleClick(ChatGuideHolder clickedHolder) {
                        MobileChatAdapter.this.clickState = 0;
                        if (MobileChatAdapter.this.chatItemClickListener != null) {
                            // getPosition gives the layout position, which can differ from the
                            // adapter position while updates are pending. The range and type
                            // checks below bound it against dataList.
                            int position = clickedHolder.getPosition();
                            if (position >= 0 && position < MobileChatAdapter.this.dataList.size()
                                    && MobileChatAdapter.this.dataList.get(position) instanceof MobileChatGuideMsg) {
                                MobileChatGuideMsg msg = (MobileChatGuideMsg) MobileChatAdapter.this.dataList.get(position);
                                // Messages with starvipType above 0 and mysticStatus 1 swallow the
                                // tap; no item click is reported for them.
                                if (msg.content.starvipType > 0 && msg.content.mysticStatus == 1) {
                                    return;
                                }
                                // The listener receives only the message, so the row position is
                                // attached to it before the call.
                                msg.setPosition(position);
                                MobileChatAdapter.this.chatItemClickListener.onItemClick(msg);
                            }
                        }
                    }
                });
                return holder;
            }
            // Every type in this list gets the plain SystemTextHolder built after this branch,
            // with the detector on its text. Listing a type here gives it that row. Types not
            // listed continue to the checks inside.
            if (viewType != 12 && viewType != 16 && viewType != 20 && viewType != 91 && viewType != 95 && viewType != 98 && viewType != 17 && viewType != 11 && viewType != 18
                    && viewType != 28 && viewType != 29 && viewType != 19 && viewType != 39 && viewType != 70 && viewType != 87 && viewType != 71 && viewType != 78
                    && viewType != 94 && viewType != 82 && viewType != 88 && viewType != 83 && viewType != 93 && viewType != 105 && viewType != 100 && viewType != 103
                    && viewType != 144) {
                // Types 14 through 38 below differ mainly in layout and holder class. Their
                // listeners only run the detector, except 37, which reports its single tap, and
                // 50, 101 and 53, which have no listener.
                if (viewType == 14) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    TopSysMsgHolder topHolder = new TopSysMsgHolder(view);
                    topHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return topHolder;
                }
                if (viewType == 13) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SysMsgHolder sysHolder = new SysMsgHolder(view);
                    sysHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return sysHolder;
                }
                if (viewType == 15) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_live_chat_list_item_sys, group, false);
                    ContentTextHolder textHolder = new ContentTextHolder(view);
                    textHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return textHolder;
                }
                if (viewType == 21) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_liveroom_headline_chat_item, group, false);
                    HeadlineHolder headlineHolder = new HeadlineHolder(view);
                    headlineHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return headlineHolder;
                }
                if (viewType == 24) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    LiveSysMsgHolder liveSysHolder = new LiveSysMsgHolder(view);
                    liveSysHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return liveSysHolder;
                }
                if (viewType == 30) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    WhiteSysMsgHolder whiteHolder = new WhiteSysMsgHolder(view);
                    whiteHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return whiteHolder;
                }
                // Types 50, 101 and 53 get no click listener, so taps on them neither start nor
                // complete a double tap.
                if (viewType == 50) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    return new SysNoticeMsgHolder(view);
                }
                if (viewType == 101) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    return new GiftNumHolder(view);
                }
                if (viewType == 53) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_pc_starroom_chat_list_item_tower_monster_msg, group, false);
                    applyItemTheme(view);
                    return new MonsterTowerHolder(view);
                }
                if (viewType == 25) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    GiftChatHolder giftChatHolder = new GiftChatHolder(view);
                    giftChatHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return giftChatHolder;
                }
                if (viewType == 27) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SystemTextHolder systemTextHolder = new SystemTextHolder(view);
                    systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return systemTextHolder;
                }
                if (viewType == 26) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SysMsgHolder2 sysHolder2 = new SysMsgHolder2(view);
                    sysHolder2.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return sysHolder2;
                }
                if (viewType == 32) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_liveroom_chat_list_item_album_sales_msg, group, false);
                    SaleMsgHolder saleHolder = new SaleMsgHolder(view);
                    saleHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return saleHolder;
                }
                if (viewType == 33) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_chat_star_diamond_msg, group, false);
                    applyItemTheme(view);
                    StarDiamondHolder diamondHolder = new StarDiamondHolder(view);
                    diamondHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return diamondHolder;
                }
                if (viewType == 36) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SystemTextHolder systemTextHolder = new SystemTextHolder(view);
                    systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return systemTextHolder;
                }
                if (viewType == 37) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_pc_liveroom_chat_list_item_sys_msg, group, false);
                    SystemTextHolder systemTextHolder = new SystemTextHolder(view);
                    systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            // Same deferral as the other rows, but the delayed action also calls
                            // sysMsgClickListener.
                            MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(), 350L);
                        }

                        private void onSingleClick() {
                            MobileChatAdapter.this.clickState = 0;
                            // Only the listener is checked; no position or message is read for
                            // this type.
                            if (MobileChatAdapter.this.sysMsgClickListener != null) {
                                MobileChatAdapter.this.sysMsgClickListener.onSysMsgClick();
                            }
                        }
                    });
                    return systemTextHolder;
                }
                if (viewType == 34) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    GuideMsgHolder guideHolder = new GuideMsgHolder(view);
                    guideHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return guideHolder;
                }
                if (viewType == 35) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_starer_chat_guild_pk_result_msg, group, false);
                    applyItemTheme(view);
                    GuildPkHolder guildPkHolder = new GuildPkHolder(view);
                    guildPkHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return guildPkHolder;
                }
                if (viewType == 38) {
                    // The holder is built by NewTaskHolder.create, which receives this adapter;
                    // the theme is then applied to its itemView.
                    NewTaskHolder taskHolder = NewTaskHolder.create(group,
                            this);
                    applyItemTheme(taskHolder.itemView);
                    taskHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return taskHolder;
                }
                // This row has no double-tap detection. A game click is forwarded at once with the
                // message at the holder's current position, not with the id and time passed in.
                if (viewType == 143) {
                    LocalGameChatViewHolder holder = LocalGameChatViewHolder.create(group);
                    holder.setOnGameClickListener(new LocalGameChatViewHolder.OnGameClickListener() {
                        @Override
                        public void onGameClick(long id, long time) {
                            if (MobileChatAdapter.this.messageClickListener != null) {
                                int adapterPosition = holder.getAdapterPosition();
                                if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                    // Unchecked cast: the item at this position must be a
                                    // LocalGameChatMessage.
                                    LocalGameChatMessage message = (LocalGameChatMessage) MobileChatAdapter.this.dataList.get(adapterPosition);
                                    MobileChatAdapter.this.messageClickListener.onMessageClick(message);
                                }
                            }
                        }
                    });
                    return holder;
                }
                if (viewType == 140) {
                    View view = LayoutInflater.from(context).inflate(GroupChatInviteViewHolder.Companion.getLayoutId(), group, false);
                    GroupChatInviteItemHolder inviteHolder = new GroupChatInviteItemHolder(view);
                    // The callback is read now, at creation. Holders created before
                    // groupChatInviteCallback is assigned keep the value they were given.
                    inviteHolder.setCallback(groupChatInviteCallback);
                    return inviteHolder;
                }
                if (viewType == 146) {
                    View view = LayoutInflater.from(context)
                            .inflate(AccomAchieveViewHolder.Companion.getLayoutId(), group, false);
                    // No click listener; taps on this row take no part in double taps.
                    return new AccomAchieveViewHolder(view);
                }
                if (viewType == 40) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_pc_liveroom_chat_list_item_program_info_msg, group, false);
                    ProgramInfoHolder programInfoHolder = new ProgramInfoHolder(view);
                    applyItemTheme(view);
                    return programInfoHolder;
                }
                if (viewType == 41) {
                    View view = LayoutInflater.from(context).inflate(R.layout.fa_liveroom_chat_sing_rank_msg, group, false);
                    // Room id, user id and nickname are read once, when the holder is created, not
                    // on each bind.
                    SingRankHolder singRankHolder = new SingRankHolder(view,
                            true, MobileLiveStaticCache.getRoomId(), SessionState.getUserId(),
                            SessionState.getNickName(), this);
                    applyItemTheme(view);
                    singRankHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return singRankHolder;
                }
                if (viewType == 124) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_liveroom_chat_game_race_notify_msg, group, false);
                    GameRaceNotifyViewHolder holder = new GameRaceNotifyViewHolder(view);
                    applyItemTheme(view);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                        }

                        // Unlike the other rows, this one does not depend on messageClickListener.
                        // It also checks dataList for null and checks the item type, so any other
                        // entity at that position is ignored.
                        private void onSingleClick(GameRaceNotifyViewHolder clickedHolder) {
                            MobileChatAdapter.this.clickState = 0;
                            int adapterPosition = clickedHolder.getAdapterPosition();
                            if (adapterPosition >= 0 && MobileChatAdapter.this.dataList != null && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                MobileSocketEntity entity = (MobileSocketEntity) MobileChatAdapter.this.dataList.get(adapterPosition);
                                if (entity != null && entity instanceof GameRaceNotifyChatMsg) {
                                    GameRaceHelper.onNotifyMsgClick((GameRaceNotifyChatMsg) entity);
                                }
                            }
                        }
                    });
                    return holder;
                }
                if (viewType == 42) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_star_liveroom_chat_list_item, group, false);
                    // Same scheme as type 69: listener on contentView, and a delayed single tap
                    // goes to messageClickListener.
                    LiveRoomHolder holder = new LiveRoomHolder(view);
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> onSingleClick(holder), 350L);
                        }

                        private void onSingleClick(LiveRoomHolder clickedHolder) {
                            MobileChatAdapter.this.clickState = 0;
                            if (MobileChatAdapter.this.messageClickListener != null) {
                                int adapterPosition = clickedHolder.getAdapterPosition();
                                if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.dataList.size()) {
                                    MobileChatAdapter.this.messageClickListener.onMessageClick((MobileSocketEntity) MobileChatAdapter.this.dataList.get(adapterPosition));
                                }
                            }
                        }
                    });
                    return holder;
                }
                if (viewType == 43) {
                    SysTipHolder tipHolder = SysTipHolder.create(group);
                    tipHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return tipHolder;
                }
                if (viewType == 77) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_star_liveroom_chat_list_item_hours_top_rank_msg, group, false);
                    HoursTopRankViewHolder rankHolder = new HoursTopRankViewHolder(view);
                    rankHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return rankHolder;
                }
                if (viewType == 79) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_pc_liveroom_chat_list_item_star_game_msg, group, false);
                    // viewerEventListener is handed over at creation. Holders built before it is
                    // set keep the earlier value.
                    StarGameMsgHolder starGameHolder = new StarGameMsgHolder(view, viewerEventListener);
                    starGameHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return starGameHolder;
                }
                if (viewType == 80) {
                    View view = LayoutInflater.from(context).inflate(R.layout.fa_pc_liveroom_chat_list_item, group, false);
                    ChatTextHolder chatTextHolder = new ChatTextHolder(view);
                    chatTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return chatTextHolder;
                }
                if (viewType == 84) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    SystemTextHolder systemTextHolder = new SystemTextHolder(view);
                    systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return systemTextHolder;
                }
                if (viewType == 86) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    OrderSongHolder orderSongHolder = new OrderSongHolder(view);
                    orderSongHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                MobileChatAdapter.this.onDoubleClick();
                                return;
                            }
                            MobileChatAdapter.this.clickState = 1;
                            MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                        }

                        private void resetClickState() {
                            MobileChatAdapter.this.clickState = 0;
                        }
                    });
                    return orderSongHolder;
                }
                if (viewType == 89) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    // Types 89, 90, 97 and 99 are created with no click listener.
                    return new ChatContentHolder(view);
                }
                if (viewType == 90) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    return new PkChatHolder(view);
                }
                if (viewType == 97) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                    return new ChanceGiftViewHolder(view);
                }
                if (viewType == 99) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.fa_star_pc_liveroom_chat_list_item_kucy_spark_msg, group, false);
                    return new KuSpackMsgHolder(view);
                }
                // Types 104 and 126 skip the checks inside and get MpGameProgressHolder at the end
                // of this branch.
                if (viewType != 104 && viewType != 126) {
                    if (viewType == 142) {
                        // Type 142 and the other create-based holders below get no click listener
                        // from this adapter.
                        return StarHolder.create(group);
                    }
                    // Types 106 and 107 skip the checks inside and share MpSysMsgHolder, built
                    // after this branch.
                    if (viewType != 106 && viewType != 107) {
                        if (viewType == 141) {
                            return LittleStarHolder.create(group);
                        }
                        if (viewType == 123) {
                            View view = LayoutInflater.from(context)
                                    .inflate(R.layout.fa_ku_card_star_chat_receive_layout, group, false);
                            return new KuCardChatViewHolder(view);
                        }
                        if (viewType == 122) {
                            // Inflated with the parent's context instead of the adapter's stored
                            // context, so attributes in the layout resolve against the
                            // RecyclerView's theme.
                            View view = LayoutInflater.from(group.getContext())
                                    .inflate(R.layout.fa_star_self_portrait_msg_layout, group, false);
                            return new SelfPortraitHolder(view);
                        }
                        if (viewType == 120) {
                            TipCardHolder tipCardHolder = TipCardHolder.create(group);
                            // applyItemTheme is called only when create returns a holder.
                            if (tipCardHolder != null) {
                                applyItemTheme(tipCardHolder.itemView);
                            }
                            return tipCardHolder;
                        }
                        // Types 121 and 136 use the same row as the listed SystemTextHolder types
                        // but get no click listener.
                        if (viewType == 121) {
                            View view = LayoutInflater.from(context)
                                    .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                            return new SystemTextHolder(view);
                        }
                        if (viewType == 136) {
                            View view = LayoutInflater.from(context)
                                    .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
                            return new SystemTextHolder(view);
                        }
                        if (viewType == 131) {
                            return SystemMessageHolder.create(group);
                        }
                        if (viewType == 132) {
                            return SystemMessageHolder2.create(group);
                        }
                        if (viewType == 135) {
                            return DrumStatusViewHolder.create(group);
                        }
                        if (viewType == 133) {
                            return SystemMessageHolder3.create(group);
                        }
                        if (viewType == 134) {
                            return SystemMessageHolder4.create(group);
                        }
                        if (viewType == 145) {
                            return TravelSuspendViewHolder.create(group);
                        }
                        // Fallback for every type not matched above: a plain chat row with the
                        // detector on its text.
                        View view = LayoutInflater.from(context)
                                .inflate(R.layout.fx_mobile_star_live_chat_list_item, group, false);
                        ChatItemHolder chatItemHolder = new ChatItemHolder(view);
                        chatItemHolder.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                                    MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                                    MobileChatAdapter.this.onDoubleClick();
                                    return;
                                }
                                MobileChatAdapter.this.clickState = 1;
                                MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                            }

                            private void resetClickState() {
                                MobileChatAdapter.this.clickState = 0;
                            }
                        });
                        return chatItemHolder;
                    }
                    // Shared holder for types 106 and 107; the theme is applied only when create
                    // returns a holder.
                    MpSysMsgHolder mpSysHolder = MpSysMsgHolder.create(group);
                    if (mpSysHolder != null) {
                        applyItemTheme(mpSysHolder.itemView);
                    }
                    return mpSysHolder;
                }
                return MpGameProgressHolder.create(group);
            }
            // Shared row for every type in the list checked at the top of this branch.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, group, false);
            SystemTextHolder systemTextHolder = new SystemTextHolder(view);
            systemTextHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                        MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                        MobileChatAdapter.this.onDoubleClick();
                        return;
                    }
                    MobileChatAdapter.this.clickState = 1;
                    MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
                }

                private void resetClickState() {
                    MobileChatAdapter.this.clickState = 0;
                }
            });
            return systemTextHolder;
        }
        // Types 0 and 108: the bubble row with the detector on the whole item. A single tap only
        // disarms it.
        View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_star_liveroom_chat_list_item, group, false);
        BubbleMsgHolder bubbleHolder = new BubbleMsgHolder(view);
        bubbleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isDoubleClickDisabled() && MobileChatAdapter.this.clickState == 1) {
                    MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                    MobileChatAdapter.this.onDoubleClick();
                    return;
                }
                MobileChatAdapter.this.clickState = 1;
                MobileChatAdapter.this.getHandler().postDelayed(() -> resetClickState(), 350L);
            }

            private void resetClickState() {
                MobileChatAdapter.this.clickState = 0;
            }
        });
        return bubbleHolder;
    }
}
