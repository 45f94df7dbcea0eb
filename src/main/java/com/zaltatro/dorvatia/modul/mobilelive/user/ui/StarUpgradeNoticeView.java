package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomRankInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserUpgradeNotice;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.AnimationParams;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class StarUpgradeNoticeView extends AnimationParams implements SocketListener {
    private View contentView;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            StarUpgradeNoticeView.this.showLevelDialog(msg.what);
            return true;
        }
    });
    private Dialog mDialog;
    private TextView upgradeTextView;

    public StarUpgradeNoticeView(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    public void subscribeSocket(long roomId) {
        SocketManager.register(roomId, this, new int[0]);
    }

    @Override
    protected View getContentView() {
        return this.contentView;
    }

    private void initView() {
        if (this.contentView == null) {
            this.contentView = LayoutInflater.from(getActivity7()).inflate(R.layout.fx_star_upgrade_notice, null);
            RoundedImageView userLogo = (RoundedImageView) this.contentView.findViewById(R.id.fx_star_upgrade_user_logo);
            this.upgradeTextView = (TextView) this.contentView.findViewById(R.id.fx_star_upgrade_tv);
            this.contentView.findViewById(R.id.fx_star_upgrade_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StarUpgradeNoticeView.this.mDialog != null) {
                        StarUpgradeNoticeView.this.mDialog.dismiss();
                    }
                }
            });
            UserInfoWrapper userInfo = SessionState.getUserInfo();
            if (userInfo != null) {
                ImageLoader.with(getActivity7()).buildRequest(ImageUrlHelper.getImageUrl(userInfo.getUserLogo(), "")).placeholder(R.drawable.fa_default_user_circle).into(userLogo);
            }
        }
    }

    public void showLevelDialog(int level) {
        initView();
        if (this.mDialog == null) {
            this.mDialog = createDialog(this.contentView, DisplayUtils.dip2px(getActivity7().getApplicationContext(), 275.0f), DisplayUtils.dip2px(getActivity7().getApplicationContext(), 300.0f), 17, true, false);
        }
        Drawable drawable = RichLevelUtils.getLevelDrawable(getActivity7(), level);
        if (drawable != null) {
            this.upgradeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            this.upgradeTextView.setCompoundDrawablePadding(DisplayUtils.dip2px(this.activity.getApplicationContext(), 3.5f));
            this.mDialog.show();
        }
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message != null && !isActivityUnavailable()) {
            if (message.cmd == 331) {
                // star level upgrade
                try {
                    JSONObject jo = new JSONObject(message.body);
                    if (TextUtils.equals(jo.optString("roomid"), MobileLiveStaticCache.getRoomIdString())) {
                        JSONObject joContent = jo.optJSONObject("content");
                        if (joContent != null) {
                            boolean isPlaybackFlag = joContent.optBoolean("playbackFlag", false);
                            if (isPlaybackFlag) {
                                if (joContent.optInt("starlevel") < 56) {
                                    EventBus.getDefault().post(new UserUpgradeNotice(joContent.optString("nickname"), true, joContent.optInt("starlevel")));
                                }
                                RoomRankInfoEvent event = new RoomRankInfoEvent();
                                event.type = 2;
                                event.nickName = joContent.optString("nickname");
                                event.userId = JsonUtils2.getLong(joContent, "userid");
                                event.level = joContent.optInt("starlevel");
                                event.levelName = joContent.optString("starName");
                                event.userLogo = joContent.optString("userLogo");
                                event.userKugouId = JsonUtils2.getLong(joContent, "");
                                event.starKugouId = JsonUtils2.getLong(joContent, "");
                                event.toNickName = joContent.optString("toNickName");
                                event.toLogo = joContent.optString("toLogo");
                                event.roomId = jo.optLong("roomid");
                                boolean isGlobalMessage = joContent.optBoolean("global", true);
                                // non-global notices are only shown in their own room
                                if (isGlobalMessage || event.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                                    event.global = isGlobalMessage;
                                    event.playbackFlag = isPlaybackFlag;
                                    EventBus.getDefault().post(event);
                                    return;
                                }
                                return;
                            }
                            int starLevel = joContent.optInt("starlevel");
                            if (starLevel < 56) {
                                EventBus.getDefault().post(new UserUpgradeNotice(joContent.optString("nickname"), true, joContent.optInt("starlevel")));
                                RoomRankInfoEvent event2 = new RoomRankInfoEvent();
                                event2.type = 2;
                                event2.nickName = joContent.optString("nickname");
                                event2.userId = JsonUtils2.getLong(joContent, "userid");
                                event2.level = joContent.optInt("starlevel");
                                event2.levelName = joContent.optString("starName");
                                event2.userLogo = joContent.optString("userLogo");
                                EventBus.getDefault().post(event2);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (message.cmd == 332) {
                // rich level upgrade
                try {
                    JSONObject jo2 = new JSONObject(message.body);
                    if (TextUtils.equals(jo2.optString("roomid"), MobileLiveStaticCache.getRoomIdString()) && !MobileLiveStaticCache.isLiveFeatureEnabled()) {
                        JSONObject joContent = jo2.optJSONObject("content");
                        long userId = JsonUtils2.getLong(joContent, "userid");
                        EventBus.getDefault().post(new UserUpgradeNotice(joContent.optString("nickname"), false, joContent.optInt("richlevel")));
                        int richLev = joContent.optInt("richlevel");
                        boolean playbackFlag = joContent.optBoolean("playbackFlag", false);
                        RoomRankInfoEvent event3;
                        if (playbackFlag) {
                            if (LiveRoomInOneStaticCache.isRankNoticeHidden()) {
                                return;
                            }
                            event3 = new RoomRankInfoEvent();
                            event3.type = 1;
                            event3.nickName = joContent.optString("nickname");
                            event3.userId = userId;
                            event3.level = richLev;
                            event3.levelName = joContent.optString("richName");
                            event3.userLogo = joContent.optString("userLogo");
                            event3.roomId = jo2.optLong("roomid");
                            event3.toNickName = joContent.optString("starname");
                            event3.roomType = joContent.optInt("roomType");
                            event3.starKugouId = JsonUtils2.getLong(joContent, "");
                            event3.starUserId = JsonUtils2.getLong(joContent, "starUserId");
                            event3.playbackFlag = playbackFlag;
                            EventBus.getDefault().post(event3);
                            return;
                        }
                        if (richLev < 26) {
                            event3 = new RoomRankInfoEvent();
                            event3.type = 1;
                            event3.nickName = joContent.optString("nickname");
                            event3.userId = userId;
                            event3.level = richLev;
                            event3.levelName = joContent.optString("richName");
                            event3.userLogo = joContent.optString("userLogo");
                            EventBus.getDefault().post(event3);
                        }
                        long myuserId = SessionState.getLoginTime();
                        // keep the session's rich level in sync when the current user upgraded
                        if (userId == myuserId && myuserId != 0) {
                            SessionState.setRichLevel(richLev);
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            } else if (message.cmd == 304401 || message.cmd == 304402) {
                try {
                    JSONObject joContent2 = new JSONObject(message.body).optJSONObject("content");
                    String starName = joContent2.optString("name");
                    long userId2 = joContent2.optLong("");
                    int leve = joContent2.optInt("level");
                    if (userId2 > 0 && userId2 == SessionState.getUserId()) {
                        starName = "";
                    }
                    EventBus.getDefault().post(new UserUpgradeNotice(starName, false, leve));
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
