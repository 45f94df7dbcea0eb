/*
 * Each public method sends one KtvRoomApi or OrderSongApi request with an anonymous callback that
 * forwards the answer to the SongPanelListener in listener and shows failures as a toast through
 * showFailure. Only loadSingInfo reads the ids stored by init, so init must run first; every other
 * request takes its ids as arguments. The listener is the shared state: each answer checks it for
 * null and release() nulls it. The lyric and score reports bypass it through LogCallback, and
 * closeRoom's Runnable does not check it.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomSingInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.OrderSongApi;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the karaoke room requests of the K song panel and hands each answer to the panel's
 * SongPanelListener. After release, answers still in flight are dropped.
 */
public class YsKtvRoomPresenterImpl {
    /**
     * Log tag shared with the LogCallback instances, whose messages are written only when logging
     * is enabled.
     */
    private static final String TAG = "YsKtvRoomPresenterImpl";

    /**
     * Not final: release() nulls it, and every answer and showFailure check it before use.
     */
    private KtvRoomPanelCallbacks.SongPanelListener listener;
    /**
     * fxRoomId and karaokeId are read only by loadSingInfo; they stay 0 and null until init runs.
     */
    private int fxRoomId;
    private String karaokeId;
    private boolean isHost;

    public YsKtvRoomPresenterImpl(KtvRoomPanelCallbacks.SongPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the room and game ids and loads the room's sing info.
     */
    public void init(int fxRoomId, String karaokeId, boolean isHost) {
        this.fxRoomId = fxRoomId;
        this.karaokeId = karaokeId;
        this.isHost = isHost;
        // Sing info loads right after the ids are stored, since loadSingInfo reads them from the
        // fields.
        loadSingInfo();
    }

    /**
     * Reloads with the ids init stored; a failure or network error asks the panel to refresh
     * rather than showing a toast.
     */
    public void loadSingInfo() {
        KtvRoomApi.getKtvRoomInfo(fxRoomId, karaokeId, new NetworkCallbacks.ResponseCallback<YsKtvRoomSingInfo>() {
            @Override
            public void onSuccess(YsKtvRoomSingInfo info) {
                if (listener != null) {
                    listener.onSingInfoLoaded(info);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onNetworkError() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * Opens a karaoke room in the current team's room; the new game id goes to onSongToggled.
     */
    public void startKtv(int type) {
        // The team id is read once when the request is sent; onSongToggled gets that value even if
        // the team changes before the answer.
        final int teamId = GroupStatusManager.getInstance().getTeamId();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "startKtv type:" + type + " teamId:" + teamId);
        }
        KtvRoomApi.openKtvRoom(teamId, new NetworkCallbacks.ResponseCallback<OpenResult>() {
            @Override
            public void onSuccess(OpenResult result) {
                // A null result is dropped silently: no toast and no onSongToggled.
                if (listener != null && result != null) {
                    listener.onSongToggled(result.karaokeId, true, teamId);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                // An empty message from the server falls back to the generic text in showFailure.
                showFailure(msg);
            }

            @Override
            public void onNetworkError() {
                // No message is passed here, so showFailure shows its fallback text.
                showFailure(null);
            }
        });
    }

    /**
     * Closes the game; the outcome goes to onSongStateChanged (closed, or not with the error
     * code), then callback runs when given.
     */
    public void closeRoom(final String karaokeId, int groupId, final Runnable callback) {
        // karaokeId is the parameter, not the field init stored; the listener gets it back with
        // each outcome.
        KtvRoomApi.closeKtvRoom(karaokeId, groupId, new NetworkCallbacks.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSongStateChanged(karaokeId, true, 0);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (listener != null) {
                    // A null error code is passed as 0, the value a network error also gives, so
                    // to the listener a failure with a null code looks like a network error.
                    listener.onSongStateChanged(karaokeId, false, code != null ? code : 0);
                }
                showFailure(msg);
            }

            @Override
            public void onNetworkError() {
                if (listener != null) {
                    listener.onSongStateChanged(karaokeId, false, 0);
                }
                showFailure(null);
            }

            @Override
            public void onFinish() {
                // callback runs here without a listener check, so it still runs after release().
                super.onFinish();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Loads the ordered songs of the game; a failure goes to onRefresh.
     */
    public void loadSongList(String karaokeId, int teamId) {
        // Failures here refresh the panel and show no toast.
        OrderSongApi.loadOrderedSongs(karaokeId, new NetworkCallbacks.ResponseCallback<List<YsKtvOrderSongInfo>>() {
            @Override
            public void onSuccess(List<YsKtvOrderSongInfo> songs) {
                if (listener != null) {
                    // A new list of the base type is built because a Java List<YsKtvOrderSongInfo>
                    // cannot be passed as a List<YsKtvBaseSongInfo>; a null answer gives an empty
                    // list, so the listener never gets null.
                    List<YsKtvBaseSongInfo> list = new ArrayList<>();
                    if (songs != null) {
                        list.addAll(songs);
                    }
                    listener.onSongListLoaded(list);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onNetworkError() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }, null);
    }

    /**
     * Invites auditorKugouId to a mic; success goes to onSongProgress with the invite type.
     */
    public void inviteToMic(final String karaokeId, long kugouId, final long auditorKugouId, final int type, int groupId) {
        // kugouId and groupId go only to the request; the listener gets the game id, the invite
        // type and the invited user.
        KtvRoomApi.inviteMic(karaokeId, kugouId, auditorKugouId, type, groupId, new NetworkCallbacks.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSongProgress(karaokeId, type, auditorKugouId);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                showFailure(msg);
            }

            @Override
            public void onNetworkError() {
                showFailure(null);
            }
        });
    }

    /**
     * The current user takes the host mic, location 1, as the panel does for a host on it.
     */
    public void takeHostMic(String karaokeId, int teamId) {
        // Sends operateType 2, index 1 and micType 1 for the signed-in user; success reaches
        // onSongDetailUpdated with these same values.
        operateMic(UserInfoHelper.getUserId(), 2, 1, karaokeId, teamId, 1);
    }

    /**
     * Operates a mic; success goes to onSongDetailUpdated with the same values.
     */
    public void operateMic(final long kugouId, final int operateType, final int index, final String karaokeId, int groupId, final int micType) {
        // Every value but groupId is captured, so onSongDetailUpdated repeats exactly what was
        // sent.
        KtvRoomApi.operateMic(kugouId, operateType, index, karaokeId, groupId, micType, new NetworkCallbacks.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSongDetailUpdated(karaokeId, kugouId, operateType, index, micType);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                showFailure(msg);
            }

            @Override
            public void onNetworkError() {
                showFailure(null);
            }
        });
    }

    /**
     * Answers a sing invite (answerType 1 accepts, 2 refuses); success goes to onSongTimeChanged.
     */
    public void replySingQuestion(final String karaokeId, final long songId, final int answerType, int groupId) {
        // Success passes songId and answerType on; a failure only shows a toast and tells the
        // listener nothing.
        KtvRoomApi.answerSingInvite(karaokeId, songId, answerType, groupId, new NetworkCallbacks.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSongTimeChanged(karaokeId, songId, answerType);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                showFailure(msg);
            }

            @Override
            public void onNetworkError() {
                showFailure(null);
            }
        });
    }

    /**
     * Answers a mic invite (replyType 1 accepts, 2 refuses); success goes to onSongPlayed.
     */
    public void replyInvite(final String karaokeId, int isOwner, final int inviteType, final int replyType, int groupId) {
        KtvRoomApi.replyInviteMic(karaokeId, isOwner, inviteType, replyType, groupId, new NetworkCallbacks.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    // The listener gets replyType before inviteType, the reverse of this method's
                    // parameter order.
                    listener.onSongPlayed(karaokeId, replyType, inviteType);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                showFailure(msg);
            }

            @Override
            public void onNetworkError() {
                showFailure(null);
            }
        });
    }

    /**
     * Progress reports never reach the listener; a failure is only logged.
     */
    public void reportLyricProgress(String karaokeId, String karaokeSongId, int teamId, int type, long progress) {
        KtvRoomApi.reportLyric(karaokeId, karaokeSongId, teamId, type, progress, new LogCallback("reportLyric"));
    }

    /**
     * Reports the song's final score with the number of scored lyric lines.
     */
    public void reportScoreCount(int groupId, String karaokeId, String karaokeSongId, int score, long scoreCount) {
        // Like the lyric report, this never calls the listener; failures are logged under the name
        // finishSing.
        KtvRoomApi.finishSing(groupId, karaokeId, karaokeSongId, score, scoreCount, new LogCallback("finishSing"));
    }

    /**
     * Reports the score of one lyric line.
     */
    public void reportLyricScore(int groupId, String karaokeId, String karaokeSongId, int score, long karaokeLyricId) {
        KtvRoomApi.reportScore(groupId, karaokeId, karaokeSongId, score, karaokeLyricId, new LogCallback("reportScore"));
    }

    public void release() {
        // Requests already sent still complete, but their listener calls and failure toasts are
        // dropped; LogCallback logging and closeRoom's Runnable still happen.
        listener = null;
    }

    private void showFailure(String msg) {
        // No toast once released, so a failure that arrives after the panel is gone shows nothing.
        if (listener == null) {
            return;
        }
        // An empty or null message gives the fixed fallback text; otherwise the server's message
        // is shown as it is.
        AppContext.showToast(TextUtils.isEmpty(msg) ? "网络不大好哦~" : msg);
    }

    /** Answer of the room open request: the id of the new game. */
    public static class OpenResult {
        /**
         * Read from the open answer and passed to onSongToggled as the new game id.
         */
        public String karaokeId;
    }

    /** Reports have no answer to show; a failure is only logged. */
    private static class LogCallback extends NetworkCallbacks.ResponseCallback<Object> {
        /**
         * Put in front of each log line; for example, a reportScore failure with code 5 and
         * message x logs "reportScore failed: 5 x".
         */
        private final String name;

        LogCallback(String name) {
            this.name = name;
        }

        /**
         * Success needs no action, since the reports carry no answer the panel uses.
         */
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFail(Integer code, String msg) {
            // Nothing is written when logging is off, so a failed report then leaves no trace.
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, name + " failed: " + code + " " + msg);
            }
        }

        @Override
        public void onNetworkError() {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, name + " network error");
            }
        }
    }
}
