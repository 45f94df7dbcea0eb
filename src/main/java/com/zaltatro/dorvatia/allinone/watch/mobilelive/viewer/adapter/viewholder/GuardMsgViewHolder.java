/*
 * Binds a chat row about fan-group and guard membership, made of a message line plus an action
 * button. Three bind methods each fill the row from one message type. They leave behind state,
 * namely msgType, eventKey and jumpType, that the single click listener set up in the constructor
 * reads later. In a normal room the click reports an event chosen by msgType and opens the fan
 * team panel. In other rooms it reports eventKey and jumps to the guard page with jumpType; both
 * paths stop when the room is blocked and send logged-out users to login.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardCustomMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

public class GuardMsgViewHolder extends ViewerMessageAdapter.BaseMessageHolder {
    /**
     * The constructor is private, so this factory is the only way to build the holder; the row is
     * inflated without being attached to the parent.
     */
    public static GuardMsgViewHolder create(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.guard_msg_item, viewGroup, false);
        return new GuardMsgViewHolder(view);
    }

    public TextView messageText;
    private TextView actionButton;

    /**
     * Read only by the click path for rooms that are not normal rooms; it is set by bindCustomMsg
     * and bindRankMsg.
     */
    private String eventKey;
    /**
     * Selects the statistics event a normal-room click sends: 1 and 2 send the homepage-entry
     * event with src "5" or "4", 3 sends the growth-progress event, and 0 sends none.
     */
    private int msgType;
    /**
     * Passed to GuardJumpHepler.jumpToGuard when the row is clicked in a room that is not a normal
     * room.
     */
    String jumpType;

    private GuardMsgViewHolder(View itemView) {
        super(itemView);
        messageText = (TextView) itemView.findViewById(R.id.guard_msg_text);
        actionButton = (TextView) itemView.findViewById(R.id.guard_msg_action);
        // One listener serves the row for its whole lifetime, and because it reads the fields at
        // click time it acts on whatever the most recent bind stored.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveRoomStateHelper.isNormalRoom()) {
                    if (LiveRoomInOneStaticCache.isRoomBlocked()) {
                        return;
                    }
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(itemView.getContext());
                        return;
                    }
                    // src stays empty for msgType 0 and 3, so openFansTeam then receives an empty
                    // source.
                    String src = "";
                    if (msgType == 1) {
                        src = "5";
                        StatisticsEvents.onEvent(itemView.getContext(), "fx_fansgroup_homepagentry_click", src, GiftStatistics.getStatParam());
                    } else if (msgType == 2) {
                        src = "4";
                        StatisticsEvents.onEvent(itemView.getContext(), "fx_fansgroup_homepagentry_click", src, GiftStatistics.getStatParam());
                    } else if (msgType == 3) {
                        StatisticsEvents.onEvent(itemView.getContext(), "fx_doufen_success_growprogress_click", GiftStatistics.getStatParam());
                    }
                    FansTeamHelper.openFansTeam(itemView.getContext(), LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId(),
                            LiveRoomStateHelper.getRoomStarUserId(),
                            LiveRoomStateHelper.getRoomNickName(),
                            true, false, src);
                } else {
                    // In this branch both statistics events are sent before the blocked-room and
                    // login checks, so they are reported even when the click goes no further.
                    if (!TextUtils.isEmpty(eventKey)) {
                        StatisticsEvents.onEvent(itemView.getContext(), eventKey, StatisticsEvents.getDefaultParams(), "", "new");
                    }
                    StatisticsEvents.onEvent(itemView.getContext(), FAStatisticsKey.fx_4970_room_chat_befanstoo_click.getKey(), "2");
                    if (LiveRoomInOneStaticCache.isRoomBlocked()) {
                        return;
                    }
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(itemView.getContext());
                        return;
                    }
                    GuardJumpHepler.jumpToGuard(itemView.getContext(), jumpType);
                }
            }
        });
    }

    public void bindCustomMsg(GuardCustomMsg customMsg, boolean isPlaying) {
        if (customMsg == null) return;
        // The button is made visible first because bindRankMsg and bindOpenMsg may have hidden it
        // on this reused row.
        actionButton.setVisibility(View.VISIBLE);

        if (LiveRoomStateHelper.isNormalRoom()) {
            // When no enter-room info is cached, the method returns with the button shown and the
            // message text unchanged.
            if (LiveRoomInOneStaticCache.getEnterRoomInfo() == null) return;
            // Either of the two known notices becomes a fixed welcome line with msgType 1, and any
            // other notice is shown unchanged with msgType 2.
            if ("喜欢Ta，就加入豆粉陪伴Ta成长～".equals(customMsg.noticeMsg)
                    || "成为我的豆粉，特权互动更亲密哦~".equals(customMsg.noticeMsg)) {
                msgType = 1;
                messageText.setText("欢迎加入主播的粉丝团");
                actionButton.setText("前往了解");
            } else {
                messageText.setText(customMsg.noticeMsg);
                actionButton.setText("查看");
                msgType = 2;
            }
            TextStyleHelper.applyTextStyle(isPlaying, messageText);
            actionButton.getPaint().setFakeBoldText(true);
        } else {
            // Outside normal rooms the shown text is always the same fixed line. Only the
            // statistics key and the jump type depend on which notice arrived: "5" for the first
            // notice and "4" for the second.
            if ("喜欢Ta，就加入豆粉陪伴Ta成长～".equals(customMsg.noticeMsg)) {
                eventKey = "fx_liveroom_doufen_join_fl_click";
                jumpType = "5";
            } else if ("成为我的豆粉，特权互动更亲密哦~".equals(customMsg.noticeMsg)) {
                eventKey = "fx_liveroom_doufen_join_entrm_click";
                jumpType = "4";
            }
            messageText.setText("喜欢主播，就加入Ta的豆粉团吧~");
            actionButton.setText("加入");
            TextStyleHelper.applyTextStyle(isPlaying, messageText);
            actionButton.getPaint().setFakeBoldText(true);
        }
    }

    public void bindRankMsg(GuardRankMsg rankMsg, boolean isPlaying) {
        // These are assigned before the null checks, so even a null or empty message switches this
        // row's click state to the rank values.
        eventKey = FAStatisticsKey.fx_doufen_liveroom_public_scene_click.getKey();
        jumpType = "6";
        msgType = 0;
        if (rankMsg == null) {
            return;
        }
        GuardRankMsg.Content content = rankMsg.content;
        if (content == null) {
            return;
        }
        // The row is blanked and the button hidden before the validity checks, so an invalid
        // message leaves an empty row instead of the previous message's text.
        messageText.setText("");
        actionButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(content.starNickName) || TextUtils.isEmpty(content.nickName)) {
            //无主播信息或粉丝信息，什么也不能显示
            return;
        }
        // A membership of fewer than one day shows nothing.
        if (content.days < 1) {
            return;
        }

        // isMyStar is true when the logged-in user's id equals content.userId. isMyFans is true
        // when content.starKugouId equals the logged-in user's getKugouId value.
        boolean isMyStar = GlobalUser.isLogin() && String.valueOf(GlobalUser.getUserId()).equals(content.userId);
        boolean isMyFans = false;
        if (GlobalUser.isLogin()) {
            isMyFans = content.starKugouId == GlobalUser.getKugouId();
        }
        // The join button is hidden for either of those users and whenever interaction is disabled
        // in the room.
        boolean isHideJoinTeam = isMyFans || isMyStar || LiveRoomInOneStaticCache.isInteractionDisabled();

        String text;
        if (isMyStar) {
            // isFirstTime chooses between the first-join wording and the renewal wording.
            String firstJoin = content.isFirstTime() ? "加入" : "续费";
            text = "恭喜您成功" + firstJoin + "主播的豆粉";
        } else {
            // Other viewers see the nickname from the message, passed to truncateText with a limit
            // of 12.
            text = "欢迎" + StringUtils2.truncateText(content.nickName, 12) + "加入主播豆粉";
        }
        messageText.setText(text);
        TextStyleHelper.applyTextStyle(isPlaying, messageText);
        actionButton.setVisibility(isHideJoinTeam ? View.GONE : View.VISIBLE);
        actionButton.setText("加入");
        actionButton.getPaint().setFakeBoldText(true);
    }

    public void bindOpenMsg(GuardOpenMsg openMsg, boolean isPlaying) {
        if (openMsg == null) {
            return;
        }
        GuardOpenMsg.Content content = openMsg.content;
        if (content == null) {
            return;
        }
        // Only shown to the logged-in user whose id equals content.userId. For anyone else the
        // row is cleared and the method returns.
        messageText.setText("");
        actionButton.setVisibility(View.GONE);
        boolean isMyRoom = GlobalUser.isLogin() && GlobalUser.getUserId() == content.userId;
        if (!isMyRoom) {
            return;
        }

        if (TextUtils.isEmpty(content.starNickName) || TextUtils.isEmpty(content.nickName)) {
            //无主播信息或粉丝信息，什么也不能显示
            return;
        }
        if (content.days < 1) {
            return;
        }


        // Days become whole months by integer division, with a minimum of 1. For example, 20 days
        // gives 0, which is raised to 1; 45 days gives 1 and 95 days gives 3.
        int months = (content.days / 30);
        if (months < 1) {
            months = 1;
        }
        String text;
        // isGuard chooses the guard wording, and both texts end with the intimacy gain.
        if (content.isGuard()) {
            text = "您已开通" + months + "个月守护，亲密度提升" + content.intimacy;
        } else {
            text = "您已开通" + months + "个月豆粉，亲密度提升" + content.intimacy;
        }
        messageText.setText(text);
        TextStyleHelper.applyTextStyle(isPlaying, messageText);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText("成长进度");
        // msgType 3 makes a later normal-room click send the growth-progress event with an empty
        // src.
        msgType = 3;
        actionButton.getPaint().setFakeBoldText(true);
    }

    @Override
    public void setSelected(boolean selected) {
        Context context = itemView.getContext();
        if (selected) {
            itemView.setBackgroundResource(R.drawable.chat_item_bg_selected);
            messageText.setTextColor(context.getResources().getColor(R.color.chat_text_selected));
            actionButton.setTextColor(context.getResources().getColor(R.color.chat_primary));
            // The button background is built in code as a rounded shape with 8dp corners, and only
            // its fill color changes with the selection state.
            DrawableBuilder builder = new DrawableBuilder()
                    .setColor(context.getResources().getColor(R.color.chat_action_bg_selected))
                    .setCornerRadius(DisplayUtils.dpToPx(context, 8));
            ViewBackgroundHelper.setBackground(actionButton, builder.build());
        } else {
            itemView.setBackgroundResource(R.drawable.chat_item_bg_normal);
            messageText.setTextColor(context.getResources().getColor(R.color.chat_primary));
            actionButton.setTextColor(context.getResources().getColor(R.color.chat_action_text_normal));
            DrawableBuilder builder = new DrawableBuilder()
                    .setColor(context.getResources().getColor(R.color.chat_primary))
                    .setCornerRadius(DisplayUtils.dpToPx(context, 8));
            ViewBackgroundHelper.setBackground(actionButton, builder.build());
        }
    }
}
