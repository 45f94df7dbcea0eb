/*
 * Binds a list of system messages to a RecyclerView and decides, by message type, how each row's
 * title, content, banner, icon, action label and click behavior are built. Types 43 and 44 get
 * their own holders. All other types share MessageViewHolder, which onBindViewHolder first resets
 * and then passes to one bind method chosen by type. Most bind methods parse the message JSON,
 * unwrapping an optional "content" object, and attach click listeners that open web pages, live
 * rooms, guard pages, dynamics or dialogs through the activity given to the constructor.
 * setMessages must supply the list before any row appears, and formatTime renders each row's
 * timestamp.
 */
package com.zaltatro.dorvatia.modul.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.TopicSpanHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicDetailProtocol;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.StarCardProtocol;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarCard;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.RichLevelDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.common.helper.WebHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.me.entity.GlobalMsgModel;
import com.zaltatro.dorvatia.modul.me.entity.HighlightVideoMsg;
import com.zaltatro.dorvatia.modul.me.entity.KudouReceiveEntity;
import com.zaltatro.dorvatia.modul.me.entity.MessageContentModel;
import com.zaltatro.dorvatia.modul.me.entity.TopicCheckResultEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.shortvideo.utils.NumberFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgAdapter extends RecyclerView.Adapter {
    /**
     * The list handed to setMessages, stored as is. While it is null the adapter reports zero
     * items, and getMessage returns null.
     */
    private List<MessageContentModel> messages;
    /**
     * Host used as the Context for inflation, colors, toasts and every navigation call.
     * openGuardRoom casts it to BaseActivity when a request fails, so it must be one when that
     * path runs.
     */
    private Activity activity;

    public SystemMsgAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * The viewType values come from getItemViewType: 1 for message type 43, 2 for type 44, and 0
     * for every other type, which gets the standard system-message row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return MakeVideoCoverClipFirstFrameTask.create(parent);
        } else if (viewType == 2) {
            return BaseChatViewHolder.create(parent);
        }
        // The row is inflated with no parent, so layout params from the item layout's root are not
        // applied against the RecyclerView here.
        return new MessageViewHolder(View.inflate(activity, ResourceIds.layout.item_system_msg, null));
    }

    /**
     * Holders are recycled, so every visible part of a MessageViewHolder is reset before the
     * type-specific bind runs. Otherwise a banner, listener or span from a previous message would
     * carry over to this row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // A stale or out-of-range position, or a missing list, leaves the holder untouched instead
        // of throwing.
        if (holder1 == null || messages == null || position < 0 || position >= messages.size()) {
            return;
        }
        final MessageContentModel item = messages.get(position);
        // Holders of this base type bind themselves and skip the reset and dispatch below.
        if (holder1 instanceof BaseMsgViewHolder) {
            ((BaseMsgViewHolder) holder1).bind(item);
            return;
        }
        // Any holder that is not a BaseMsgViewHolder is cast to MessageViewHolder, which matches
        // the view type 0 branch in onCreateViewHolder.
        MessageViewHolder holder = (MessageViewHolder) holder1;
        holder.timeView.setText(formatTime(item.getTime()));

        // Clears the listener from a previous binding. Bind methods that set no listener leave the
        // row with no click action.
        holder.itemView.setOnClickListener(null);
        holder.bannerView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.GONE);
        holder.contentView.setTextColor(ContextCompat.getColor(activity, ResourceIds.color.system_msg_content_text));
        // bindTopicCheck installs LinkMovementMethod so its clickable span gets touches. Clearing
        // it here keeps plain rows from taking link-style touch handling.
        holder.contentView.setMovementMethod(null);

        holder.hideAction();
        // The bind methods can throw while parsing JSON. Each call is wrapped so one bad message
        // only logs a stack trace, and the row keeps whatever was set before the throw, at least
        // the time.
        switch (item.getType()) {
            case 50:
                bindGlobalMsg(holder, item);
                break;
            case 53:
                bindLightPlate(holder, item);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                try {
                    bindVipMessage(holder, item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 30:
            case 31:
            case 34:
            case 35:
            case 33:
            case 36:
                try {
                    bindGuardMessage(holder, item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 45:
                bindKudouReceive(holder, item);
                break;
            case 47:
                try {
                    bindTopicCheck(holder, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 62:
                try {
                    bindHighlightVideo(holder, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Every type not listed above, including 9, 10, 38, 51, 52 and 56 to 58, goes through
            // bindGenericMessage.
            default:
                try {
                    bindGenericMessage(holder, item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 话题审核通知
     * @param holder 视图
     * @param item 消息
     */
    private void bindTopicCheck(MessageViewHolder holder, MessageContentModel item) {
        // Returns early unless the message really is type 47, so calling it with another type does
        // nothing.
        if (holder == null || item == null || item.getType() != 47) {
            return;
        }
        // The message's sub-model is cast to TopicCheckResultEntity. A null result leaves the row
        // showing only the time.
        final TopicCheckResultEntity topicCheckResultEntity = (TopicCheckResultEntity) item.getSubModel(TopicCheckResultEntity.class);
        if (topicCheckResultEntity == null) {
            return;
        }
        holder.setTitle(topicCheckResultEntity.getTitle());
        if (!TextUtils.isEmpty(topicCheckResultEntity.getMsg())) {
            String msg = topicCheckResultEntity.getMsg();
            SpannableString spannableString = new SpannableString(msg);
            // The topic is highlighted only when the check passed and a topic name is present.
            // Otherwise the message text is shown without spans.
            boolean topicChecked = topicCheckResultEntity.isCheckPass() && !TextUtils.isEmpty(topicCheckResultEntity.getTopic());
            if (topicChecked) {
                String topic = topicCheckResultEntity.getTopic();
                // Only the first occurrence of the topic is marked. For msg "Topic #abc passed"
                // and topic "#abc", start is 6 and end is 10.
                int start = msg.indexOf(topic);
                if (start != -1) {
                    int end = start + topic.length();
                    if (end > msg.length()) {
                        end = msg.length();
                    }
                    // Both spans cover the same range, so the clickable part and the colored part
                    // match exactly.
                    spannableString.setSpan(new TopicSpanHelper.TopicClickSpan(topic), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    int colorTopic = ContextCompat.getColor(activity, ResourceIds.color.system_msg_topic_text);
                    spannableString.setSpan(new ForegroundColorSpan(colorTopic), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Without this movement method, the TopicClickSpan would be drawn but would
                    // not react to taps.
                    holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            // setSpannableContent shows the view only when the text is non-empty; this branch is
            // reached only with a non-empty msg.
            holder.setSpannableContent(spannableString);
        }
    }

    /**
     * The entity's content becomes the title and its subContent the body. Tapping anywhere on the
     * row opens the page from openMusicianPage.
     */
    private void bindKudouReceive(MessageViewHolder holder, MessageContentModel item) {
        if (holder == null || item == null) {
            return;
        }
        final KudouReceiveEntity entity = (KudouReceiveEntity) item.getSubModel(KudouReceiveEntity.class);
        if (entity == null) {
            return;
        }
        holder.setTitle(entity.content);
        holder.setContent(entity.subContent);
        // The action label embeds the coin count as formatted by NumberFormatUtils.formatCount,
        // between the Chinese words for "claim" and "Kudou".
        holder.showActionText("领" + NumberFormatUtils.formatCount(entity.coinNum) + "酷豆");
        holder.itemView.setOnClickListener(v -> openMusicianPage(entity, v));
    }

    /**
     * Uses the entity's mobileUrl when it is non-empty and falls back to a fixed default page
     * otherwise, so a tap always opens something.
     */
    private void openMusicianPage(KudouReceiveEntity kudouReceive, View view) {
        String url = "https://h5.app.example/apps/musician-enter/build/index.html";
        if (kudouReceive != null && !TextUtils.isEmpty(kudouReceive.mobileUrl)) {
            url = kudouReceive.mobileUrl;
        }
        WebHelper.openUrl(activity, url);
    }

    /**
     * Handles guard and fan message types 30, 31, 33, 34, 35 and 36. Each branch parses the raw
     * JSON, unwraps an optional "content" object, builds the Chinese text, and sets title and
     * content. Types 30, 31 and 35 also get a click listener.
     */
    private void bindGuardMessage(MessageViewHolder holder, MessageContentModel item) throws JSONException {
        int type = item.getType();
        if (type == 30 || type == 31) {
            // The payload may be either a wrapper holding a "content" object or the content object
            // itself. Both shapes are accepted.
            final JSONObject msgJson = new JSONObject(item.getMsg());
            JSONObject content = msgJson;
            if (msgJson.has("content")) {
                content = msgJson.getJSONObject("content");
            }
            // Missing ids default to 0. The click handler treats 0 as "absent": it shows a
            // data-error toast for the user id and fetches the star card when the room id is
            // missing.
            final long roomId = JsonUtils2.optLongOrDefault(content, "roomId", 0L);
            final String roomType = content.optString("roomType", "normal");
            final long toUserId = JsonUtils2.optLongOrDefault(content, "toUserId", 0L);
            final long toKugouId = JsonUtils2.optLongOrDefault(content, "toKugouId", 0L);
            final String fromNickName = content.optString("nickName");
            final String toNickName = content.optString("toNickName");
            final int expireDay = content.optInt("expire", 0);
            final int days = content.optInt("days", 0);
            // The click handler captures the parsed values, so the tap acts on the data seen at
            // bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 500 ms of the previous acquired one are dropped, which stops
                    // duplicate navigations from fast double taps.
                    if (!ClickThrottle.tryAcquire500ms() || activity == null) {
                        return;
                    }
                    if (type == 30) {
                        return;
                    }
                    if (toKugouId <= 0) {
                        FxToast.show((Context) activity, "数据异常", 1);
                        return;
                    }
                    // Without a room id, openGuardRoom first looks up the star card to find the
                    // room. With one, the guard page opens directly.
                    if (roomId <= 0) {
                        openGuardRoom(toKugouId, toUserId, roomType, false);
                    } else {
                        GuardJumpHepler.jumpToGuard(FansStatHelper.isFansTeamMode(), activity, String.valueOf(roomId), String.valueOf(toKugouId), String.valueOf(toUserId), toNickName, roomType, false, true);
                    }
                    // The analytics event mirrors the action label: expireDay of 0 or more logs
                    // the renew click, and a negative value logs the open click.
                    StatisticsEvents.onEvent(activity, expireDay >= 0 ? "fx_guard_systemmsg_renew_btn_click" : "fx_guard_systemmsg_open_btn_click");
                }
            });
            StringBuilder sb = new StringBuilder();
            String title = null;
            if (type == 30) {
                sb.append("亲爱的" + fromNickName + "，您已成功开通对" + toNickName + days + "天的守护，现已可以享受尊贵特权啦！");
                title = "守护开通";
            } else if (type == 31) {
                // A non-negative expireDay means the guard is still active, so the action reads
                // "renew". A negative value means it has expired, so the action reads "open".
                if (expireDay >= 0) {
                    holder.showActionText("续费");
                } else {
                    holder.showActionText("开通");
                }
                sb.append(buildGuardRenewText(fromNickName, toNickName, expireDay));
                title = "守护续费提醒";
            }
            holder.setTitle(title);
            holder.setContent(sb.toString());
        } else if (type == 34) {
            JSONObject content = new JSONObject(item.getMsg());
            if (content.has("content")) {
                content = content.getJSONObject("content");
            }
            final String fromNickName = content.optString("fromNickName");
            final String toNickName = content.optString("toNickName");
            final int openType = content.optInt("openType");// 1 为开通，其余为续费
            StringBuilder builder = new StringBuilder();
            if (openType == 1) {
                builder.append("亲爱的" + fromNickName + "，您已成功开通对" + toNickName + "的豆粉，即刻享受尊贵特权吧！");
            } else {
                builder.append("亲爱的" + fromNickName + "，您对" + toNickName + "的豆粉续费成功，请继续享受尊贵特权吧！");
            }
            holder.setTitle("豆粉开通");
            holder.setContent(builder.toString());
        } else if (type == 35) {
            JSONObject content = new JSONObject(item.getMsg());
            if (content.has("content")) {
                content = content.getJSONObject("content");
            }
            final long starRoomId = JsonUtils2.optLongOrDefault(content, "toStarRoomId", 0L);
            final String starRoomType = content.optString("toStarRoomType", "normal");
            final long starUserId = JsonUtils2.optLongOrDefault(content, "toStarUserId", 0L);
            final long starKugouId = JsonUtils2.optLongOrDefault(content, "toStarKugouId", 0L);
            final String fromNickName = content.optString("fromStarNickName");
            final String toNickName = content.optString("toStarNickName");
            final int expireDay = content.optInt("expireDay", 0);
            final int renewalFees = content.optInt("renewalFees", 0);
            final int renewalFeesStatus = content.optInt("renewalFeesStatus", 0);
            // Same flow as the type 31 handler, but it uses the star-prefixed ids and passes true
            // as the renew flag to openGuardRoom and jumpToGuard.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }
                    if (starKugouId <= 0) {
                        FxToast.show((Context) activity, "数据异常", 1);
                        return;
                    }
                    if (starRoomId <= 0) {
                        openGuardRoom(starKugouId, starUserId, starRoomType, true);
                    } else {
                        GuardJumpHepler.jumpToGuard(FansStatHelper.isFansTeamMode(), activity, String.valueOf(starRoomId), String.valueOf(starKugouId), String.valueOf(starUserId), toNickName, starRoomType, true, true);
                    }
                    StatisticsEvents.onEvent(activity, expireDay >= 0 ? "fx_littleguard_systemmsg_renew_btn_click" : "fx_littleguard_systemmsg_open_btn_click");
                    return;
                }
            });
            StringBuilder builder = new StringBuilder();

            if (expireDay >= 0) {
                holder.showActionText("续费");
            } else {
                holder.showActionText("开通");
            }
            // When renewalFees is 1, the expiry countdown is skipped. Only renewalFeesStatus 2
            // produces text, and any other status leaves the content empty and hidden.
            if (renewalFees == 1) {
                if (renewalFeesStatus == 2) {
                    builder.append("亲爱的" + fromNickName + "，您对" + toNickName + "的豆粉无法自动续费，将于今天到期，赶紧续费吧");
                }
            } else if (expireDay == 7 || expireDay == 3) {
                builder.append("亲爱的" + fromNickName + "，您对" + toNickName + "的豆粉将在" + expireDay + "天就到期，到期后您将不再享有豆粉的各种特权，快去续费吧");
            } else if (expireDay == 1) {
                builder.append("亲爱的" + fromNickName + "，您对" + toNickName + "的豆粉今天就要到期了，到期后您将不再享有豆粉的各种特权，快去续费吧");
            } else if (expireDay < 0) {
                builder.append("亲爱的" + fromNickName + "，您对" + toNickName + "的豆粉已经过期，您不再享有豆粉的各种特权，快去重新开通吧！");
            } else {
                builder.append("亲爱的" + fromNickName + "，您对" + toNickName + "的豆粉即将过期，到期后您将不再享有豆粉的各种特权，快去续费吧");
            }
            holder.setTitle("豆粉续费提醒");
            holder.setContent(builder.toString());
        } else if (type == 33) {
            JSONObject content = new JSONObject(item.getMsg());
            if (content.has("content")) {
                content = content.getJSONObject("content");
            }
            final int notifyType = content.optInt("notifyType", 0);
            final String fromNickName = content.optString("fromNickName", "");
            final long returnTime = JsonUtils2.optLongOrDefault(content, "returnTime", 0L);
            final long coin = JsonUtils2.getLong(content, "coin");
            final int days = content.optInt("littleGuardDays", 0);
            StringBuilder builder = new StringBuilder();
            // Type 2 also shows the refund time formatted by TimeUtils.formatDuration and the
            // refunded coin amount.
            if (notifyType == 1) {
                builder.append("尊敬的" + fromNickName + "，星粉功能已下线，为感谢您的支持，现赠送您星粉纪念勋章一枚，如有问题请咨询客服");
            } else if (notifyType == 2) {
                builder.append("尊敬的" + fromNickName + "，星粉功能已下线，您已获得星粉纪念勋章，您的账号已于" + TimeUtils.formatDuration(returnTime) + "到账" + coin + "星币(按购买加速器剩余有效期等额返回星币)，原增加的财富等级不受影响，如有问题请咨询客服");
            } else if (notifyType == 3) {
                builder.append("尊敬的" + fromNickName + "，星粉功能已下线，为感谢您的支持，现赠送您豆粉体验" + days + "天，快去领取吧");
            }
            holder.setTitle("星粉用户回馈");
            holder.setContent(builder.toString());
        } else if (type == 36) {
            JSONObject content = new JSONObject(item.getMsg());
            if (content.has("content")) {
                content = content.getJSONObject("content");
            }
            final String fromNickName = content.optString("fromNickName", "");
            final String toNickName = content.optString("toNickName", "");
            final int days = content.optInt("littleGuardDays");
            final int num = content.optInt("littleGuardNum", 0);
            StringBuilder builder = new StringBuilder();
            if (num == 1) {
                builder.append("尊敬的" + fromNickName + "，您已获得" + toNickName + "的豆粉" + days + "天，快去直播间体验吧");
            } else {
                builder.append("尊敬的" + fromNickName + "，您已获得" + toNickName + "等" + num + "个主播的的豆粉" + days + "天，快去直播间体验吧");
            }
            holder.setTitle("星粉用户回馈");
            holder.setContent(builder.toString());
        }
    }

    /**
     * Chooses the guard expiry text by expireDay: 7 or 3 give a countdown, 0 means today, a
     * negative value means already expired, and any other value, such as 5 or 1, gives the generic
     * "about to expire" wording.
     */
    private String buildGuardRenewText(String fromNickName, String toNickName, int expireDay) {
        StringBuilder sb = new StringBuilder();
        if (expireDay == 7 || expireDay == 3) {
            sb.append("亲爱的" + fromNickName + "，您对" + toNickName + "的守护还有" + expireDay + "天就到期，到期后您将不再享有守护的各种特权，快去续费吧");
        } else if (expireDay == 0) {
            sb.append("亲爱的" + fromNickName + "，您对" + toNickName + "的守护今天就要到期了，到期后您将不再享有守护的各种特权，快去续费吧");
        } else if (expireDay < 0) {
            sb.append("亲爱的" + fromNickName + "，您对" + toNickName + "的守护已经过期，您不再享有守护的各种特权，快去重新开通吧！");
        } else {
            sb.append("亲爱的" + fromNickName + "，您对" + toNickName + "的守护即将过期，到期后您将不再享有守护的各种特权，快去续费吧");
        }
        return sb.toString();
    }

    /**
     * Fetches the star card for starKugouId and opens the guard page with the card's room id and
     * nickname. It is used when the message carried no room id. A non-positive id returns before
     * any request is made.
     */
    private void openGuardRoom(final long starKugouId, final long starUserId, final String starRoomType, final boolean isRenew) {
        if (starKugouId <= 0) {
            return;
        }
        StarCardProtocol protocol = new StarCardProtocol(activity);
        // The jump happens only inside the success callback. On failure the user sees only a toast
        // and no navigation occurs.
        protocol.fetchStarCard(starKugouId, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // The success entity is assumed to be a StarCard, since it is cast without
                // checking.
                onStarCard((StarCard) baseEntity);
            }

            // Network errors and server failures show the same request-failed toast.
            @Override
            public void onNetworkError() {
                ((BaseActivity) activity).showToastResWithGravity(ResourceIds.string.request_fail_tip, 0);
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                ((BaseActivity) activity).showToastResWithGravity(ResourceIds.string.request_fail_tip, 0);
            }

            // The card supplies the room id and nickname. The ids from the message and the renew
            // flag come from the enclosing call.
            public void onStarCard(StarCard starCard) {
                GuardJumpHepler.jumpToGuard(FansStatHelper.isFansTeamMode(), activity, String.valueOf(starCard.roomId), String.valueOf(starKugouId), String.valueOf(starUserId), starCard.nickName, starRoomType, isRenew, true);
            }
        });
    }

    /**
     * Shows the banner, title and text of a type 50 message. A click hint and listener are added
     * only when the message has a link room or a URL.
     */
    private void bindGlobalMsg(MessageViewHolder holder, final MessageContentModel item) {
        final GlobalMsgModel globalMsg = (GlobalMsgModel) item.getSubModel(GlobalMsgModel.class);
        if (globalMsg == null) {
            return;
        }
        // The banner stays hidden, from the reset in onBindViewHolder, when no mobile image URL is
        // given.
        if (!TextUtils.isEmpty(globalMsg.mobImgUrl)) {
            holder.showBanner(globalMsg.mobImgUrl);
        }
        holder.setTitle(globalMsg.title);
        holder.setContent(globalMsg.msg);
        // The row is clickable only if there is a URL or a non-zero linkRoomId.
        if (TextUtils.isEmpty(globalMsg.url) && globalMsg.linkRoomId == 0) {
            // do nothing
        } else {
            holder.showClickHint();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A linked room wins over a URL. When both are set, the tap enters the room
                    // and the URL is never opened.
                    if (globalMsg.linkRoomId != 0) {
                        postRoomTask(new Runnable() {
                            @Override
                            public void run() {
                                // The room entry is built from linkRoomId alone; the other factory
                                // arguments are 0 and empty strings.
                                FALiveRoomRouter.obtain()
                                        .setLiveRoomListEntity(LiveRoomEntityFactory2.create(0L, globalMsg.linkRoomId, "", ""))
                                        .setRefer(2376)
                                        .setFAKeySource(Source.FX_GLOBAL_MSG_ENTER)
                                        .enter(activity);
                            }
                        });
                    } else if (!TextUtils.isEmpty(globalMsg.url)) {
                        LiveBaseManager.getInstance().showBrowser(activity, globalMsg.url);
                    }
                }
            });
        }
    }

    /**
     * Unlike the other binds, this one sets the title and content views directly, so they become
     * visible even with empty text. Missing strings are shown as empty.
     */
    private void bindHighlightVideo(MessageViewHolder holder, MessageContentModel item) {
        final HighlightVideoMsg model = (HighlightVideoMsg) item.getSubModel(HighlightVideoMsg.class);
        if (model == null) {
            return;
        }
        if (holder != null) {
            String title = model.getTitle() == null ? "" : model.getTitle();
            String content = model.getMsg() == null ? "" : model.getMsg();

            if (holder.titleView != null) {
                holder.titleView.setText(title);
                holder.titleView.setVisibility(View.VISIBLE);
            }
            if (holder.contentView != null) {
                holder.contentView.setText(content);
                holder.contentView.setVisibility(View.VISIBLE);
            }
            holder.showClickHint();
            final String dynamicId = model.getDynamicId();
            final Long starKugouId = model.getStarKugouId();
            if (holder.itemView != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both ids are needed for the detail request. Taps are throttled to one
                        // per 2000 ms, which is longer than elsewhere because each tap starts a
                        // network request.
                        if (dynamicId == null || starKugouId == null || !ClickThrottle.tryAcquire2000ms()) {
                            return;
                        }
                        if (activity != null) {
                            openDynamicDetail(activity, dynamicId, starKugouId);
                            StatisticsEvents.onEvent(activity, "fx_famousscene_videoviewing_show");
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches one dynamics item asynchronously and opens the dynamics viewer with just that item.
     * Request start and failure are ignored, so a failed fetch does nothing visible.
     */
    private void openDynamicDetail(Activity hostActivity, String dynamicId, long starKugouId) {
        DynamicDetailProtocol.fetchDetail(dynamicId, starKugouId, new DynamicDetailProtocol.DetailCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onLoaded(DynamicsDetailEntity.DynamicsItem item) {
                if (hostActivity == null) {
                    return;
                }
                // The result can arrive after the user has left the screen. Opening the viewer on
                // a finishing or destroyed activity is skipped.
                if (hostActivity.isFinishing() || hostActivity.isDestroyed()) {
                    return;
                }
                if (item != null) {
                    // The viewer is given a one-item list starting at index 0, with the item's own
                    // contentType.
                    List<DynamicsDetailEntity.DynamicsItem> list = new ArrayList<>(1);
                    list.add(item);
                    AppFacade.showDynamics(hostActivity, list, 0, 1, item.contentType);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Handles type 53 the same way as bindGlobalMsg. The only difference is that entering the
     * linked room also sets a fans-team action on the router.
     */
    private void bindLightPlate(MessageViewHolder holder, final MessageContentModel item) {
        final GlobalMsgModel globalMsg = (GlobalMsgModel) item.getSubModel(GlobalMsgModel.class);
        if (globalMsg == null) {
            // A missing sub-model is logged and leaves the row with only its time.
            AppLog.debug("new_fans", "SystemMsgRecyclerViewAdapter: setupLightPlateMessageView: return");
            return;
        }
        if (!TextUtils.isEmpty(globalMsg.mobImgUrl)) {
            holder.showBanner(globalMsg.mobImgUrl);
        }
        holder.setTitle(globalMsg.title);
        holder.setContent(globalMsg.msg);
        if (TextUtils.isEmpty(globalMsg.url) && globalMsg.linkRoomId == 0) {
            // do nothing
        } else {
            holder.showClickHint();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (globalMsg.linkRoomId != 0) {
                        postRoomTask(new Runnable() {
                            @Override
                            public void run() {
                                // Same entry as in bindGlobalMsg, with setFansTeamAction(5) added
                                // to the builder chain.
                                FALiveRoomRouter.obtain()
                                        .setLiveRoomListEntity(LiveRoomEntityFactory2.create(0L, globalMsg.linkRoomId, "", ""))
                                        .setRefer(2376)
                                        .setFAKeySource(Source.FX_GLOBAL_MSG_ENTER)
                                        .setFansTeamAction(5)
                                        .enter(activity);
                            }
                        });
                    } else if (!TextUtils.isEmpty(globalMsg.url)) {
                        LiveBaseManager.getInstance().showBrowser(activity, globalMsg.url);
                    }
                }
            });
        }
    }

    /**
     * Every room entry in this adapter is passed to LiveRoomGuard.playWithConfirm as a task
     * instead of running directly.
     */
    private void postRoomTask(Runnable roomTask) {
        LiveRoomGuard.playWithConfirm(activity, true, 0L, roomTask);
    }

    /**
     * Handles types 1 to 4. The title comes from buildCardStatusText and the body from
     * buildVipText, both reading the same unwrapped JSON. Every such row shows a "renew" action
     * that opens the VIP mall.
     */
    private void bindVipMessage(MessageViewHolder holder, final MessageContentModel item) throws JSONException {
        final int msgType = item.getType();
        JSONObject msg = null;
        String msgJsonStr = item.getMsg();
        msg = new JSONObject(msgJsonStr);
        if (msg.has("content")) {
            msg = msg.getJSONObject("content");
        }
        final JSONObject finalMsg = msg;
        final int vipLevel = msg.optInt("vipLevel", -1);
        holder.showActionText("续费");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within 1000 ms are ignored, so the VIP mall opens only once per
                // burst.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                LiveBaseManager.getInstance().showH5VipMall(activity);
            }
        });
        // setTitle and setContent skip empty strings, so a status combination with no matching
        // text leaves that view hidden.
        holder.setTitle(buildCardStatusText(msgType, finalMsg));
        holder.setContent(buildVipText(msgType, finalMsg).toString());
    }

    /**
     * Types 1 and 3 always get an "opened" or "purchased" title. Types 2 and 4 need expire 0 for
     * "expiring soon" or 1 for "expired"; a missing expire reads as -1 and yields an empty title.
     */
    private String buildCardStatusText(int msgType, JSONObject msg) {
        int expire = msg.optInt("expire", -1);
        StringBuilder sb = new StringBuilder();
        if (msgType == 1 || msgType == 2) {
            if (msgType == 1) {
                sb.append("会员卡开通");
            } else if (expire == 0) {
                sb.append("会员卡即将过期");
            } else if (expire == 1) {
                sb.append("会员卡已过期");
            }
        } else if (msgType == 3 || msgType == 4) {
            if (msgType == 3) {
                sb.append("星卡购买成功");
            } else if (expire == 0) {
                sb.append("星卡即将过期");
            } else if (expire == 1) {
                sb.append("星卡已过期");
            }
        }
        return sb.toString();
    }

    /**
     * The text depends on whether the logged-in value equals the payload's userId or toUserId. For
     * example, a type 1 message where it equals toUserId reads as a gift from nickName lasting
     * timeStr.
     */
    private StringBuilder buildVipText(int msgType, JSONObject msg) {
        StringBuilder sb = new StringBuilder();
        final long userId = JsonUtils2.getLong(msg, "userId");
        final long toUserId = JsonUtils2.getLong(msg, "toUserId");
        final int time = msg.optInt("time");
        final String nickName = msg.optString("nickName");
        final String timeStr = formatDuration(time);
        final int vipLevel = msg.optInt("vipLevel", -1);
        final int expireDay = msg.optInt("expireDay");
        String levelName = getLevelName(vipLevel);

        // This value from SessionState is compared with the payload user ids. For types 1 and 3,
        // when it matches neither id, the builder stays empty and no content is shown.
        long loginId = SessionState.getLoginTime();
        if (msgType == 1 && loginId == userId) {
            sb.append("亲爱的" + nickName + "，您已成功开通" + levelName + "VIP会员，现已可以享受尊贵特权啦！");
        } else if (msgType == 1 && loginId == toUserId) {
            sb.append(nickName + "向你赠送了" + timeStr + "的" + levelName + "VIP会员，你可以立刻享受到尊贵特权啦！");
        } else if (msgType == 2) {
            int expire = msg.optInt("expire");
            if (expire == 0) {
                // expireDay 5 reads "expires in 5 days". Values of 1 or less, including a missing
                // key read as 0, read "expires today".
                if (expireDay > 1) {
                    sb.append("亲爱的" + nickName + "，您的" + levelName + "VIP会员将于" + expireDay + "天后过期，过期后您将不再享有" + levelName + "VIP会员的各种特权，快去续费吧！");
                } else {
                    sb.append("亲爱的" + nickName + "，您的" + levelName + "VIP会员将于今天过期，过期后您将不再享有" + levelName + "VIP会员的各种特权，快去续费吧！");
                }
            } else if (expire == 1) {
                sb.append("亲爱的" + nickName + "，您的" + levelName + "VIP会员已经到期，您已不再享有" + levelName + "VIP会员的各种特权，快去续费吧！");
            }
        } else if (msgType == 3 && loginId == userId) {
            sb.append("亲爱的" + nickName + "，您已成功开通星卡服务，现已可以享受尊贵特权啦！");
        } else if (msgType == 3 && loginId == toUserId) {
            sb.append(nickName + "向你赠送了" + timeStr + "的星卡，你可以立刻享受到尊贵特权啦！");
        } else if (msgType == 4) {
            int expire = msg.optInt("expire");
            if (expire == 0) {
                sb.append("亲爱的" + nickName + "，您的星卡即将到期，到期后您将不再享有星卡的各种特权，请注意续费。");
            } else if (expire == 1) {
                sb.append("亲爱的" + nickName + "，您的星卡已经到期，您已不再享有星卡的各种特权，快去续费吧！");
            }

        }
        return sb;
    }

    /**
     * Treats t as seconds, with 30-day months. For t = 3,888,000, month = 1 and day = (3,888,000 −
     * 2,592,000) / 86,400 = 15, giving "1个月15天". Under one day, including 0, the result is an
     * empty string.
     */
    private String formatDuration(long t) {
        StringBuilder builder = new StringBuilder();
        int month = (int)(t/(60 * 60 * 24 * 30));
        int day = (int)((t - (month * 60L * 60 * 24 * 30))/(60 * 60 * 24));
        if (month > 0) {
            builder.append(month + "个月");
        }
        if (day > 0) {
            builder.append(day + "天");
        }

        return builder.toString();
    }

    /**
     * The fallback for all unlisted types. Types 9 and 10 show their raw msg under the default
     * title. Others parse JSON fields title, msg, desc and url, and types 38, 51 and 52 add their
     * own extras.
     */
    private void bindGenericMessage(MessageViewHolder holder, final MessageContentModel item) throws JSONException {
        if (holder == null || item == null) {
            return;
        }
        // For these two types the message body is plain text, not JSON, so it is shown without
        // parsing.
        if (item.getType() == 9 || item.getType() == 10) {
            String msg = item.getMsg();
            holder.setTitle(activity.getString(ResourceIds.string.system_msg_default_title));
            holder.setContent(msg);
            return;
        }
        JSONObject msg = new JSONObject(item.getMsg());
        if (msg.has("content")) {
            msg = msg.getJSONObject("content");
        }
        String desc = msg.optString("desc");
        String title = msg.optString("title");
        String content = msg.optString("msg");
        final String url = msg.optString("url");
        holder.setTitle(title);
        // desc goes on its own line after the main text. For msg "A" and desc "B", the content is
        // "A\nB"; with an empty desc, it is just "A".
        holder.setContent(content + (TextUtils.isEmpty(desc) ? "" : "\n" + desc));
        // A non-empty url makes the row open the browser. Types 56, 57 and 58 also report the tap
        // to analytics.
        if (TextUtils.isEmpty(url)) {
            // do nothing
        } else {
            holder.showClickHint();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveBaseManager.getInstance().showBrowser(activity, url, true);
                    switch (item.getType()) {
                        case 56:
                        case 57:
                        case 58:
                            reportWjPush(activity, item);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // For type 38 this listener replaces the URL listener set above, since a view keeps only
        // one click listener. The tap opens the rich-level dialog instead.
        if (item.getType() == 38) {
            holder.showClickHint();
            // The dialog opens only if richLevel is positive. A missing key gives 0, and the tap
            // does nothing apart from the throttle.
            final int richLevel = msg.has("richLevel") ? msg.optInt("richLevel") : 0;
            final String qrCode = msg.has("qrCode") ? msg.optString("qrCode") : "";
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getType() != 38) {
                        return;
                    }
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    if (richLevel > 0) {
                        new RichLevelDialog(activity, richLevel, qrCode).show();
                    }
                }
            });
        }
        // Type 52 also replaces any URL listener. The tap opens the task center when the user is
        // logged in, and the login screen otherwise.
        if (item.getType() == 52) {
            holder.showActionText("去提现");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getType() != 52) {
                        return;
                    }
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    if (SessionState.isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_ENTER_TASK_CENTER_SOURCE", 7);
                        FARouterManager.getInstance().startActivity(v.getContext(), 974662745, bundle);
                    } else {
                        LiveBaseManager.getInstance().startLoginActivityWithEntrance(v.getContext(), 19);
                    }
                }
            });
        } else if (item.getType() == 51) {
            // Type 51 shows the icon from the "img" field. showIcon ignores an empty value.
            holder.showIcon(msg.optString("img"));
        }
    }


    /**
     * Zero while no list has been set, so the RecyclerView shows nothing until setMessages is
     * called and the view is refreshed.
     */
    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Must stay in step with onCreateViewHolder: 43 maps to 1 and 44 maps to 2. Every other type,
     * and any invalid position, maps to 0, the standard row.
     */
    @Override
    public int getItemViewType(int position) {
        if (messages == null || position < 0 || position >= messages.size()) {
            return 0;
        }
        int type = messages.get(position).getType();
        if (type == 43) {
            return 1;
        } else if (type == 44) {
            return 2;
        }
        return 0;
    }

    /**
     * The view is not refreshed here, so the caller must notify the adapter after replacing the
     * list.
     */
    public void setMessages(List<MessageContentModel> messages) {
        this.messages = messages;
    }

    /**
     * Returns null for an invalid position or a missing list instead of throwing.
     */
    public MessageContentModel getMessage(int position) {
        if (messages != null && position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    /**
     * Looks up the row's child views once. The helpers below only ever show views, so hiding them
     * relies on the reset in onBindViewHolder.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        ImageView bannerView;
        ImageView iconView;
        TextView titleView;
        TextView contentView;
        TextView actionView;
        View actionDivider;
        public MessageViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(ResourceIds.id.system_msg_time);
            bannerView = (ImageView) itemView.findViewById(ResourceIds.id.system_msg_banner);
            iconView = itemView.findViewById(ResourceIds.id.system_msg_icon);
            titleView = (TextView) itemView.findViewById(ResourceIds.id.system_msg_title);
            contentView = (TextView) itemView.findViewById(ResourceIds.id.system_msg_content);
            actionView = (TextView) itemView.findViewById(ResourceIds.id.system_msg_action);
            actionDivider = itemView.findViewById(ResourceIds.id.system_msg_action_divider);
        }

        /**
         * Shows the action area with the fixed "tap to view" label, marking rows whose whole item
         * is clickable.
         */
        private void showClickHint() {
            actionView.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.VISIBLE);
            actionView.setText("点击查看");
        }

        private void showActionText(String text) {
            actionView.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.VISIBLE);
            actionView.setText(text);
        }

        /**
         * Called before every standard bind so that the action area appears only when a bind
         * method asks for it.
         */
        private void hideAction() {
            actionView.setVisibility(View.GONE);
            actionDivider.setVisibility(View.GONE);
        }

        /**
         * Empty or null titles are ignored and the view keeps its reset GONE state.
         */
        private void setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }

        private void setContent(String content) {
            if (!TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(content);
            }
        }


        /**
         * Same rule as setContent, for styled text.
         */
        private void setSpannableContent(SpannableString content) {
            if (!TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(content);
            }
        }
        /**
         * Sizes the banner to the screen width minus 50 dp, at 0.44 of that width in height, and
         * then loads the image.
         */
        private void showBanner(String url) {
            if (!TextUtils.isEmpty(url)) {
                bannerView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = bannerView.getLayoutParams();
                // For a 1080 px screen at density 3, 50 dp is 150 px, so the banner is 930 px wide
                // and (int)(930 × 0.44) = 409 px tall.
                params.width = DisplayUtils.getScreenWidth(bannerView.getContext()) - DisplayUtils.dp2px(bannerView.getContext(), 50.0f);
                params.height = (int) ((DisplayUtils.getScreenWidth(bannerView.getContext()) - DisplayUtils.dp2px(bannerView.getContext(), 50.0f)) * 0.44d);
                bannerView.setLayoutParams(params);

                ImageLoader.with2(itemView.getContext())
                        .buildRequest(url)
                        .loadRequest(bannerView);
            }
        }

        /**
         * The placeholder shows while the image loads. An empty URL keeps the icon hidden.
         */
        private void showIcon(String iconUrl) {
            if (TextUtils.isEmpty(iconUrl)) {
                return;
            }
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.with2(iconView.getContext())
                    .buildRequest(iconUrl)
                    .placeholder(ResourceIds.drawable.system_msg_icon_placeholder)
                    .loadRequest(iconView);
        }

    }

    /**
     * Shows only hours and minutes for times after today's midnight. Times within the past year
     * get month, day and time, and older times also include the year. It uses the device's default
     * time zone and locale.
     */
    public static String formatTime(long time) {
        Date date = new Date(time);

        // 今天0点
        Calendar c0 = Calendar.getInstance();
        c0.setTime(date);// 设置为传入时间
        Calendar startCalendar = getDayStartCalendar(0);
        // The helper zeroes hour, minute, second and millisecond, so any time after midnight
        // counts as "today".
        boolean isToday = c0.after(startCalendar);// c0代表的时间是在startCalendar代表的时间之后

        // 去年今天
        Calendar cY = Calendar.getInstance();
        cY.setTime(date);
        Calendar lastYearCalendar = getYearOffsetCalendar(-1);
        // The boundary is exactly one year before now, including the time of day, so a message
        // from one year ago minus a minute still omits the year.
        boolean isLastYear = cY.after(lastYearCalendar);

        SimpleDateFormat sdf = null;
        if (isToday) {
            sdf = new SimpleDateFormat("HH:mm");
        } else if (isLastYear) {
            sdf = new SimpleDateFormat("M月d日 HH:mm");
        } else {
            sdf = new SimpleDateFormat("y年M月d日 HH:mm");
        }

        return sdf.format(date);
    }
    /*
     * 获取一个日期，日期加减去得到的偏移天数
     * @param daysOffset  +n 表示向后推n天   -n表示向前掂n天
     * @return Calendar
     */
    private static Calendar getDayStartCalendar(int daysOffset) {
        // Returns the start of today shifted by daysOffset days.
        Calendar c = Calendar.getInstance();// 当前日期
        c.setTime(new Date());// 设置为当前时间
        c.set(Calendar.HOUR_OF_DAY, 0);// 小时为0
        c.set(Calendar.MINUTE, 0);// 分钟为0
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // In this class it is only called with 0, so the result is local midnight of the current
        // day.
        c.add(Calendar.DAY_OF_MONTH, daysOffset);// 向后推或向前掂

        return c;
    }

    /*
     * 获取一个年份，当前年份加减去得到的偏移年数
     * @param yearOffset  +n 表示向后推n年   -n表示向前推n年
     * @return Calendar
     */
    private static Calendar getYearOffsetCalendar(int yearOffset) {
        // The current time of day is kept, so the result marks the same moment a given number of
        // years away.
        Calendar c = Calendar.getInstance();// 当前年份
        c.setTime(new Date());// 设置为当前时间
        c.add(Calendar.YEAR, yearOffset);// 向后推或向前掂
        return c;
    }

    /**
     * Sends the message type and its raw msg string with the click event.
     */
    private void reportWjPush(Context context, MessageContentModel item) {
        if (context == null || item == null) {
            return;
        }
        StatisticsEvents.onEvent(context, "fx_blpk_aggregate_page_wj_push_click", String.valueOf(item.getType()), item.getMsg());
    }

    /**
     * 会员类型 1-黄金；2-钻石；3白银；
     */
    private String getLevelName(int type) {
        // A missing vipLevel reads as -1 and maps to an empty name, so the VIP text reads without
        // a level.
        switch (type) {
            case 1:
                return "黄金";
            case 2:
                return "钻石";
            case 3:
                return "白银";
            default:
                return "";
        }
    }
}
