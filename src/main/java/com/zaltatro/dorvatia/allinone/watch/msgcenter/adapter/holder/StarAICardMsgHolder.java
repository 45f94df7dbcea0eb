/*
 * Shows a link card message of type 29 or 30 with a title and a button, and turns a tap on it into
 * a live room entry or a web dialog. For type 29 the card entity comes from the JSON text content,
 * and for type 30 from the message's extension business data; any other msgType shows nothing.
 * Tapping the click area calls enterLiveRoom. For a star message whose room is the one currently
 * cached, enterLiveRoom posts a SignalEvent and opens the card's H5 URL as a web dialog. Otherwise
 * it enters the card's room through FALiveRoomRouter, with that URL as the page to open.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.StarAICardMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.SignalEvent;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;

/**
 * @desc:链接卡片消息（类型29与30）
 */
public class StarAICardMsgHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {

    private LinearLayout clickArea;
    private TextView titleView;
    private TextView buttonView;
    /**
     * Set at construction together with msgType; combined with the cached room id it decides
     * whether a tap stays in the current room.
     */
    private boolean isStarMsg;
    /**
     * Selects where bindMessage reads the card from: 29 parses the text content, 30 uses the
     * extension data.
     */
    private int msgType;
    private View cardView;

    public StarAICardMsgHolder(Context context, ChatMsgAdapter adapter, boolean isStarMsg, int msgType) {
        super(context, adapter);
        this.isStarMsg = isStarMsg;
        this.msgType = msgType;
    }

    @Override
    public View createView(ViewGroup container) {
        View view = inflater.inflate(R.layout.fa_chat_msg_item_common, container, false);
        bindViews(view);
        return view;
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        TextView contentView = itemView.findViewById(R.id.chat_item_content);
        contentView.setVisibility(View.GONE);
        // The card stub can be inflated only once, so later calls reuse the card view and only
        // look up its children.
        if (cardView == null) {
            ViewStub artCircleCommentCommonViewStub = itemView.findViewById(R.id.chat_item_card_view_stub);
            cardView = artCircleCommentCommonViewStub.inflate();
        }
        clickArea = cardView.findViewById(R.id.fa_chat_ai_card_box);
        titleView = cardView.findViewById(R.id.fa_chat_ai_card_box_title);
        buttonView = cardView.findViewById(R.id.fa_chat_ai_card_box_button);
    }

    @Override
    public void bindData(ChatMsgEntityForUI item) {
        bindMessage(item);
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI data) {
        super.bindMessage(data);
        // Type 30 needs extension info to read the card, so a missing one stops here; type 29 does
        // not depend on it.
        if (data == null || (data.getMsgExtInfo() == null && msgType == 30)) {
            return;
        }
        StarAICardMsgEntity card = null;
        if (msgType == 29) {
            card = JsonUtils.JsonHelper.fromJson(data.getTextContent(), StarAICardMsgEntity.class);
        } else if (msgType == 30) {
            card = (StarAICardMsgEntity) data.getMsgExtInfo().getExtBusinessData();
        }
        // A failed parse, an unknown msgType or missing business data leaves card null, and the
        // row's title, button and click listener are left unchanged.
        if (card == null) {
            return;
        }
        if (bubbleView != null) {
            bubbleView.setPadding(0, 0, 0, 0);
            bubbleView.setBackgroundResource(R.color.c_222228);
        }
        titleView.setText(card.title);
        buttonView.setText(card.buttonText);
        // The listener is replaced on every bind, so a reused row always acts on the card it
        // currently shows.
        final StarAICardMsgEntity finalCard = card;
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterLiveRoom(finalCard.roomId, finalCard.h5Url);
            }
        });

    }

    /**
     * Builds a one-room list for the router: a single item with the given ids and an empty
     * nickname and poster, no next page, and the current position set from roomId.
     */
    public static MobileLiveRoomListEntity buildRoomListEntity(long kugouId, long roomId) {
        MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity(false);
        ArrayList<MobileLiveRoomListItemEntity> items = new ArrayList<>();
        MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
        item.setKugouId(kugouId);
        item.setRoomId(roomId);
        item.setNickName("");
        item.setPosterUrl("");
        items.add(item);
        entity.setLiveRoomLists(items);
        entity.setHasNextPage(false);
        entity.setCurrentPositionRoom((int) roomId);
        return entity;
    }

    private void enterLiveRoom(long roomId, final String h5Url) {
        // Only a star message for the room already cached as current skips room entry; it signals
        // with SignalEvent and then shows the H5 page in a web dialog with display forced to 1.
        if (isStarMsg && LiveRoomInOneStaticCache.getRoomId3() == roomId) {
            EventBus2.getDefault().post(new SignalEvent());
            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(h5Url, false);
            webDialogParams.display = 1;
            GetCommonWebUrlEvent event = new GetCommonWebUrlEvent(h5Url, webDialogParams);
            EventBus2.getDefault().post(event);
            return;
        }
        // A zero room id has no room to enter, so such a card does nothing when it does not match
        // the current room.
        if (roomId == 0) {
            return;
        }
        final long finalRoomId = roomId;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The room list is built with a kugouId of 0 and the card's room id, and h5Url
                    // is passed as the page to open once the room is entered.
                    FALiveRoomRouter.obtain().setLiveRoomListEntity(buildRoomListEntity(0, finalRoomId))
                            .setRefer(0).setForbAnim(false).setOpenH5TargetUrl(h5Url)
                            .setOpenH5ScreenType(false)
                            .setRoomId(String.valueOf(finalRoomId)).enter(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // With an Activity, entry goes through LiveRoomGuard's confirmation; otherwise the room is
        // entered directly. Router exceptions are logged.
        if (context instanceof Activity) {
            LiveRoomGuard.playWithConfirm((Activity) context, true, 0, runnable);
        } else {
            runnable.run();
        }
    }
}
