package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.WeekAlbumAnimMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

/**
 * Turns week album sales socket messages (300107) into a gift animation for the current room.
 */
public class WeekAlbumAnimHandler extends ResettableMediaDelegate implements SocketListener {
    private boolean anchorMode = false;

    public WeekAlbumAnimHandler(Activity context,  LiveRoomHost host, boolean anchorMode) {
        super(context, host);
        this.anchorMode = anchorMode;
    }

    @Override
    public void onTimeTick(long ticker) {
        SocketManager.register(ticker, this,
                new int[]{});
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null) {
            return;
        }

        if (message.cmd == 300107) {
            WeekAlbumAnimMsg data = JsonUtil.parse(message.body, WeekAlbumAnimMsg.class);
            if (data == null || data.content == null) {
                return;
            }
            if (!anchorMode) {
                if (!String.valueOf(LiveRoomInOneStaticCache.getRoomId3()).equals(data.roomid)) {
                    return;
                }
            } else {
                if (!MobileLiveStaticCache.getRoomIdString().equals(data.roomid)) {
                    return;
                }
            }

            if (data.content.level == 1 || data.content.level == 2 || data.content.level == 3) {
                sendMessage(createMessageWithObject(888, buildAlbumGift(data)));
            }
        }
    }

    private GiftDto buildAlbumGift(WeekAlbumAnimMsg data) {
        int giftId = 260001;
        switch (data.content.level) {
            case 1:
                giftId = 260001;
                break;
            case 2:
                giftId = 260002;
                break;
            case 3:
                giftId = 260003;
                break;
        }

        String aName = TextUtils.isEmpty(data.content.albumName) ? "***" : data.content.albumName;
        String aMNum = data.content.albumLevelNum % 10000 == 0 ? data.content.albumLevelNum / 10000 + "" : NumberFormatUtils.formatCount(data.content.albumLevelNum);
        aName = StringUtils2.truncate(aName, 8, true);
        return new GiftDto.GiftDtoBuilder(giftId, 1).setEnabled(false).setMessage(""
                + aName + "》本周销量突破" + aMNum + "").build();
    }
}
