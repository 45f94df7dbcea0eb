package com.zaltatro.dorvatia.allinone.watch.vote;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;

import org.json.JSONObject;

public class VoteEnterDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener {
    private RightTopPendantDelegate.PendantNode<String> pendantItem;
    private CountDownHelper countDownTimer;
    private CountDownHelper hideTimer;
    private long voteId;
    public boolean isVoteCountingDown = false;

    public VoteEnterDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
    }


    @Override
    public void markStarted() {
        super.markStarted();
    }


    @Override
    public void onDestroy2() {
        reset();
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire500ms()) return;
        if (v.getId() == R.id.vote_entrance) {
            openVotePanel();
        }
    }

    public void openVotePanel() {
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && LiveRoomInOneStaticCache.isOfficialChannelActive()) {
            OfficialChannelHelper.onVoteEntranceClick(getContext2());
            return;
        }
        StatisticsEvents.onEvent(getActivity(),
                FAStatisticsKey.fx_liveroom_vote_widget_click.getKey(), StatisticsEvents.getLiveRoomParams());
        forwardMessage(createMessageWithObject(5200, voteId));
    }


    @Override
    public void onTimeTick(long elapsedTime) {
        SocketManager.register(elapsedTime, this, new int[] {});
    }


    @Override
    public void onReceiveMessage(SocketMessage socketMessage) {
        if (socketMessage == null) return;

        if (socketMessage.cmd == 302401) {
            try {
                JSONObject jsonObject = new JSONObject(socketMessage.body);
                String contentStr = jsonObject.optString("content");

                if (contentStr != null) {
                    final VoteEnterEntity entity = new Gson().fromJson(contentStr,VoteEnterEntity.class);
                    if (entity != null) {
                        entity.voteStatus = 2;
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                applyVoteEntity(entity);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // malformed messages are ignored
            }
        } else if (socketMessage.cmd == 302402) {
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && !hasPendant()) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(socketMessage.body);
                String contentStr = jsonObject.optString("content");

                if (contentStr != null) {
                    final VoteEnterEntity entity = new Gson().fromJson(contentStr,VoteEnterEntity.class);
                    if (entity != null) {
                        entity.voteStatus = 3;
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                applyVoteEntity(entity);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // malformed messages are ignored
            }
        }
    }

    private void applyVoteEntity(VoteEnterEntity entity) {
        voteId = entity.voteId;
        cancelHideCountdown();
        if (entity.voteStatus == 2) {
            if (entity.timeLimit != 0) {
                long countDownTime = entity.voteEndTime - entity.sysCurrTime;
                long duration = countDownTime > 0 ? countDownTime : 0;
                AppLog.debug("SongVoteEnterDelegate", "show voteStatus" + countDownTime);
                if (duration > 0) {
                    showPendant("SongVoteEnterDelegate", countDownTime, "");
                } else {
                    return;
                }
                startCountdown(countDownTime);
            } else {
                // vote without time limit
                showPendant("SongVoteEnterDelegate", 9223372036854775806L, "");
                updateVoteTimer("",0);
            }
        } else {
            cancelCountdown();
            // a finished vote stays visible for up to 30 seconds after its end
            long countDownTime = entity.voteEndTime + 30 * 1000 - entity.sysCurrTime;
            AppLog.debug("SongVoteEnterDelegate", "show" + countDownTime);
            if (countDownTime > 0 && countDownTime <= 30 * 1000) {
                showPendant("SongVoteEnterDelegate", countDownTime, "");
                updateVoteTimer("",countDownTime);
            } else {
                removePendant();
            }
        }
    }

    public void fetchLastVote(long kugouId) {
        new LastVoteRequest(activity).requestLastVote(true, kugouId, new ObjectCallback<VoteEnterEntity>(){

            @Override
            public void onSuccess(VoteEnterEntity baseEntity) {
                handleEntity(baseEntity);
            }

            public void handleEntity(VoteEnterEntity entity) {
                if (VoteEnterDelegate.this.isActivityUnavailable() || entity == null || entity.voteId <= 0) {
                    return;
                }
                VoteEnterDelegate.this.applyVoteEntity(entity);
            }

            @Override
            public void onFail(Integer status, String errorMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void startCountdown(long countDownTime) {
        cancelCountdown();
        (countDownTimer = new CountDownHelper(countDownTime, 1000) {
            @Override
            public void onTick(long millis) {
                if (millis >= 0) {
                    updateVoteTimer(DisplayUtils.formatTime(millis),0);
                } else {
                    updateVoteTimer("",30 * 1000);
                }
            }

            @Override
            public void onFinish() {
                updateVoteTimer("",30 * 1000);
            }
        }).start();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void updateVoteTimer(String timeStr, long hideTimeMs) {
        updatePendantText(timeStr);
        if ("".equals(timeStr)) {
            isVoteCountingDown = true;
            if (hideTimeMs > 0 && hideTimeMs <= 30 * 1000) {
                startHideCountdown(hideTimeMs);
            }
        }
    }

    private void startHideCountdown(long time) {
        cancelHideCountdown();
        (hideTimer = new CountDownHelper(time, 1000) {
            @Override
            public void onTick(long millis) {

            }

            @Override
            public void onFinish() {
                removePendant();
                voteId = 0;
            }
        }).start();
    }

    private void cancelHideCountdown() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    public boolean hasPendant() {
        return pendantItem != null;
    }

    private void showPendant(String pendantToken, long durationMs, String showText) {
        if (pendantItem == null) {
            pendantItem = RightTopPendantDelegate.createPendant(pendantToken, durationMs, showText, 3);
            pendantItem.removeAfterMillis = 0;
            pendantItem.expireTime = SystemClock.elapsedRealtime() + durationMs;
            PendantObservable.getInstance().addPendant(pendantItem);
        } else {
            pendantItem.token = pendantToken;
            pendantItem.lastTime = durationMs;
            pendantItem.showText = showText;
            pendantItem.expireTime = SystemClock.elapsedRealtime() + durationMs;
            pendantItem.removeAfterMillis = 0;
            PendantObservable.getInstance().hidePendant(pendantItem);
        }
    }

    private void updatePendantText(String showText) {
        if (pendantItem != null) {
            pendantItem.showText = showText;
            PendantObservable.getInstance().hidePendant(pendantItem);
        }
    }

    private void removePendant() {
        if (pendantItem != null) {
            PendantObservable.getInstance().removePendant(pendantItem);
            pendantItem = null;
        }
    }

    public void reset() {
        removePendant();
        cancelCountdown();
        cancelHideCountdown();
        updateVoteTimer("",0);
        voteId = 0;
        isVoteCountingDown = false;
    }


}
