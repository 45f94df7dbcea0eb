/*
 * Supplies the objects that live-room, browser, task-center, song-sheet, mini-game and
 * message-center code obtain from the host, and the implementation chooses each concrete type.
 * Methods named create take inputs such as an Activity, Context, Bundle or TaskProgress, and the
 * get methods take no arguments. Whether either kind returns a shared instance is left to the
 * implementation. Return types do not always match method names, so callers should rely on the
 * declared type: for example, getPaymentAdapter yields a VideoDimensions and getAccountAdapter
 * yields a LiveRoomState.
 */
package com.zaltatro.dorvatia.allinone.adapter.host;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import com.zaltatro.dorvatia.allinone.adapter.callback.CallbackRegistry;
import com.zaltatro.dorvatia.allinone.adapter.connectmic.ConnectMicCallback;
import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicAdapter;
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
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.FragmentFactory;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomEventMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomModeCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.minigame.delegate.GameVideoListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.DialogTabPresenter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetEditor;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetManager;
import com.zaltatro.dorvatia.util.UtilFunctions;

public interface FxModuleFactory {
    MicAdapter createMicAdapter(Activity activity);
    /**
     * Receives the room's remote SurfaceView and local TextureView together with its
     * DelegateManager and LiveRoomHost.
     */
    ConnectMicCallback createMediaAdapter(Activity activity, SurfaceView remoteView, TextureView localView, DelegateManager delegateManager, LiveRoomHost host);
    LiveRoomJoiner createViewerHelper(Activity activity, DelegateManager delegateManager, LiveViewerHelper fxViewer);
    CoreConfig getCoreConfig();
    RoomModeCallback createLiveRoomPage(Activity activity, Bundle bundle);
    BrowserView createBrowserHost(Context context);
    /**
     * The argument is an untyped Object, so the compiler cannot check what is passed.
     */
    SongSheetEditor createSongSheetEditor(Object e);
    CallbackRegistry getAccountInfoAdapter();
    LiveRoomState getAccountAdapter();
    UtilFunctions createUtilFunctions(int type, Activity activity);
    VideoDimensions getPaymentAdapter();
    /**
     * createTaskCenterTask and createTaskCenterAdapter take the same Activity and TaskProgress,
     * but return a TaskPageListener and a TaskItemHolder respectively.
     */
    TaskPageListener createTaskCenterTask(Activity activity, TaskProgress taskProgress);
    TaskItemHolder createTaskCenterAdapter(Activity activity, TaskProgress taskProgress);
    TaskCenterAdapter getTaskCenterAdapter();
    BrowserController createBrowserPage(Activity activity, Bundle bundle);
    /**
     * getLiveRoomFeatures returns a RoomEventMarker and getLiveRoomPresenter returns a
     * ChatMessageCallback, whatever their names suggest.
     */
    RoomEventMarker getLiveRoomFeatures();
    ChatMessageCallback getLiveRoomPresenter();
    PartyRoomDelegate getPartyRoomHelper();
    DialogTabPresenter getDialogTabPresenter();
    GameVideoListener createMiniGameAdapter(Activity activity);
    SongSheetManager getSongSheetPresenter();
    FragmentFactory getRoomMessageHelper();
    SongSheetHelper getSongSheetHelper();
    MsgDialogHelper getMsgCenterHelper();
}
