package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.LinkClickHelper;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import java.util.List;

public class MobileChatAdapter extends RecyclerView.Adapter {
    private int atBgVipColor;
    protected int itemType;
    protected int textColor;
    private ActionListener actionListener;
    private ChatItemListener clickListener;
    private int contentBgColor;
    private boolean nightMode;
    /**
     * Double-tap state shared by every LiveRoomSysHolder: 1 while a single-tap dispatch is waiting
     * on the handler, 0 otherwise. Because it lives on the adapter, a waiting tap on one row and a
     * tap on another row count as one double tap.
     */
    public int clickState = 0;
    private List<MobileSocketEntity> messages;
    private Handler handler;

    /**
     * Base for all chat row holders. Subclasses must assign contentView themselves; it stays null
     * here.
     */
    public static class BaseMsgHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public BaseMsgHolder(View view) {
            super(view);
        }

        /**
         * The default ignores the theme flag. Holders whose colours are fixed at construction keep
         * this no-op.
         */
        public void applyTheme(boolean z) {
        }
    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;
        SpannableStringBuilder textBuilder;
        LongPressHelper touchListener;

        /**
         * z true picks the fa_pc_ background and false the fa_mobile_ one. Both branches set it,
         * so a recycled row never keeps the previous theme.
         */
        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                this.itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }

        public BubbleMsgHolder(View view) {
            super(view);
            this.textBuilder = new SpannableStringBuilder();
            // The row's root view must itself be a BubbleBgLinerLayout; any other root fails this
            // cast.
            this.bubbleLayout = (BubbleBgLinerLayout) view;
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            this.contentView.setMovementMethod(MovementHelper.getInstance());
            this.touchListener = new LongPressHelper();
            this.contentView.setOnTouchListener(this.touchListener);
        }
    }

    public static class AlbumMsgHolder extends BaseMsgHolder {
        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            this.itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
        }

        public AlbumMsgHolder(View view) {
            super(view);
            // Layout params are null when the row was inflated without a parent, so the side
            // margins are cleared only when params are present.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (marginLayoutParams != null) {
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.rightMargin = 0;
            }
            this.contentView = (TextView) view.findViewById(R.id.fa_album_msg);
        }
    }

    public static class StarDiamondHolder extends BaseMsgHolder {
        View clickView;

        public StarDiamondHolder(View view) {
            super(view);
            this.clickView = view;
            this.contentView = (TextView) view.findViewById(R.id.fa_liveroom_chat_star_diamond_text);
        }
    }

    /**
     * Flips the view's right margin between 10dp and 0dp: z true moves 10dp to 0, and z false
     * moves 0 to 10dp. A margin at any other value is left alone, and repeated calls with the same
     * z do nothing. The view must already carry ViewGroup.MarginLayoutParams, or the cast and
     * field access fail.
     */
    public static void toggleRightMargin(boolean z, View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The comparison is in pixels after dip2px, so it matches only a margin that was set
        // through the same conversion.
        if (z && marginLayoutParams.rightMargin == DisplayUtils.dip2px(AppContextHolder.getContext(), 10.0f)) {
            marginLayoutParams.rightMargin = DisplayUtils.dip2px(AppContextHolder.getContext(), 0.0f);
            // setLayoutParams is called only on a real change, so an unchanged margin triggers no
            // new layout pass.
            view.setLayoutParams(marginLayoutParams);
        } else if (!z && marginLayoutParams.rightMargin == DisplayUtils.dip2px(AppContextHolder.getContext(), 0.0f)) {
            marginLayoutParams.rightMargin = DisplayUtils.dip2px(AppContextHolder.getContext(), 10.0f);
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public interface ActionListener {
        void onAction(String str);

        void onActionWithData(String str, Object obj);
    }

    public interface ChatCallback {
        void onCallback();
    }

    public interface ChatItemListener {
        void onEntityAction(MobileSocketEntity mobileSocketEntity);

        void onEntityAction2(MobileSocketEntity mobileSocketEntity);

        boolean onEntityCheck(MobileSocketEntity mobileSocketEntity);

        void onEntityClick(MobileSocketEntity mobileSocketEntity);

        void onExternalMsg(ExternalSocketMsg externalSocketMsg);
    }

    public static class ChatSystemHolder extends BaseMsgHolder {
        ViewerActionListener listener;
        SpannableStringBuilder text = new SpannableStringBuilder();
        View topBg;

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.topBg.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            this.topBg.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
        }

        public ChatSystemHolder(View view, ViewerActionListener viewerActionListener) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topBg = view.findViewById(R.id.fa_top);
        }
    }

    private static class ProgramInfoHolder extends BaseMsgHolder {
        public TextView pointNumText;
        public TextView pointStatusText;
        public TextView tagText;
        public TextView timeText;
        public TextView titleText;
        ImageView logo;

        public ProgramInfoHolder(View view) {
            super(view);
            this.tagText = (TextView) view.findViewById(R.id.fa_program_info_tag);
            this.logo = (ImageView) view.findViewById(R.id.fa_program_info_logo);
            this.titleText = (TextView) view.findViewById(R.id.fa_program_info_title);
            this.timeText = (TextView) view.findViewById(R.id.fa_program_info_time);
            this.pointNumText = (TextView) view.findViewById(R.id.fa_program_info_dispoint_num);
            this.pointStatusText = (TextView) view.findViewById(R.id.fa_program_info_dispoint_status);
        }
    }

    public static class SysMsgHolder extends BaseMsgHolder {
        public SysMsgHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class SysMsgHolder2 extends BaseMsgHolder {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
        }

        public SysMsgHolder2(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topView = view.findViewById(R.id.fa_top);
        }
    }

    public static class TopSysMsgHolder extends BaseMsgHolder {
        View topView;

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
                return;
            }
            this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
        }

        public TopSysMsgHolder(View view) {
            super(view);
            this.topView = view.findViewById(R.id.fa_top);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class WhiteSysMsgHolder extends BaseMsgHolder {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        public WhiteSysMsgHolder(View view) {
            super(view);
            this.topView = view.findViewById(R.id.fa_top);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            // White text is fixed here. There is no applyTheme override, so theme switches leave
            // it white.
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
        }
    }

    public static class GuideMsgHolder extends BaseMsgHolder {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        @Override
        public void applyTheme(boolean z) {
            Context context = this.itemView.getContext();
            if (z) {
                this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide));
                return;
            }
            this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            this.contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
        }

        public GuideMsgHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topView = view.findViewById(R.id.fa_top);
        }
    }

    /**
     * Inner rather than static because both listeners read and write the adapter's clickState,
     * handler, messages and clickListener.
     */
    public class LiveRoomSysHolder extends BaseMsgHolder {
        SpannableStringBuilder text = new SpannableStringBuilder();
        View topBg;
        ViewerHelper scrollTimer;
        ViewerHelper clickTimer;

        public LiveRoomSysHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            // The colour is fixed at construction; this holder has no applyTheme override.
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            this.topBg = view.findViewById(R.id.fa_top);
            // scrollTimer sends a confirmed single tap to onEntityClick and clickTimer sends it to
            // onEntityAction. Both use the same tap timing.
            this.scrollTimer = new ViewerHelper(0L, "", new ViewerHelper.ChatActionListener() {
                @Override
                public void onClick(ViewerHelper viewerHelper) {
                    // a second click within the delay cancels the pending single click
                    if (ClickThrottle.tryAcquire300ms() || MobileChatAdapter.this.clickState != 1) {
                        // Single-tap path: marks a tap as waiting and delays the dispatch by 350
                        // ms, which leaves room for a second tap to cancel it.
                        MobileChatAdapter.this.clickState = 1;
                        final ViewerHelper viewerHelper2 = viewerHelper;
                        MobileChatAdapter.this.getHandler().postDelayed(new Runnable() {
                            public void run() {
                                dispatchClick(viewerHelper2);
                            }
                        }, 350L);
                        return;
                    }
                    // Second tap: a null token drops every pending callback and message on this
                    // handler, not only the dispatch posted above, and refreshLargeText runs
                    // instead of the click. clickState stays 1 until a tap the throttle grants
                    // starts a new cycle.
                    MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                    MobileChatAdapter.this.refreshLargeText();
                }

                // Runs on the handler 350 ms after the tap.
                private void dispatchClick(ViewerHelper viewerHelper) {
                    // Reset first, so the next tap starts a fresh cycle even when nothing is
                    // dispatched below.
                    MobileChatAdapter.this.clickState = 0;
                    // An id of 0 or less, or no listener, drops the tap silently.
                    if (viewerHelper.getId() > 0L && MobileChatAdapter.this.clickListener != null) {
                        // The position is read at dispatch time rather than tap time because the
                        // list can change during the 350 ms. An unbound holder (-1) or an index
                        // past the end is skipped.
                        int adapterPosition = LiveRoomSysHolder.this.getAdapterPosition();
                        if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.messages.size()) {
                            // This path expects the entry at this position to be a
                            // MobilePKActionMsg; any other entity type fails the cast.
                            MobilePKActionMsg mobilePKActionMsg = (MobilePKActionMsg) MobileChatAdapter.this.messages.get(adapterPosition);
                            // Entries with isStarVipHide set get no click callback.
                            if (!mobilePKActionMsg.content.isStarVipHide) {
                                MobileChatAdapter.this.clickListener.onEntityClick(mobilePKActionMsg);
                            }
                        }
                    }
                }
            });
            this.clickTimer = new ViewerHelper(0L, "", new ViewerHelper.ChatActionListener() {
                @Override
                public void onClick(ViewerHelper viewerHelper) {
                    // Same tap timing as scrollTimer. Since clickState is shared, a tap waiting in
                    // either listener can be cancelled by a tap on the other.
                    if (ClickThrottle.tryAcquire300ms() || MobileChatAdapter.this.clickState != 1) {
                        MobileChatAdapter.this.clickState = 1;
                        final ViewerHelper viewerHelper2 = viewerHelper;
                        MobileChatAdapter.this.getHandler().postDelayed(new Runnable() {
                            public void run() {
                                dispatchClick(viewerHelper2);
                            }
                        }, 350L);
                        return;
                    }
                    MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                    MobileChatAdapter.this.refreshLargeText();
                }

                private void dispatchClick(ViewerHelper viewerHelper) {
                    MobileChatAdapter.this.clickState = 0;
                    if (viewerHelper.getId() > 0L && MobileChatAdapter.this.clickListener != null) {
                        int adapterPosition = LiveRoomSysHolder.this.getAdapterPosition();
                        if (adapterPosition >= 0 && adapterPosition < MobileChatAdapter.this.messages.size()) {
                            // Unlike scrollTimer, any entity type is passed on and no hide flag is
                            // checked.
                            MobileChatAdapter.this.clickListener.onEntityAction((MobileSocketEntity) MobileChatAdapter.this.messages.get(adapterPosition));
                        }
                    }
                }
            });
        }
    }

    public static class ContentTextHolder extends BaseMsgHolder {
        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
            }
        }

        public ContentTextHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_content_text);
        }
    }

    public static class ContentTextHolder2 extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        LinkClickHelper clipLink;

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }

        public ContentTextHolder2(View view, LinkClickHelper.Callback callback) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_content_text);
            this.clipLink = new LinkClickHelper(callback, "");
        }
    }

    public static class ChatItemHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

        public ChatItemHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }
    }

    public static class ContentViewHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }

        public ContentViewHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }
    }

    public static class GuideHolder extends BaseMsgHolder {
        ImageView typeIcon;
        View topView;

        public GuideHolder(View view) {
            super(view);
            this.typeIcon = (ImageView) view.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            this.topView = view.findViewById(R.id.fa_top);
        }
    }

    public static class GuildPkResultHolder extends BaseMsgHolder {
        View blueHeadLayout;
        RoundedImageView blueLogo;
        public TextView blueNameText;
        /**
         * Exactly three head slots per side, filled at indexes 0 to 2 below.
         */
        ImageView[] blueHeads = new ImageView[3];
        ImageView[] redHeads = new ImageView[3];
        View redHeadLayout;
        RoundedImageView redLogo;
        public TextView redNameText;
        public TextView resultText;
        public TextView titleText;

        public GuildPkResultHolder(View view) {
            super(view);
            this.redLogo = (RoundedImageView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_red_guild_logo);
            this.blueLogo = (RoundedImageView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_blue_guild_logo);
            this.redNameText = (TextView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_red_guild_name);
            this.blueNameText = (TextView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_blue_guild_name);
            this.titleText = (TextView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_guild_title);
            this.resultText = (TextView) view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_guild_result);
            this.redHeadLayout = view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_red_guild_head_layout);
            this.blueHeadLayout = view.findViewById(R.id.fa_liveroom_chat_guild_pk_result_blue_guild_head_layout);
            this.redHeads[0] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_red_head1);
            this.redHeads[1] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_red_head2);
            this.redHeads[2] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_red_head3);
            this.blueHeads[0] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_blue_head1);
            this.blueHeads[1] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_blue_head2);
            this.blueHeads[2] = (ImageView) view.findViewById(R.id.fa_liveroom_chat_guild_result_blue_head3);
            Typeface typeface = FontManager.getInstance(view.getContext()).getFuturaTypeface();
            // Keeps the layout's own font when FontManager returns no typeface.
            if (typeface != null) {
                this.resultText.setTypeface(typeface);
            }
        }
    }

    public static class FollowMsgHolder extends BaseMsgHolder {
        private SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        private View bg0;
        private View bg1;
        private RoundedImageView intimacyBg;
        public MobileFollowMsg followMsg;
        private TextView sysMsgText;
        private View topView;

        @Override
        public void applyTheme(boolean z) {
            // Nothing is styled until followMsg is set, not even the text style. enterRoomMsg wins
            // over littleStarPublicMsg, which wins over content. If all three are null, only
            // TextStyleHelper runs.
            if (this.followMsg != null) {
                if (this.followMsg.enterRoomMsg != null) {
                    // topView drops its bubble background in this case; the text and background
                    // views are handed to EnterRoomMsgHelper instead.
                    this.topView.setBackgroundResource(R.color.fa_transparent);
                    EnterRoomMsgHelper.applyItemBackground(this.sysMsgText, this.bg0, this.bg1, this.intimacyBg, this.followMsg.enterRoomMsg, z);
                } else if (this.followMsg.littleStarPublicMsg != null) {
                    // 8 is View.GONE. The extra background views are hidden because a recycled
                    // holder may still show them from an enter-room message. Each may be null when
                    // the layout has no view with that id.
                    if (this.bg0 != null) {
                        this.bg0.setVisibility(8);
                    }
                    if (this.bg1 != null) {
                        this.bg1.setVisibility(8);
                    }
                    if (this.intimacyBg != null) {
                        this.intimacyBg.setVisibility(8);
                    }
                    if (z) {
                        this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                        this.sysMsgText.setTextColor(this.sysMsgText.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                    } else {
                        this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                        this.sysMsgText.setTextColor(this.sysMsgText.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
                    }
                } else if (this.followMsg.content != null) {
                    if (this.bg0 != null) {
                        this.bg0.setVisibility(8);
                    }
                    if (this.bg1 != null) {
                        this.bg1.setVisibility(8);
                    }
                    if (this.intimacyBg != null) {
                        this.intimacyBg.setVisibility(8);
                    }
                    if (z) {
                        this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                        this.sysMsgText.setTextColor(this.sysMsgText.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                    } else {
                        this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                        this.sysMsgText.setTextColor(this.sysMsgText.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
                    }
                }
                TextStyleHelper.applyTextStyle(z, this.sysMsgText);
            }
        }

        public FollowMsgHolder(View view) {
            super(view);
            this.sysMsgText = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topView = view.findViewById(R.id.fa_top);
            this.bg0 = view.findViewById(R.id.fa_sys_text_bg_0);
            this.bg1 = view.findViewById(R.id.fa_sys_text_bg_1);
            this.intimacyBg = (RoundedImageView) view.findViewById(R.id.fa_sys_text_intimacyvo_bg_2);
        }
    }

    public static class GiftChatHolder extends BaseMsgHolder {
        SpannableStringBuilder text = new SpannableStringBuilder();
        View topBg;

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.topBg.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                // A zero radius removes the shadow. This branch must clear it because a recycled
                // holder may still carry the shadow set by the other branch.
                this.contentView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            this.topBg.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
            // Shadow with a 1 px radius, offset 1 px down, in fa_black.
            this.contentView.setShadowLayer(1.0f, 0.0f, 1.0f, this.contentView.getResources().getColor(R.color.fa_black));
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
        }

        public GiftChatHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
            this.topBg = view.findViewById(R.id.fa_top);
        }
    }

    public static class RedPacketViewHolder extends BaseMsgHolder {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                this.contentView.setShadowLayer(1.0f, 0.0f, 1.0f, this.contentView.getResources().getColor(R.color.fa_black));
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            TextStyleHelper.applyTextStyle(z, this.contentView);
        }

        public RedPacketViewHolder(View view) {
            super(view);
            this.topView = view.findViewById(R.id.fa_top);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class ShadowTextHolder extends BaseMsgHolder {
        SpannableStringBuilder text;

        @Override
        public void applyTheme(boolean z) {
            if (z) {
                // Cleared for the same recycling reason as in GiftChatHolder.
                this.contentView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            // Shadow with a 2 px radius, offset 2 px down.
            this.contentView.setShadowLayer(2.0f, 0.0f, 2.0f, this.contentView.getResources().getColor(R.color.fa_default_theme_primary_black_color));
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
        }

        protected ShadowTextHolder() {
            super(null);
        }
    }

    /**
     * Uses the adapter-wide nightMode, not a per-holder flag.
     */
    private void applyTextTheme(TextView textView) {
        TextStyleHelper.applyTextStyle(this.nightMode, textView);
    }

    /**
     * Zeroes consumeTime of the chat message at position i and rebinds only that row. Out-of-range
     * positions, entities that are not MobileChatMsg, and messages with null content are ignored,
     * and then no rebind is requested.
     */
    public void resetConsumeTime(int i) {
        if (i >= 0 && i < this.messages.size()) {
            MobileSocketEntity mobileSocketEntity = this.messages.get(i);
            if (mobileSocketEntity instanceof MobileChatMsg) {
                MobileChatMsg.Content content = ((MobileChatMsg) mobileSocketEntity).content;
                if (content != null) {
                    content.consumeTime = 0L;
                    notifyItemChanged(i);
                }
            }
        }
    }

    public interface ChatMsgClickListener {
        void onChatMsgAction(MobileChatMsg mobileChatMsg, int i);
    }

    /**
     * With z false the level passes through unchanged. With z true only 9 to 14 and 16 are mapped:
     * for example, 11 becomes 14 and 13 becomes 16. 15, 17 and every value outside 9..16 return 0.
     */
    public static int mapGiftLevel(int i, boolean z) {
        if (z) {
            // 14 and 16 both map to 18.
            if (i == 16 || i == 14) {
                return 18;
            }
            if (i == 13) {
                return 16;
            }
            if (i == 12) {
                return 15;
            }
            if (i == 11) {
                return 14;
            }
            if (i == 10) {
                return 13;
            }
            if (i == 9) {
                return 12;
            }
            // Every input not listed above gets 0, including 15.
            return 0;
        }
        return i;
    }
}
