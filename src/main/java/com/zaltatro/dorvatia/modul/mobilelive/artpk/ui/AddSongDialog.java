package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.AnimationParams;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.AddSongRequest;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.StarAddSongSocketEntity;

/**
 * 添加歌曲提示窗
 */
public class AddSongDialog extends AnimationParams implements View.OnClickListener, SocketMessageListener {
    private View contentView;
    private static final String changeDefaultTips = "唱的好棒！是否将当前演唱版本替换音乐作品已有的演唱版本？";
    private static final String addDefaultTips = "唱的好棒！是否把当前演唱版本加入你的音乐作品？";
    /** Dialog内视图 */
    private TextView leftButton, rightButton, descView;
    private ImageView coverView;
    private TextView scoreView;
    private TextView titleView;

    /** 标识是否是替换覆盖操作，还是添加操作 */
    private boolean isChange;

    private String playUuid;
    private AddSongRequest addSongRequest;
    private String songName;
    private boolean submitting = false;
    private boolean fromSecondSocket;

    public AddSongDialog(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
        addSongRequest = new AddSongRequest(this.activity);
    }

    public void onRoomChanged(long roomId) {
        SocketManager.register(roomId, this, new int[]{});
    }

    @Override
    protected View getContentView() {
        return this.contentView;
    }

    private void initViews() {
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.fx_liveroom_addsong_dialog, null);
        leftButton = contentView.findViewById(R.id.fx_liveroom_addsong_btn_left);
        leftButton.setOnClickListener(this);
        rightButton = contentView.findViewById(R.id.fx_liveroom_addsong_btn_right);
        rightButton.setOnClickListener(this);

        descView = contentView.findViewById(R.id.fx_liveroom_addsong_desc);
        coverView = contentView.findViewById(R.id.fx_liveroom_addsong_cover);
        scoreView = contentView.findViewById(R.id.fx_liveroom_addsong_score);
        titleView = contentView.findViewById(R.id.fx_liveroom_addsong_title);

    }

    private void ensureDialog() {
        if (dialog == null) {
            initViews();
            int width = DisplayUtils.dp2px(activity, 275);
            int height = DisplayUtils.dp2px(activity, 291);
            dialog = createDialog(width, height,
                    Gravity.CENTER, false, false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    // 展示替换歌曲提示
    private void showChangeDialog(String cover, String songName, String change, String desc) {
        ensureDialog();
        descView.setText(TextUtils.isEmpty(desc) ? changeDefaultTips : desc);
        leftButton.setText("");
        rightButton.setText("");
        titleView.setText(songName);
        scoreView.setText(change);
        if (TextUtils.isEmpty(cover)) {
            coverView.setImageResource(R.drawable.fx_liveroom_add_song_default_cover);
        } else {
            String coverUrl = ImageUrlHelper.getImageUrl(cover);
            ImageLoader.with2(activity).load(coverUrl).into(coverView);
        }
        dialog.show();
    }

    private void showAddDialog(String cover, String songName, String change, String desc) {
        ensureDialog();
        descView.setText(TextUtils.isEmpty(desc) ? addDefaultTips : desc);
        leftButton.setText("");
        rightButton.setText("");
        titleView.setText(songName);
        scoreView.setText(change);
        if (TextUtils.isEmpty(cover)) {
            coverView.setImageResource(R.drawable.fx_liveroom_add_song_default_cover);
        } else {
            String coverUrl = ImageUrlHelper.getImageUrl(cover);
            ImageLoader.with2(activity).load(coverUrl).into(coverView);
        }
        dialog.show();
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message.cmd == 302202) {
            AppLog.debug("dev-music-space", "收到演唱结束的socket");
            if (LiveRoomInOneStaticCache.isRoomModeRestricted() || LiveRoomInOneStaticCache.isViewModeRestricted()) {
                return;
            }
            try {
                StarAddSongSocketEntity entity = new Gson().fromJson(message.body, StarAddSongSocketEntity.class);
                if (entity != null && entity.content != null) {
                    StarAddSongSocketEntity.Content content = entity.content;
                    if (content.isValidData()) {
                        fromSecondSocket = false;
                        if (content.exists) {
                            // 音乐作品中存在该曲目
                            playUuid = content.playuuid;
                            songName = content.song;
                            isChange = true;
                            showChangeDialog(content.cover, content.song, content.score, content.tips);
                            StatisticsEvents.onEvent(ApplicationController.getContext(),"fx_room_songorder_change_show");
                        } else {
                            playUuid = content.playuuid;
                            songName = content.song;
                            isChange = false;
                            showAddDialog(content.cover, content.song, content.score, content.tips);
                            StatisticsEvents.onEvent(ApplicationController.getContext(),"fx_room_songorder_add_show");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (message.cmd == 302203) {
            if (LiveRoomInOneStaticCache.isRoomModeRestricted() || LiveRoomInOneStaticCache.isViewModeRestricted()) {
                return;
            }
            try {
                StarAddSongSocketEntity entity = new Gson().fromJson(message.body, StarAddSongSocketEntity.class);
                if (entity != null && entity.content != null) {
                    StarAddSongSocketEntity.Content content = entity.content;
                    if (content.isValidData()) {
                        fromSecondSocket = true;
                        if (content.exists) {
                            // 音乐作品中存在该曲目
                            playUuid = content.playuuid;
                            songName = content.song;
                            isChange = true;
                            showChangeDialog(content.cover, content.song, content.score, content.tips);
                            StatisticsEvents.onEvent(ApplicationController.getContext(),"fx_room_songorder_change_show");
                        } else {
                            playUuid = content.playuuid;
                            songName = content.song;
                            isChange = false;
                            showAddDialog(content.cover, content.song, content.score, content.tips);
                            StatisticsEvents.onEvent(ApplicationController.getContext(),"fx_room_songorder_add_show");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fx_liveroom_addsong_btn_left) {
            dismiss();
            if (!isChange) {
                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_room_songorder_add_click", String.valueOf(2));
            } else {
                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_room_songorder_change_click", String.valueOf(2));
            }
        } else if (i == R.id.fx_liveroom_addsong_btn_right) {
            if (submitting) {
                return;
            }
            if (!isChange) {
                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_room_songorder_add_click", String.valueOf(1));
            } else {
                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_room_songorder_change_click", String.valueOf(1));
            }
            submitting = true;
            addSongRequest.addSong(playUuid, fromSecondSocket, new BaseStringCallback() {
                @Override
                public void onSuccess(String data) {
                    submitting = false;
                    dismiss();
                    // 成功弹出提示
                    String tmpSongName = songName;
                    if (!TextUtils.isEmpty(songName) && songName.length() > 10) {
                        tmpSongName = songName.substring(0, 10) + "...";
                    }
                    if (fromSecondSocket) {
                        if (!isChange) {
                            FxToast.showStyled((Context) activity, " 正在加入，结果可稍后查看歌单", 1, 1);
                        } else {
                            FxToast.showStyled((Context) activity, "正在替换，结果可稍后查看歌单", 1, 1);
                        }
                    } else {
                        if (!isChange) {
                            FxToast.showStyled((Context) activity, "" + tmpSongName + "》的演唱版本加入音乐作品", 1, 1);
                        } else {
                            FxToast.showStyled((Context) activity, "已将音乐作品中《" + tmpSongName + "》的演唱版本替换", 1, 1);
                        }
                    }
                }

                @Override
                public void onFail(Integer code, String msg) {
                    submitting = false;
                    if (!TextUtils.isEmpty(msg)) {
                        FxToast.show((Context) activity, msg, 0);
                    } else {
                        FxToast.show((Context) activity, isChange ? "" : "加入作品失败", 0);
                    }
                }

                @Override
                public void onNetworkError() {
                    submitting = false;
                    FxToast.show((Context) activity, "网络似乎不太好~", 0);
                }
            });
        }
    }

    public void onSocketClosed() {

    }
}
