package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStatusRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;

/**
 * 短视频播放页的作者信息: whether the viewer follows the author of the bound opus. The state is asked
 * of the server (FollowStatusRequest) for the visible page and follows the follow changes made
 * anywhere in the app (FollowChangeEvent, FollowStateEvent); each change goes to the listener.
 */
public class InfoDelegate extends Delegate {

    public interface InfoListener {
        void onFollowChanged(boolean followed);
    }

    private final InfoListener listener;

    private OpusInfo opus;
    private boolean followed;
    /** The opus whose follow state was asked for (or is being asked for). */
    private String queriedOpusId;
    private boolean userVisible;

    public InfoDelegate(Activity activity, PlayerHost host, InfoListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    public boolean isFollowed() {
        return followed;
    }

    /** Binds the opus; the visible page asks for the follow state of a new author. */
    public void bindOpus(OpusInfo opus, boolean visible) {
        if (opus == null) {
            return;
        }
        boolean changed = this.opus == null || !TextUtils.equals(this.opus.id, opus.id);
        this.opus = opus;
        if (changed) {
            queriedOpusId = null;
            setFollowed(false);
        }
        if (visible) {
            queryFollow(false);
        }
    }

    /** Binds the opus again; force asks for the follow state anew (after a login). */
    public void updateOpus(OpusInfo opus, boolean visible, boolean force) {
        bindOpus(opus, visible);
        if (visible && force) {
            queryFollow(true);
        }
    }

    /** The opus info was reloaded: the follow state is asked for again. */
    public void refresh() {
        if (userVisible) {
            queryFollow(true);
        }
    }

    public void setUserVisible(boolean visible) {
        this.userVisible = visible;
        if (visible) {
            queryFollow(false);
        }
    }

    private void queryFollow(boolean force) {
        final OpusInfo target = opus;
        if (target == null || target.kugou_id <= 0 || !SessionState.isLoggedIn()) {
            return;
        }
        // The author follows nobody here: his own video has no follow state.
        if (SessionState.getKugouId() == target.kugou_id) {
            return;
        }
        if (!force && TextUtils.equals(queriedOpusId, target.id)) {
            return;
        }
        queriedOpusId = target.id;
        new FollowStatusRequest().request(target.kugou_id, new NetworkCallbacks.ResponseCallback<FollowEntity>() {
            @Override
            public void onSuccess(FollowEntity entity) {
                if (isHostInvalid() || entity == null || opus == null || !TextUtils.equals(target.id, opus.id)) {
                    return;
                }
                setFollowed(entity.isFollow == 1);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (opus != null && TextUtils.equals(target.id, opus.id)) {
                    queriedOpusId = null;
                }
            }

            @Override
            public void onNetworkError() {
                if (opus != null && TextUtils.equals(target.id, opus.id)) {
                    queriedOpusId = null;
                }
            }
        });
    }

    private void setFollowed(boolean value) {
        if (followed == value) {
            return;
        }
        followed = value;
        if (listener != null) {
            listener.onFollowChanged(value);
        }
    }

    private boolean isAuthor(long userId, long kugouId) {
        if (opus == null) {
            return false;
        }
        return (userId > 0 && userId == opus.user_id) || (kugouId > 0 && kugouId == opus.kugou_id);
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (event != null && isAuthor(event.userId, event.kugouId)) {
            setFollowed(event.action == 1);
        }
    }

    public void onEventMainThread(FollowStateEvent event) {
        if (event != null && isAuthor(event.userId, event.kugouId)) {
            setFollowed(event.action == 1);
        }
    }
}
