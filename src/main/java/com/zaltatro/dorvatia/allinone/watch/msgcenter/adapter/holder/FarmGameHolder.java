/*
 * Renders a farm-game chat message as a text bubble whose content is followed by a colored link
 * suffix, with a fixed farm logo as avatar. Tapping the text posts two bus events when isHost is
 * set. Otherwise it asks FarmStatusService about the room read from the message's business ext,
 * and from the answer either opens that room with the farm page as a half-screen overlay or first
 * looks for a live followed anchor. A failed request falls back to openFarm with the message's
 * room, and a zero room id ends in a toast instead of navigation.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.JsonArrayCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveStarFollowListEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ext.MsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.SignalEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.FarmStatusService;
import com.zaltatro.dorvatia.core.protocol.follow.FollowListProtocol;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.event.FarmMsgClickEvent;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmGameHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> implements View.OnClickListener {
    /**
     * Chooses the tap behaviour for every message this holder binds: true posts events, false
     * navigates.
     */
    private boolean isHost;
    private TextView contentText;
    /**
     * Vertical padding of 4dp, converted to pixels once in the constructor and applied above and
     * below the text.
     */
    private int paddingPx;

    /**
     * Reused for each bind and cleared before the new content is appended, so the text of a
     * recycled row does not carry over.
     */
    SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

    public FarmGameHolder(Context context, ChatMsgAdapter adapter, boolean isHost) {
        super(context, adapter);
        this.isHost = isHost;
        paddingPx = DisplayUtils.dipToPx(context, 4.0F);
    }

    @Override
    public View createView(ViewGroup parent) {
        View itemView = inflater.inflate(AppResources.LayoutIds.farm_msg_item, parent, false);
        bindViews(itemView);
        return itemView;
    }

    @Override
    public void bindData(ChatMsgEntityForUI msg) {
        bindMessage(msg);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        // Taps on the bubble go to this holder's throttled onClick, and the inner container is
        // made non-clickable below so it does not take the touch itself.
        bubbleView.setOnClickListener(this);
        contentText = itemView.findViewById(AppResources.ViewIds.msg_text);
        contentText.setMaxWidth(getMaxBubbleWidth());
        contentText.setPadding(0, paddingPx, 0, paddingPx);

        itemView.findViewById(AppResources.ViewIds.msg_content_container).setClickable(false);

    }

    @Override
    protected void bindMessage(final ChatMsgEntityForUI msg) {
        super.bindMessage(msg);
        contentText.setTextColor(getTextColor());

        if (msg != null) {
            contentBuilder.clear();
            // the 7-character link text follows the message content
            contentBuilder.append(msg.getTextContent()).append(" 查看详情>>").append("\u200b");
            MsgBusinessExt.FarmInfo farmInfo = null;
            try {
                farmInfo = MsgBusinessExt.FarmInfo.parse(msg.msgExtInfo.businessExt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or unparsable business ext leaves roomId at 0, because every exception
            // from the parse step is caught above; openFarm turns 0 into a toast.
            final long roomId = farmInfo != null ? farmInfo.roomId : 0;
            // The link starts right after the content: for content "abc", len is 3 and the span
            // covers 3 to 10, the seven link characters. The trailing zero-width space keeps the
            // text going one character past the span.
            int len = msg.getTextContent().length();
            contentBuilder.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Supported chat types take the theme's gradient color for the link and other
                    // types the link_text resource; the underline is always removed.
                    if(ChatNavigator.isSupportedChatType(adapter.getChatType())){
                        ds.setColor(ChatFactoryProvider.getFactory().getColor("GRADIENT_COLOR"));
                    }else{
                        ds.setColor(contentText.getContext().getResources().getColor(AppResources.ColorIds.link_text));
                    }
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, len, len + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(contentBuilder);
            // Needed so the ClickableSpan receives touches; without it the span only changes the
            // drawn color.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            try {
                contentText.setTextColor(getTextColor());
            } catch (Exception e) {
            }

            // The listener captures roomId from this bind, so a recycled row acts on the message
            // it currently shows.
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHost) {
                        EventBus2.getInstance().post(new FarmMsgClickEvent());
                        EventBus2.getInstance().post(new SignalEvent());
                    } else {
                        setContentVisibility((int) roomId);
                    }
                }
            });
        } else {
            contentText.setText("");
        }

        // Returning true consumes the long press, so the text's click listener does not also fire
        // after the popup; this listener is set even when msg is null.
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapter != null) {
                    adapter.showChatPopup(v, FarmGameHolder.this.msg);
                }
                return true;
            }
        });
    }


    @Override
    public void loadImage(String msgIcon) {
        // A skin-provided drawable named fa_im_farm_game_logo wins, and the bundled farm_game_logo
        // is used only when the skin has none.
        Drawable drawable = SkinResourceManager.getInstance(avatarView.getContext()).getDrawable("fa_im_farm_game_logo");
        if (drawable != null) {
            avatarView.setImageDrawable(drawable);
        } else {
            avatarView.setImageDrawable(avatarView.getContext().getResources().getDrawable(AppResources.DrawableRes.farm_game_logo));
        }
    }

    /**
     * Final step of every tap path. Hosts get the same two events as a direct tap, a zero roomId
     * gets a toast pointing the user to the room's farm, and any other id enters that live room
     * with the farm page opened on top.
     */
    private void openFarm(final long roomId) {
        if (isHost) {
            EventBus2.getInstance().post(new FarmMsgClickEvent());
            EventBus2.getInstance().post(new SignalEvent());
        } else {
            if (roomId == 0) {
                FxToast.show(AppContextHolder.getAppContext(), "请前往直播间-阳光农场查看", 0, 1);
            } else {
                // The farm URL comes from remote config and falls back to a fixed path under the
                // H5 host when the config value is empty.
                String targetUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.sunshineFarmUrl);
                if (TextUtils.isEmpty(targetUrl)) {
                    targetUrl = AppConfig.getH5Host() + "/cterm/sunshine_farm/m/views/index.html";
                }
                // The overlay parameters are joined with & when the URL already has a query and
                // with ? otherwise. For example, index.html becomes index.html?overlay=0&... while
                // index.html?a=1 becomes index.html?a=1&overlay=0&...
                if (targetUrl.contains("?")) {
                    targetUrl += "&overlay=0&type=half&gravity=bottom&width=100&height=90&destroy=1&crossProcess=1";
                } else {
                    targetUrl += "?overlay=0&type=half&gravity=bottom&width=100&height=90&destroy=1&crossProcess=1";
                }
                final String finalTargetUrl = targetUrl;
                // Enters the room through the router with a one-room list from buildRoomEntity and
                // the farm URL as the H5 target; any exception is printed and the tap then does
                // nothing.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FALiveRoomRouter.obtain()
                                    .setLiveRoomListEntity(buildRoomEntity(0, roomId))
                                    .setRefer(0)
                                    .setForbAnim(false)
                                    .setOpenH5TargetUrl(finalTargetUrl)
                                    .setOpenH5ScreenType(false)
                                    .setRoomId(String.valueOf(roomId))
                                    .enter(contentText.getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // From an Activity the runnable is handed to LiveRoomGuard.playWithConfirm; from
                // any other context the room is entered at once.
                if (context instanceof Activity) {
                    LiveRoomGuard.playWithConfirm((Activity) context, true, 0, run);
                } else {
                    run.run();
                }
            }
        }
    }

    /**
     * Builds a single-page room list holding one item with the given ids and an empty nickname and
     * poster. The current position is the room id cast to int, and openFarm passes 0 as the first
     * argument.
     */
    public static MobileLiveRoomListEntity buildRoomEntity(long starKugouId, long roomId) {
        MobileLiveRoomListEntity mobileLiveRoomListEntity = new MobileLiveRoomListEntity(false);
        ArrayList<MobileLiveRoomListItemEntity> roomListItemEntities = new ArrayList<MobileLiveRoomListItemEntity>();
        MobileLiveRoomListItemEntity roomListItemEntity = new MobileLiveRoomListItemEntity();
        roomListItemEntity.setKugouId(starKugouId);
        roomListItemEntity.setRoomId(roomId);
        roomListItemEntity.setNickName("");
        roomListItemEntity.setPosterUrl("");
        roomListItemEntities.add(roomListItemEntity);
        mobileLiveRoomListEntity.setLiveRoomLists(roomListItemEntities);
        mobileLiveRoomListEntity.setHasNextPage(false);
        mobileLiveRoomListEntity.setCurrentPositionRoom((int) roomId);
        return mobileLiveRoomListEntity;
    }

    @Override
    public void onClick(View v) {
        // Clicks closer than 500 ms to the previous accepted one are dropped before they reach the
        // base handler.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        super.onClick(v);
    }

    // opens the farm if it is running in the room, otherwise falls back to a followed live room
    private void setContentVisibility(final int roomId) {
        // Only answer entries whose roomId equals the requested id act on it: status 1 opens the
        // farm in that room, and any other status looks for a followed room. If no entry matches,
        // the tap has no effect. Entries without status or roomId print the exception and are
        // skipped.
        new FarmStatusService(rootView.getContext()).requestFarmStatus(roomId, new JsonArrayCallback() {
            @Override
            public void onJsonArrayParsed(JSONArray json) {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.optJSONObject(i);
                    if (jsonObject != null) {
                        try {
                            int status = jsonObject.getInt("status");
                            int queryRoomId = jsonObject.getInt("roomId");
                            if (queryRoomId == roomId) {
                                if (status == 1) {
                                    openFarm(roomId);
                                } else {
                                    jumpToFollowedRoom(roomId);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFail(Integer state, String errorMsg) {
                // A failed status query still opens the farm for the message's room.
                openFarm(roomId);
            }

            @Override
            public void onNetworkError() {
                // An unreachable server is handled the same way as a failed query.
                openFarm(roomId);
            }
        });
    }

    private void jumpToFollowedRoom(final int roomId) {
        // Requests the follow list and picks a room from it; every failure path, including an
        // empty list, ends in openFarm with the original room id.
        new FollowListProtocol(rootView.getContext()).request(rootView.getContext(), 1, 12, 0, -1, -1, new ObjectCallback<LiveStarFollowListEntity>() {
            @Override
            public void onSuccess(LiveStarFollowListEntity entity) {
                handleFollowList(entity);
            }

            public void handleFollowList(LiveStarFollowListEntity entity) {
                // A null or empty list is routed through onFail with state -1, which opens the
                // original room.
                if (entity == null || entity.list == null || entity.list.isEmpty()) {
                    int i = -1;
                    onFail(i, null);
                    return;
                }
                // The first entry for which isYSRoom is false and whose live status is 1 or 2 is
                // opened instead of the message's room, so the list order decides which one.
                for (CategoryAnchorInfo item : entity.list) {
                    if (item != null && !item.isYSRoom()) {
                        if (item.getLiveStatus() == 1 || item.getLiveStatus() == 2) {
                            openFarm(item.roomId);
                            return;
                        }
                    }
                }
                // No entry qualified, so the message's own room is used.
                openFarm(roomId);
            }

            @Override
            public void onNetworkError() {
                openFarm(roomId);
            }

            @Override
            public void onFail(Integer state, String errorMsg) {
                openFarm(roomId);
            }
        }, null);
    }
}
