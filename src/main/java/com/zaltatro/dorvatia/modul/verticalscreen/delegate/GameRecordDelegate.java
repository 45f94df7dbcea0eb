/*
 * Manages a bound recording service and the screen-capture permission for mobile game streaming.
 * The constructor binds the service at once; calls that need the service (connect, push, stop) do
 * nothing until onServiceConnected has stored it. Pushing data needs both the service and a
 * MediaProjection obtained through the permission manager, which only exists after
 * startMobileGame. A listener set before binding completes is held here and handed to the service
 * once it connects, and onDestroy unbinds only if the bind call succeeded.
 */
package com.zaltatro.dorvatia.modul.verticalscreen.delegate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.VerticalScreenConstant;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.permission.GamePermissionManager;
import com.zaltatro.dorvatia.modul.verticalscreen.service.GameRecordService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手游录制服务连接  代理
 */
public class GameRecordDelegate extends LiveViewerBaseDelegate {

    /**
     * Null until onServiceConnected receives a GameRecordBinder; every service call below checks
     * it first.
     */
    private GameRecordService recordService;
    /**
     * Result of bindService, so onDestroy unbinds only a connection that was actually requested.
     */
    private boolean bound;
    /**
     * Created lazily by startMobileGame and reused on later calls, so permission state survives
     * repeated requests.
     */
    private GamePermissionManager mobileGameManager;

    /**
     * Holds a listener registered before the service connected; it gets onConnected and is passed
     * to the service on connect.
     */
    private GameRecordListener listener;

    public void setRecordListener(GameRecordListener gameRecordListener) {
        // Once the service is bound the listener goes straight to it and is not stored in the
        // field, so connect and disconnect callbacks keep using any earlier stored listener.
        if (this.recordService != null) {
            this.recordService.setRecordListener(gameRecordListener);
        } else {
            listener = gameRecordListener;
        }
    }

    public void startConnect(int mServerType, String mServerAddr, int mServerPort) {
        Log.i("GameRecordDelegate", "startConnect");
        if (this.recordService != null) {
            // Ignored if the service has not connected yet; the local protocol version is always
            // sent with the address.
            this.recordService.startConnect(mServerType, mServerAddr, mServerPort, VerticalScreenConstant.getProtocolVersion());
        }
    }

    public void startPushData() {
        Log.i("GameRecordDelegate", "startPushData");
        // A MediaProjection exists only after the permission flow in startMobileGame has succeeded
        // through onActivityResult.
        if (mobileGameManager != null && mobileGameManager.getMediaProjection() != null && recordService != null) {
            recordService.startPushData(mobileGameManager.getMediaProjection());
        }
    }

    public void stopRecord() {
        if (recordService != null) {
            recordService.stopRecord();
        }
    }

    /**
     * Returns 0 when supportverlist holds the local protocol version, otherwise -1 if the local
     * version is above protocolver and 1 if not. Example: list [3,4], local 5, protocolver 4 gives
     * -1; protocolver 6 gives 1. A missing list counts as empty, a missing protocolver reads as 0,
     * and a non-integer entry makes the cast throw.
     */
    public static int checkProtocolVersion(String str) throws Exception {
        JSONObject jSONObject = new JSONObject(str);
        List arrayList = new ArrayList();
        JSONArray optJSONArray = jSONObject.optJSONArray("supportverlist");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                arrayList.add((Integer) optJSONArray.get(i));
            }
        }
        return !arrayList.contains(Integer.valueOf(VerticalScreenConstant.getProtocolVersion())) ? VerticalScreenConstant.getProtocolVersion() > jSONObject.optInt("protocolver") ? -1 : 1 : 0;
    }

    private Intent mIntent;
    private int gameType;

    public GameRecordDelegate(Activity activity, LiveViewerHelper liveViewerHelper, int gameType) {
        super(activity, liveViewerHelper);
        this.gameType = gameType;
        startGameService();
    }

    private void startGameService() {
        Log.d("GameRecordDelegate", "startGameService");
        mIntent = new Intent(getActivity7(), GameRecordService.class);
        mIntent.putExtra("type", gameType);
        // BIND_AUTO_CREATE creates the service if needed; the type extra carries the game type
        // given to the constructor.
        bound = getActivity7().bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.debug("GameRecordDelegate", "MobileGameDelegate: onServiceConnected: ");
            // Any other binder type leaves recordService null, so the delegate stays inert.
            GameRecordService.GameRecordBinder binder = service instanceof GameRecordService.GameRecordBinder ?
                    (GameRecordService.GameRecordBinder) service : null;

            if (binder != null) {
                recordService = binder.getService();
                if(listener!=null){
                    listener.onConnected();
                    recordService.setRecordListener(listener);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.debug("GameRecordDelegate", "MobileGameDelegate: onServiceDisconnected: ");
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    public void startMobileGame(GamePermissionManager.ProjectionCallback mobileGameDelegate) {
        if (mobileGameManager == null) {
            mobileGameManager = new GamePermissionManager(getActivity7(), mobileGameDelegate);
            // Turning off auto-request means the permission request starts only from the explicit
            // call below.
            mobileGameManager.setAutoRequest(false);
        }
        mobileGameManager.requestPermission();
    }


    /**
     * Must be forwarded from the activity so the permission manager can receive the projection
     * result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mobileGameManager != null) {
            mobileGameManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isGameReady() {
        return mobileGameManager != null && mobileGameManager.getMediaProjection() != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bound) {
            // Clearing the flag keeps a second onDestroy from unbinding twice.
            getActivity7().unbindService(serviceConnection);
            bound = false;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mobileGameManager != null) {
            mobileGameManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public interface GameRecordListener {
        void onRecordStart();

        void onRecordProgress(int mServerAddr, int mServerPort);

        void onRecordStop();

        void onConnected();

        void onDisconnected();
    }
}
