/*
 * Hands the live-room, browser, task-center, song-sheet, mini-game and message parts of the app to
 * callers by forwarding each request to one FxModuleFactory. The single registry takes that
 * factory from FactoryProvider's adapter once, when it is built, and keeps it for its whole life.
 * Every accessor checks the factory and returns null when there is none, so callers must handle
 * null results; only the ear-back helper is built here directly and does not depend on the
 * factory.
 */
package com.zaltatro.dorvatia.allinone.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import com.zaltatro.dorvatia.allinone.adapter.connectmic.ConnectMicCallback;
import com.zaltatro.dorvatia.allinone.adapter.host.FxModuleFactory;
import com.zaltatro.dorvatia.allinone.adapter.liveroomjoin.LiveRoomJoiner;
import com.zaltatro.dorvatia.allinone.adapter.liveroomjoin.LiveRoomState;
import com.zaltatro.dorvatia.allinone.adapter.player.VideoDimensions;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskItemHolder;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskPageListener;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskProgress;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.browser.BrowserView;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.flutter.CoreConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ChatMessageCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomEventMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomMessageHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomModeCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.minigame.delegate.GameVideoListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.DialogTabPresenter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomDelegate;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.IFAEarBack;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.PusherEarBack;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetEditor;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetManager;
import com.zaltatro.dorvatia.util.UtilFunctions;

public class AdapterRegistry {
    private static class AdapterHolder {
        /**
         * Built when AdapterHolder is first touched, which is the first getInstance call; the
         * JVM's class initialisation makes that happen once and across threads without locks.
         */
        private static final AdapterRegistry instance = new AdapterRegistry();
    }

    public static AdapterRegistry getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Set only in the constructor; null when the loaded adapter has no event helper, which turns
     * every factory-backed method into a null return.
     */
    private FxModuleFactory factory;

    private AdapterRegistry() {
        // Read once, so a different factory that getEventHelper might give later is never seen by
        // this registry.
        factory = FactoryProvider.getInstance().getEventHelper();
    }

    public LiveRoomJoiner createRoomAgent(Activity activity, DelegateManager callback, LiveViewerHelper liveRoomEnterCallback) {
        if (factory != null) {
            return factory.createViewerHelper(activity, callback, liveRoomEnterCallback);
        }
        // Reached when no factory was found at construction; the same fallback repeats in every
        // accessor below.
        return null;
    }

    public LiveRoomState getLiveHelper() {
        if (factory != null) {
            // The LiveRoomState here is whatever the factory's getAccountAdapter returns; the
            // method names on the two sides do not match, so search by the factory's name.
            return factory.getAccountAdapter();
        }
        return null;
    }

    public VideoDimensions getMediaAgent() {
        if (factory != null) {
            // Likewise the VideoDimensions come from the factory's getPaymentAdapter.
            return factory.getPaymentAdapter();
        }
        return null;
    }

    public DialogTabPresenter getDialogTabs() {
        if (factory != null) {
            return factory.getDialogTabPresenter();
        }
        return null;
    }

    public BrowserController createWebPage(Activity activity, Bundle savedInstanceState) {
        if (factory != null) {
            return factory.createBrowserPage(activity, savedInstanceState);
        }
        return null;
    }

    public BrowserView createBrowserView(Context context) {
        if (factory != null) {
            return factory.createBrowserHost(context);
        }
        return null;
    }


    public RoomModeCallback createRoomFragment(Activity activity, Bundle savedInstanceState) {
        if (factory != null) {
            return factory.createLiveRoomPage(activity, savedInstanceState);
        }
        return null;
    }

    public ConnectMicCallback createVideoPlayer(Activity activity, SurfaceView attachment, TextureView view, DelegateManager callback, LiveRoomHost adapter) {
        if (factory != null) {
            // All five arguments go to the factory as they are; nothing is checked for null here.
            return factory.createMediaAdapter(activity, attachment, view, callback, adapter);
        }
        return null;
    }

    public ChatMessageCallback getRoomState() {
        if (factory != null) {
            // The ChatMessageCallback is the factory's live-room presenter.
            return factory.getLiveRoomPresenter();
        }
        return null;
    }

    public RoomEventMarker getLiveFeatures() {
        if (factory != null) {
            return factory.getLiveRoomFeatures();
        }
        return null;
    }

    public TaskCenterAdapter getTaskCenter() {
        if (factory != null) {
            return factory.getTaskCenterAdapter();
        }
        return null;
    }

    public PartyRoomDelegate getPartyRoomHelper() {
        if (factory != null) {
            return factory.getPartyRoomHelper();
        }
        return null;
    }

    public CoreConfig getCommonInfo() {
        if (factory != null) {
            return factory.getCoreConfig();
        }
        return null;
    }

    public SongSheetEditor createSongSheet(Object object) {
        if (factory != null) {
            // The argument is an untyped Object handed straight to the factory; this class puts no
            // type rule on it.
            return factory.createSongSheetEditor(object);
        }
        return null;
    }

    /** The ear-back switch of a room's stream pusher. */
    public IFAEarBack createEarbackHelper(IFAStreamPusherManager pusher) {
        // Unlike the other methods this one ignores the factory, so it gives a new PusherEarBack
        // on every call even when the factory is null.
        return new PusherEarBack(pusher);
    }

    public SongSheetManager getSongSheetManager() {
        if (factory != null) {
            return factory.getSongSheetPresenter();
        }
        return null;
    }

    public SongSheetHelper getSongSheetHelper() {
        if (factory != null) {
            return factory.getSongSheetHelper();
        }
        return null;
    }

    public MsgDialogHelper getMessageHelper() {
        if (factory != null) {
            return factory.getMsgCenterHelper();
        }
        return null;
    }

    public TaskItemHolder createTaskDialog(Activity activity, TaskProgress listener) {
        if (factory != null) {
            // The same TaskProgress listener type feeds both the dialog (createTaskCenterAdapter)
            // and the view (createTaskCenterTask) factory calls.
            return factory.createTaskCenterAdapter(activity, listener);
        }
        return null;
    }

    public TaskPageListener createTaskView(Activity activity, TaskProgress listener) {
        if (factory != null) {
            return factory.createTaskCenterTask(activity, listener);
        }
        return null;
    }

    public GameVideoListener createMiniGame(Activity activity) {
        if (factory != null) {
            return factory.createMiniGameAdapter(activity);
        }
        return null;
    }

    public RoomMessageHelper getLiveRoomHelper() {
        if (factory != null) {
            // getLiveRoomHelper returns the factory's RoomMessageHelper, not a separate live-room
            // object.
            return factory.getRoomMessageHelper();
        }
        return null;
    }

    public UtilFunctions createFragment(int id, Activity activity) {
        if (factory != null) {
            // The int id is passed to the factory untouched; which page it selects is decided by
            // the factory.
            return factory.createUtilFunctions(id, activity);
        }
        return null;
    }
}
