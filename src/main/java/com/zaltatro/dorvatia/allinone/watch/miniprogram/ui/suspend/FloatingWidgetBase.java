package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the room's mini program floating box: holds the running mini programs by miniAppId (in
 * the order they were added), the one shown, and the room objects the box talks to.
 */
public abstract class FloatingWidgetBase extends Delegate {
    /**
     * Posts to the main looper, so entity changes coming from any thread reach the views in order.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected LiveRoomHost media;
    protected FloatingHost host;
    protected SuspendWidgetDelegate confirmDialog;
    protected boolean legacyMode;

    protected final Map<String, MPRunningEntity> runningEntities = new LinkedHashMap<>();
    protected MPRunningEntity currentEntity;
    /** True while the box is docked at the screen edge. */
    protected boolean expanded;

    public FloatingWidgetBase(Activity activity, LiveRoomHost media, FloatingHost host,
                              SuspendWidgetDelegate confirmDialog, boolean legacyMode) {
        super(activity);
        this.media = media;
        this.host = host;
        this.confirmDialog = confirmDialog;
        this.legacyMode = legacyMode;
    }

    public abstract void onEntityAdded(MPRunningEntity entity);

    public abstract void clearEntities();

    public abstract void onRelease();

    /**
     * Closes every running mini program: the host learns of each one, then the box is emptied.
     */
    public void close() {
        List<MPRunningEntity> closed = new ArrayList<>(runningEntities.values());
        if (host != null) {
            for (MPRunningEntity entity : closed) {
                host.onMiniProgramClosed(entity);
            }
        }
        clearEntities();
    }

    /**
     * Records that the box came on screen with these mini programs, the given one in front.
     */
    protected void onEntitiesShown(Set<String> miniAppIds, String currentAppId) {
        StatisticsEvents.onEvent(getHostContext(), "fx_miniprogram_floatingbox_show",
                MiniProgramUtils.joinIds(MiniProgramUtils.toIdList(miniAppIds)), currentAppId);
    }

    /**
     * Hands the message to the room host, which dispatches it to the room.
     */
    public void sendMessage(Message message) {
        if (media != null && message != null) {
            media.handleMessage(message);
        }
    }
}
