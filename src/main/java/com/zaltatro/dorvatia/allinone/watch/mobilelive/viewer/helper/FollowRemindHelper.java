package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSysFollowMsg;

import de.greenrobot.event.EventBus;

/**
 * Reminds the viewer in the chat to follow the star: a while after the room is shown (or after the
 * star was unfollowed) a follow guide (MobileSysFollowMsg) goes to the room's chat through the
 * event bus, unless the viewer has left that room or follows the star by then. One remind waits at
 * a time; a new schedule replaces it.
 */
public class FollowRemindHelper {
    /** Wait before a remind when the config gives none. */
    private static final long DEFAULT_DELAY_MS = 60000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /** A remind after the configured wait (notice_follow_time, seconds). */
    public void schedule(long roomId, int maxTimes, boolean again) {
        long seconds = FAConstant.getNoticeFollowTime();
        scheduleDelayed(roomId, maxTimes, again, seconds > 0 ? seconds * 1000L : DEFAULT_DELAY_MS);
    }

    /**
     * A remind after delayMs, at most maxTimes per room. again marks a remind that follows an
     * unfollow: the room's count starts over.
     */
    public void scheduleDelayed(final long roomId, final int maxTimes, boolean again, long delayMs) {
        cancel();
        if (again || remindedRoomId != roomId) {
            remindedRoomId = roomId;
            remindCount = 0;
        }
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (LiveRoomState.getRoomId() != roomId || LiveRoomState.isFollowed() || remindCount >= maxTimes) {
                    return;
                }
                remindCount++;
                MobileSysFollowMsg msg = new MobileSysFollowMsg();
                msg.content = new MobileSysFollowMsg.Content();
                msg.content.status = 0;
                EventBus.getDefault().post(msg);
            }
        };
        handler.postDelayed(pending, delayMs);
    }

    private long remindedRoomId;
    private int remindCount;

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
