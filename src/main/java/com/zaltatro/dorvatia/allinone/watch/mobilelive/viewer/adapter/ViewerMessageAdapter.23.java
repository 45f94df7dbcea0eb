package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameAnswerResultEntity;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameAnswerResultMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileActMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileActivieLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBuyRichLevelMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileClipDollMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGiftLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileHappyLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileLiveActChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShakeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileStarFollowerMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileStarFollowerSpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserCardInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WannaListenMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * This is a RecyclerView adapter over socket messages. Clicks are resolved against the current
 * messages list through the holder's adapter position, not through data captured at bind time.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    protected int mode;
    public boolean enabled = false;
    private List<MobileSocketEntity> messages;
    private boolean actReceived;
    private Context context;
    private Context appContext;
    private ActionListener actionListener;

    public static class AnimatedBadgeHolder extends BaseMessageHolder {
        ViewerHelper helper;

        public AnimatedBadgeHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GuardHolder extends BaseMessageHolder {

        /**
         * Field initializers run after super(itemView), so itemView is already set when this
         * lookup runs.
         */
        TextView textView = (TextView) itemView.findViewById(R.id.message_text);
        View indicatorView;

        public GuardHolder(View itemView) {
            super(itemView);
        }

        /**
         * indicatorView must be assigned before this runs, since both branches dereference it.
         */
        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                indicatorView.setBackgroundResource(R.drawable.selected_background);
                textView.setTextColor(textView.getResources().getColor(R.color.selected_text_color));
            } else {
                indicatorView.setBackgroundResource(R.drawable.normal_background);
                textView.setTextColor(textView.getResources().getColor(R.color.normal_text_color));
            }
        }
    }

    /**
     * Translates a click on a chat row into an ActionListener call chosen by the runtime type of
     * the message. Types not listed here are ignored. sendSide picks the sender or the receiver
     * for the types that carry both.
     */
    private class ChatItemClickHandler implements ViewerHelper.ChatActionListener {
        private RecyclerView.ViewHolder holder;
        private boolean sendSide;

        /**
         * Without a side argument, the click targets the sender.
         */
        public ChatItemClickHandler(RecyclerView.ViewHolder holder) {
            this.holder = holder;
            this.sendSide = true;
        }

        public ChatItemClickHandler(RecyclerView.ViewHolder holder, boolean sendSide) {
            this.holder = holder;
            this.sendSide = sendSide;
        }

        @Override
        public void onViewerAction(ViewerHelper helper) {
            // A refused throttle drops the click before any position lookup, so a second tap
            // within the window does nothing.
            if (!ClickThrottle.tryAcquire1000ms()) return;

            if (actionListener != null) {
                // The position is read at click time, not bind time. It is -1 when the holder is
                // detached or awaiting layout, and it may exceed the list if the list shrank, so
                // either case returns without calling back.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= messages.size()) return;

                MobileSocketEntity item = messages.get(pos);
                if (item instanceof MobileChatMsg) {
                    MobileChatMsg msg = (MobileChatMsg) item;
                    MobileChatMsg.Content content = msg.content;
                    if (content == null) return;
                    // The helper may be null; a null helper counts as not guard level.
                    boolean isGuardLvl = helper != null && helper.isGuardLevel();
                    // Sender-side clicks check star-diamond hiding first. Receiver-side clicks
                    // always open the receiver's card with no hiding check.
                    if (sendSide) {
                        if (msg.sinfo != null && StarDiamondHelper.isStarDiamondVip(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                            String aid = HashUtils.hash(String.valueOf(GlobalUser.getUserId()));
                            // If the current user's id cannot be hashed, the click ends here with
                            // no card, no toast and no report.
                            if (aid == null) {
                                return;
                            }
                            // A star-diamond sender whose mac equals the hashed id of the current
                            // user gets no callback, no toast and no click report.
                            if (!TextUtils.isEmpty(msg.content.mac) && msg.content.mac.equals(aid)) {
                                return;
                            }
                            // Only manager, platform-admin or super-admin viewers get a card for a
                            // star-diamond sender. It carries placeholder ids 1, 1, rich level 0,
                            // the ck data as URL-encoded JSON in msgExt, and a null byte array.
                            if (LiveRoomInOneStaticCache.isManager()
                                    || LiveRoomInOneStaticCache.isPlatformAdmin()
                                    || LiveRoomInOneStaticCache.isSuperAdmin()) {
                                try {
                                    JSONObject jo = new JSONObject();
                                    jo.put("ckid", msg.sinfo.ckid);
                                    jo.put("ckimg", msg.sinfo.ckimg);
                                    // Any failure while building or encoding the JSON is caught
                                    // below, and the click then falls through to the toast as if
                                    // the viewer held no admin role.
                                    String ckimgStr = URLEncoder.encode(jo.toString(), "UTF8");
                                    actionListener.onChatMessageClicked(1, 1, 0, content.sendername, ckimgStr, null);
                                    return;
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                            // This is reached by non-admin viewers and by admins whose payload
                            // failed. Unlike the early returns above, it continues to the nickname
                            // click report.
                            FxToast.show(appContext, "神秘嘉宾隐身中（星钻俱乐部特权）", 1);
                        } else {
                            // Card role 1 marks the sender; the receiver branch below passes 2.
                            UserCardInfo info = new UserCardInfo(content.senderid, content.senderkugouid, content.senderrichlevel,
                                    content.sendername, msg.ext, msg.extByteString,
                                    1, isGuardLvl);
                            actionListener.onUserCardClicked(info);
                        }
                    } else {
                        UserCardInfo info = new UserCardInfo(content.receiverid, content.receiverkugouid, content.receiverrichlevel,
                                content.receivername, msg.ext, msg.extByteString,
                                2, isGuardLvl);
                        actionListener.onUserCardClicked(info);
                    }
                    // This report runs on every chat path that did not return early, including the
                    // receiver side, and it always compares senderid, not receiverid.
                    if (content.senderid == LiveRoomInOneStaticCache.getUserId()) {
                        //主播昵称
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                    } else {
                        //普通观众昵称
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                    }
                } else if (item instanceof MobileStarFollowerMsg) {
                    MobileStarFollowerMsg msg = (MobileStarFollowerMsg) item;
                    MobileStarFollowerMsg.Content content = msg.content;
                    if (content == null) return;
                    // Follower messages carry no kugou id, so 0 is passed.
                    actionListener.onChatMessageClicked(content.userId, 0, content.richLevel, content.senderName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileStarFollowerSpMsg) {
                    MobileStarFollowerSpMsg msg = (MobileStarFollowerSpMsg) item;
                    MobileStarFollowerSpMsg.Content content = msg.content;
                    if (content == null) return;
                    actionListener.onChatMessageClicked(content.userId, 0, content.richLevel, content.senderName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileSingSupportChatMsg) {
                    MobileSingSupportChatMsg msg = (MobileSingSupportChatMsg) item;
                    MobileSingSupportChatMsg.Content content = msg.content;
                    if (content == null) return;
                    actionListener.onChatMessageClicked(content.userId, content.kugouId, 0, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileSongNoticeMsg) {
                    MobileSongNoticeMsg msg = (MobileSongNoticeMsg) item;
                    MobileSongNoticeMsg.Content content = msg.content;
                    if (content == null) return;
                    long userId = content.userId;
                    // The level arrives as a string and is parsed before use as the rich level.
                    int richLevel = NumberFormatUtils.parseInt(content.level);
                    actionListener.onChatMessageClicked(userId, content.kugouId, richLevel, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileClipDollMsg) {
                    MobileClipDollMsg msg = (MobileClipDollMsg) item;
                    MobileClipDollMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    // The user id arrives as a string; kugou id and rich level are used as they
                    // are.
                    long userId = NumberFormatUtils.parseLong(content.userId);
                    actionListener.onChatMessageClicked(userId, content.kugouId, content.richLevel, content.senderName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileActMsg) {
                    MobileActMsg msg = (MobileActMsg) item;
                    MobileActMsg.Content content = msg.content;
                    if (content == null) return;
                    // This flag is only ever set here, when an act message is clicked, and is
                    // never cleared in this class.
                    actReceived = true;
                    actionListener.onChatMessageClicked(content.userId, content.kugouId, content.richLevel, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileBuyRichLevelMsg) {
                    MobileBuyRichLevelMsg msg = (MobileBuyRichLevelMsg) item;
                    MobileBuyRichLevelMsg.Content content = msg.content;
                    if (content == null) return;
                    // The bought rich level is passed as the rich level; the kugou id is 0.
                    actionListener.onChatMessageClicked(content.userId, 0, content.buyRichLevel, content.senderName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileFollowMsg) {
                    MobileFollowMsg msg = (MobileFollowMsg) item;
                    MobileFollowMsg.Content content = msg.content;
                    if (content == null) return;
                    actionListener.onChatMessageClicked(content.userId, content.userKugouId, content.richLevel, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileGiftLuckMsg) {
                    MobileGiftLuckMsg msg = (MobileGiftLuckMsg) item;
                    MobileGiftLuckMsg.Content content = msg.content;
                    if (content == null) return;
                    long senderId = NumberFormatUtils.parseLong(content.userid);
                    // Gift-luck messages carry a string user id and no kugou id.
                    actionListener.onChatMessageClicked(senderId, 0, content.richlevel, content.nickname, msg.ext, msg.extByteString);
                } else if (item instanceof MobileActivieLuckyMsg) {
                    MobileActivieLuckyMsg msg = (MobileActivieLuckyMsg) item;
                    MobileActivieLuckyMsg.Content content = msg.content;
                    if (content == null) return;
                    long senderUserId = NumberFormatUtils.parseLong(content.fromUserId);
                    int richLevel = NumberFormatUtils.parseInt(content.fromRichLevel);
                    // Both the sender id and the rich level arrive as strings and are parsed here.
                    actionListener.onChatMessageClicked(senderUserId, 0, richLevel, content.fromNickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileHappyLuckMsg) {
                    MobileHappyLuckMsg msg = (MobileHappyLuckMsg) item;
                    MobileHappyLuckMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    long userId = NumberFormatUtils.parseLong(content.userid);
                    actionListener.onChatMessageClicked(userId, 0, content.richlevel, content.nickname, msg.ext, msg.extByteString);
                } else if (item instanceof MobileGameBoxMsg) {
                    MobileGameBoxMsg msg = (MobileGameBoxMsg) item;
                    if (msg == null) {
                        return;
                    }
                    long userId = msg.userId;
                    // User fields are read straight off the message; the kugou id is 0.
                    actionListener.onChatMessageClicked(userId, 0L, msg.richLevel, msg.sendername, msg.ext, msg.extByteString);
                } else if (item instanceof MobileLiveActChatMsg) {
                    MobileLiveActChatMsg msg = (MobileLiveActChatMsg) item;
                    MobileLiveActChatMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    actionListener.onChatMessageClicked(content.userId, content.kugouId, content.richLevel, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileShakeMsg) {
                    MobileShakeMsg msg = (MobileShakeMsg) item;
                    if (msg == null) {
                        return;
                    }
                    // The sender id is parsed from a string on the message itself, since this type
                    // has no content object.
                    long userId = NumberFormatUtils.parseLong(msg.senderid);
                    actionListener.onChatMessageClicked(userId, 0L, msg.richLevel, msg.sendername, msg.ext, msg.extByteString);
                } else if (item instanceof MobileGameLuckyMsg) {
                    MobileGameLuckyMsg msg = (MobileGameLuckyMsg) item;
                    MobileGameLuckyMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    if (sendSide) {
                        long userId = NumberFormatUtils.parseLong(msg.senderkugouid);
                        // The kugou id comes from the message while the other fields come from the
                        // content. The receiver branch mirrors this with the receiver fields.
                        actionListener.onChatMessageClicked(content.userId, userId, content.richLevel, content.sendername, msg.ext, msg.extByteString);
                    } else {
                        long userId = NumberFormatUtils.parseLong(msg.receiverkugouid);
                        actionListener.onChatMessageClicked(content.recieveId, userId, content.recieveRichLevel, content.recieveName, msg.ext, msg.extByteString);
                    }
                } else if (item instanceof MobilePKActionMsg) {
                    MobilePKActionMsg msg = (MobilePKActionMsg) item;
                    MobilePKActionMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    if (sendSide) {
                        // A hidden star-VIP sender gets no callback and no toast; the receiver
                        // side has no such check.
                        if (!content.isStarVipHide) {
                            // This branch passes content.ext rather than msg.ext, unlike the other
                            // message types.
                            actionListener.onChatMessageClicked(content.userId, content.kugouId, 0, content.nickName, content.ext, msg.extByteString);
                        }
                    } else {
                        actionListener.onChatMessageClicked(content.starUserId, content.starKugouId, 0, content.starNickName, content.ext, msg.extByteString);
                    }
                } else if (item instanceof GameAnswerResultMsg) {
                    GameAnswerResultMsg msg = (GameAnswerResultMsg) item;
                    GameAnswerResultEntity content = msg.content;
                    if (content == null) {
                        return;
                    }
                    actionListener.onChatMessageClicked(content.getUserId(), content.getKugouId(), content.getRichLevel(), content.getNickName(), msg.ext, msg.extByteString);
                } else if (item instanceof WannaListenMsg) {
                    WannaListenMsg msg = (WannaListenMsg) item;
                    WannaListenMsg.WannaListenContent content = msg.content;
                    if (content == null) {
                        return;
                    }
                    // Unlike chat messages, there is no own-message check here, so the current
                    // user's own hidden message still goes through the admin or toast path.
                    if (msg.sinfo != null && StarDiamondHelper.isStarDiamondVip(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                        if (LiveRoomInOneStaticCache.isManager()
                                || LiveRoomInOneStaticCache.isPlatformAdmin()
                                || LiveRoomInOneStaticCache.isSuperAdmin()) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("ckid", msg.sinfo.ckid);
                                jo.put("ckimg", msg.sinfo.ckimg);
                                String ckimgStr = URLEncoder.encode(jo.toString(), "UTF8");
                                actionListener.onChatMessageClicked(1, 1, 0, content.nickName, ckimgStr, null);
                                return;
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }
                        FxToast.show(appContext, "神秘嘉宾隐身中（星钻俱乐部特权）", 1);
                    } else {
                        // Both ids must be decimal strings. Long.valueOf throws on null or
                        // non-numeric text, and nothing here catches it.
                        actionListener.onChatMessageClicked(Long.valueOf(msg.senderid).longValue(), Long.valueOf(msg.senderkugouid).longValue(), content.richLevel, content.nickName, msg.ext, msg.extByteString);
                    }
                } else if (item instanceof SongVoteMsg) {
                    SongVoteMsg msg = (SongVoteMsg) item;
                    if (msg == null) {
                        return;
                    }
                    SongVoteMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    // This is the same star-diamond rule as chat and WannaListen, but applied to
                    // the voter fields.
                    if (msg.sinfo != null && StarDiamondHelper.isStarDiamondVip(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                        if (LiveRoomInOneStaticCache.isManager()
                                || LiveRoomInOneStaticCache.isPlatformAdmin()
                                || LiveRoomInOneStaticCache.isSuperAdmin()) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("ckid", msg.sinfo.ckid);
                                jo.put("ckimg", msg.sinfo.ckimg);
                                String ckimgStr = URLEncoder.encode(jo.toString(), "UTF8");
                                actionListener.onChatMessageClicked(1, 1, 0, content.voterName, ckimgStr, null);
                                return;
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }
                        FxToast.show(appContext, "神秘嘉宾隐身中（星钻俱乐部特权）", 1);
                    } else {
                        actionListener.onChatMessageClicked(content.voterUid, content.voterKid, content.voterRichLevel, content.voterName, msg.ext, msg.extByteString);
                    }
                }
            }
        }
    }

    /**
     * Forwards clicks only for ExternalSocketMsg rows; any other type at that position is ignored.
     * It uses the same throttle and position checks as chat clicks.
     */
    private class ExternalItemClickHandler implements ViewerHelper.ChatActionListener {
        private RecyclerView.ViewHolder holder;
        private boolean sendSide;

        public ExternalItemClickHandler(RecyclerView.ViewHolder holder) {
            this.holder = holder;
            this.sendSide = true;
        }

        @Override
        public void onViewerAction(ViewerHelper helper) {
            if (!ClickThrottle.tryAcquire1000ms()) return;

            if (actionListener != null) {
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= messages.size()) return;

                MobileSocketEntity item = messages.get(pos);
                if (item instanceof ExternalSocketMsg) {
                    ExternalSocketMsg msg = (ExternalSocketMsg) item;
                    actionListener.onExternalMessageClicked(msg);
                }
            }
        }

    }

    public interface ToggleListener {
        void onToggle(boolean isOn);
    }

    /**
     * Callbacks for message clicks, all made on the click path after throttling.
     * onChatMessageClicked may receive placeholder ids 1, 1 and a null byte array for hidden
     * star-diamond senders.
     */
    public interface ActionListener {
        void onChatMessageClicked(long userId, long kugouId, int richLevel, String nickName, String msgExt, byte[] msgExtByteString);

        void onReceiverCardClicked(long userId, long kugouId, int richLevel, String nickName, String msgExt, byte[] msgExtByteString);

        void onUserCardClicked(UserCardInfo info);

        void onExternalMessageClicked(ExternalSocketMsg msg);
    }

    public interface FansGroupListener {
        void onFansGroupChosen(FansGroupEntity fansGroupEntity);
    }
}
