/*
 * Implements FxModuleFactory by sending each interface method to one concrete class from other
 * packages of the app, so callers deal only with interface types such as LiveRoomJoiner or
 * MicAdapter. The factory holds no fields. Arguments such as the Activity, views, DelegateManager
 * and TaskProgress go straight into the constructor of the object it returns. createMediaAdapter
 * and createMicAdapter choose their class at call time from a ConstantSwitches flag, so two calls
 * can give different classes if the flag changes between them. createSongSheetEditor returns null
 * unless its argument has the expected type, so its callers must check the result.
 */
package com.zaltatro.dorvatia.allinone.provider.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import com.zaltatro.dorvatia.allinone.adapter.callback.CallbackRegistry;
import com.zaltatro.dorvatia.allinone.adapter.connectmic.ConnectMicCallback;
import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicAdapter;
import com.zaltatro.dorvatia.allinone.adapter.host.FxModuleFactory;
import com.zaltatro.dorvatia.allinone.adapter.liveroomjoin.LiveRoomJoiner;
import com.zaltatro.dorvatia.allinone.adapter.liveroomjoin.LiveRoomState;
import com.zaltatro.dorvatia.allinone.adapter.player.VideoDimensions;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskItemHolder;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskPageListener;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskProgress;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.browser.BrowserView;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantSwitches;
import com.zaltatro.dorvatia.allinone.flutter.CoreConfig;
import com.zaltatro.dorvatia.allinone.provider.famp.mic.DefaultMicAdapter;
import com.zaltatro.dorvatia.allinone.provider.famp.mic.PrimaryMicAdapter;
import com.zaltatro.dorvatia.allinone.provider.minigame.GameVideoListenerImpl;
import com.zaltatro.dorvatia.allinone.provider.partyroom.PartyRoomDelegateImpl;
import com.zaltatro.dorvatia.allinone.watch.common.helper.RoomEventMarkerImpl;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ChatMessageCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.FragmentFactory;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomEventMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomModeCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.DialogTabFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.DialogTabPresenter;
import com.zaltatro.dorvatia.allinone.watch.minigame.delegate.GameVideoListener;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.ChooseSongFragmentFactory;
import com.zaltatro.dorvatia.common.rcv.RcvWashAdapter;
import com.zaltatro.dorvatia.core.modul.browser.impl.BrowserRoomModeCallback;
import com.zaltatro.dorvatia.core.modul.browser.impl.BrowserViewImpl;
import com.zaltatro.dorvatia.faflutter.common.FlutterBridgeHandler;
import com.zaltatro.dorvatia.modul.mainframe.bi.UtilFunctionsFactory;
import com.zaltatro.dorvatia.modul.mobilelive.connectmic.ConnectMicDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.connectmic.TextureConnectMicAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.impl.SongSheetHelperImpl;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetEditor;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetManager;
import com.zaltatro.dorvatia.modul.mobilelive.sound.editor.SoundSongSheetEditor;
import com.zaltatro.dorvatia.modul.singtogether.SingTogetherRoomJoiner;
import com.zaltatro.dorvatia.modul.singtogether.SingTogetherRoomState;
import com.zaltatro.dorvatia.modul.taskcenter.adapter.TaskCenterAdapterImpl;
import com.zaltatro.dorvatia.modul.taskcenter2cash.impl.TaskItemHolderImpl;
import com.zaltatro.dorvatia.modul.taskcenter2cash.impl.TaskPageListenerImpl;
import com.zaltatro.dorvatia.util.UtilFunctions;
import com.zaltatro.yusheng.h5.WebLogicDelegate;

/**
 * Most methods here build a new object on every call, including several named get...; only
 * getAccountAdapter, getPaymentAdapter, getDialogTabPresenter and getSongSheetPresenter return
 * whatever a getInstance() hands back. Callers should not judge from a method's name whether the result is shared.
 */
public class DorvatiaComponentFactory implements FxModuleFactory {
    /**
     * Each call builds a separate SingTogetherRoomJoiner bound to the Activity, DelegateManager
     * and LiveViewerHelper it is given, and hands it back as a LiveRoomJoiner.
     */
    @Override
    public LiveRoomJoiner createViewerHelper(Activity activity, DelegateManager delegateManager, LiveViewerHelper liveViewerHelper) {
        return new SingTogetherRoomJoiner(activity, delegateManager, liveViewerHelper);
    }

    /**
     * The method is named for an account, but its result is the LiveRoomState from
     * SingTogetherRoomState, so callers receive room state and not account data.
     */
    @Override
    public LiveRoomState getAccountAdapter() {
        return SingTogetherRoomState.getInstance();
    }

    /**
     * The returned VideoDimensions is the ThemeResourceProvider instance, whose getters read fixed
     * fields of ResourceIds.TabIconRes, so the values do not depend on any video being played.
     */
    @Override
    public VideoDimensions getPaymentAdapter() {
        return ThemeResourceProvider.getInstance();
    }

    @Override
    public DialogTabPresenter getDialogTabPresenter() {
        return DialogTabFactory.getInstance();
    }

    /**
     * The result is a new RcvWashAdapter typed only as a CallbackRegistry, so callers can use
     * nothing beyond that interface without a cast.
     */
    @Override
    public CallbackRegistry getAccountInfoAdapter() {
        return new RcvWashAdapter();
    }

    /**
     * createBrowserPage, createBrowserHost and createLiveRoomPage hand their arguments unchanged
     * to WebLogicDelegate, BrowserViewImpl and BrowserRoomModeCallback, and each call builds a new
     * object.
     */
    @Override
    public BrowserController createBrowserPage(Activity activity, Bundle bundle) {
        return new WebLogicDelegate(activity, bundle);
    }

    @Override
    public BrowserView createBrowserHost(Context context) {
        return new BrowserViewImpl(context);
    }

    @Override
    public RoomModeCallback createLiveRoomPage(Activity activity, Bundle bundle) {
        return new BrowserRoomModeCallback(activity, bundle);
    }

    /**
     * Both views arrive, but only one reaches the adapter: the SurfaceView when
     * useSurfaceConnectMic() is true, otherwise the TextureView. The other view is not touched
     * here. Both constructors take liveRoomHost before delegateManager, which is the reverse of
     * this method's parameter order.
     */
    @Override
    public ConnectMicCallback createMediaAdapter(Activity activity, SurfaceView surfaceView, TextureView textureView, DelegateManager delegateManager, LiveRoomHost liveRoomHost) {
        // The flag is read on every call and not cached, so it decides the class for each new
        // adapter.
        if (ConstantSwitches.useSurfaceConnectMic()) {
            return new ConnectMicDelegate(activity, surfaceView, liveRoomHost, delegateManager);
        }
        return new TextureConnectMicAdapter(activity, textureView, liveRoomHost, delegateManager);
    }

    @Override
    public TaskCenterAdapter getTaskCenterAdapter() {
        return new TaskCenterAdapterImpl();
    }

    /**
     * The flag picks PrimaryMicAdapter when true and DefaultMicAdapter otherwise. Both are built
     * from the Activity alone.
     */
    @Override
    public MicAdapter createMicAdapter(Activity activity) {
        if (ConstantSwitches.usePrimaryMicAdapter()) {
            return new PrimaryMicAdapter(activity);
        }
        return new DefaultMicAdapter(activity);
    }

    @Override
    public PartyRoomDelegate getPartyRoomHelper() {
        return new PartyRoomDelegateImpl();
    }

    /**
     * Callers get a new FlutterBridgeHandler seen through the CoreConfig interface.
     */
    @Override
    public CoreConfig getCoreConfig() {
        return new FlutterBridgeHandler();
    }

    @Override
    public SongSheetManager getSongSheetPresenter() {
        return SongSheetManager.getInstance();
    }

    /**
     * The parameter is typed Object, so the type test below is the only thing that decides whether
     * an editor is made.
     */
    @Override
    public SongSheetEditor createSongSheetEditor(Object obj) {
        // instanceof is false for null and for any object that does not implement
        // IFAStreamPusherManager. Both cases fall through to return null.
        if (obj instanceof IFAStreamPusherManager) {
            return new SoundSongSheetEditor((IFAStreamPusherManager) obj);
        }
        return null;
    }

    @Override
    public SongSheetHelper getSongSheetHelper() {
        return new SongSheetHelperImpl();
    }

    @Override
    public RoomEventMarker getLiveRoomFeatures() {
        return new RoomEventMarkerImpl();
    }

    @Override
    public ChatMessageCallback getLiveRoomPresenter() {
        return null;
    }

    @Override
    public MsgDialogHelper getMsgCenterHelper() {
        return null;
    }

    /**
     * The same Activity and TaskProgress serve both task-center methods: this one builds a
     * TaskItemHolderImpl and createTaskCenterTask builds a TaskPageListenerImpl.
     */
    @Override
    public TaskItemHolder createTaskCenterAdapter(Activity activity, TaskProgress progress) {
        return new TaskItemHolderImpl(activity, progress);
    }

    @Override
    public TaskPageListener createTaskCenterTask(Activity activity, TaskProgress progress) {
        return new TaskPageListenerImpl(activity, progress);
    }

    @Override
    public GameVideoListener createMiniGameAdapter(Activity activity) {
        return new GameVideoListenerImpl(activity);
    }

    /**
     * The returned FragmentFactory is a new ChooseSongFragmentFactory.
     */
    @Override
    public FragmentFactory getRoomMessageHelper() {
        return new ChooseSongFragmentFactory();
    }

    /**
     * entrance and activity are passed on unchanged, so UtilFunctionsFactory.create alone decides
     * which UtilFunctions comes back.
     */
    @Override
    public UtilFunctions createUtilFunctions(int entrance, Activity activity) {
        return UtilFunctionsFactory.create(entrance, activity);
    }
}
