/*
 * Builds a column in code with the avatar, the title and a status line, then asks for the first
 * page of rooms for the game code from the extras. On success it enters the first non-null room
 * whose enter params are valid, passes the whole page along with it, and finishes itself.
 * Otherwise the status line shows that no room was found, the server's error message or a network
 * error.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareRoomItem;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.room.SquareGameRoomListProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper;

import java.util.ArrayList;

/**
 * 快速匹配 (route 248932799, DorvatiaNavigatorProvider.showMPMatchPage; the play-together lists' game
 * entries, "enterGameRoom"): the user's avatar ("args_avatar") and the game's name ("args_title")
 * while the rooms playing the game ("args_code") are asked; the first room that can be entered is
 * entered as the square enters it, else the page says none was found.
 */
public class MPMatchActivity extends BaseUIActivity {

    /**
     * Only this one page is searched, so a valid room on a later page is never reached.
     */
    private static final int PAGE_SIZE = 20;

    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty bundle, so each getString below falls back to its default
        // or to null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        final String fromSource = extras.getString("from_source", "");
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DisplayUtils.dp2px(this, 24);
        column.setPadding(padding, padding, padding, padding);
        ImageView avatar = new ImageView(this);
        int size = DisplayUtils.dp2px(this, 72);
        column.addView(avatar, new LinearLayout.LayoutParams(size, size));
        String avatarUrl = extras.getString("args_avatar");
        // With no avatar URL the image view stays empty at its 72dp size.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.with2(this).load(avatarUrl).into(avatar);
        }
        TextView titleView = new TextView(this);
        titleView.setText(extras.getString("args_title", ""));
        column.addView(titleView);
        stateView = new TextView(this);
        stateView.setText("正在匹配...");
        column.addView(stateView);
        setContentView(column);

        new SquareGameRoomListProtocol(extras.getString("args_code", "")).requestRoomPage(1, PAGE_SIZE,
                new NetworkCallbacks.ObjectCallback<SquareGameRoomListProtocol.RoomPage>() {
                    @Override
                    public void onSuccess(SquareGameRoomListProtocol.RoomPage data) {
                        // The callback can arrive after the page has closed. It then does nothing,
                        // so no view is touched and no room is entered.
                        if (isFinishing()) {
                            return;
                        }
                        if (data != null && data.list != null) {
                            for (MPSquareGameRoom room : data.list) {
                                if (room != null && room.isEnterRoomParamsValid()) {
                                    MiniProgramRoomHelper.enterSquareGameRoom(MPMatchActivity.this, room,
                                            new ArrayList<MPSquareRoomItem>(data.list), fromSource, MPSceneType.PLAY_TOGETHER);
                                    // Finishing right after entering keeps this page from staying
                                    // behind the room.
                                    finish();
                                    return;
                                }
                            }
                        }
                        // Reached with a null page, a null list, or a list with no valid room.
                        stateView.setText("暂无可匹配的房间");
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (!isFinishing()) {
                            // An empty server message falls back to a generic failure text.
                            stateView.setText(TextUtils.isEmpty(errorMessage) ? "匹配失败" : errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isFinishing()) {
                            stateView.setText("网络异常，请重试。");
                        }
                    }
                });
    }
}
