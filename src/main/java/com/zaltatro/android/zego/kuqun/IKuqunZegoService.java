/*
 * Binder-facing contract for the group live-stream engine: its methods start and stop the engine,
 * record and push the user's own stream, pull and mix other streams, set capture, play and music
 * volumes, play chorus songs and pass numbered orders with their reads. Every method declares
 * RemoteException as a binder call. The nested Stub only gives an implementation its binder
 * identity; it overrides no onTransact and has no Proxy, so the methods are reached by direct
 * calls on the object rather than by transactions.
 */
package com.zaltatro.android.zego.kuqun;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.android.zego.IZegoInitListener;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

/**
 * The Zego live engine as ZegoService serves it and ZegoServiceUtil calls it: init, push and pull of
 * the group live streams, volumes, chorus playback and the numbered orders (onZegoOrder and the
 * get...ByOrder reads).
 */
public interface IKuqunZegoService extends IInterface {
    boolean isZegoPlayInit() throws RemoteException;
    /**
     * Initialization returns nothing; its outcome comes back through zegoInitListener.
     */
    void initZegoHardWare(int sdkAppID, IZegoInitListener zegoInitListener) throws RemoteException;
    /**
     * Takes the state listener that stream events are sent to and returns the implementation's
     * boolean answer.
     */
    boolean startRecordWithZego(long roomID, SdkInitParam sdkMixParam, IKuqunZegoStateListener listener) throws RemoteException;
    void startPlayMixStream(int kugouId, SdkInitParam sdkMixParam, boolean isP2p, IKuqunZegoStateListener stateListener) throws RemoteException;
    void release() throws RemoteException;
    void setZegoStateListener(IKuqunZegoStateListener listener) throws RemoteException;
    int acceptogeterLive(String userId, String appId, int state, boolean para) throws RemoteException;
    void retryLoginRoomAndStartLive() throws RemoteException;
    void playSongWithChorusMediaPlayer(String songHash, String mid, int audioId, long songProgress, long songDuration) throws RemoteException;
    void setChorusPlayVolume(float volume) throws RemoteException;
    void stopSelfPublish() throws RemoteException;
    boolean getIsPublishing() throws RemoteException;
    boolean getIsNeedPublishing() throws RemoteException;
    boolean enableMic(boolean enable) throws RemoteException;
    void askTogetherLive(int type, String playUrl, int height) throws RemoteException;
    void cancelAskTogetherLive() throws RemoteException;
    void setMusicVolume(int musicVolume) throws RemoteException;
    void stopLivingUser(String userId) throws RemoteException;
    void setPlayVolume(int mPlayVolume) throws RemoteException;
    void addPlayVolume(int playVolume) throws RemoteException;
    int getStreamVolume() throws RemoteException;
    int getMusciCollectVolume() throws RemoteException;
    void setDebugutilInt(int type) throws RemoteException;
    void sendCustomCommand(long userId, String roomID, String customContent) throws RemoteException;
    void sendMetaDataForZego(int type, String metaStr) throws RemoteException;
    String getZegoPlaySound() throws RemoteException;
    boolean isLineLiving() throws RemoteException;
    boolean isMemberLivePlaying() throws RemoteException;
    int getZegoActiveStreamCount() throws RemoteException;
    void resumeZegoLive() throws RemoteException;
    void pauseZegoLive() throws RemoteException;
    void muteSomeOne(int micId, long userId, boolean isMuted) throws RemoteException;
    int stopZegoMediaPlay(boolean stop) throws RemoteException;
    boolean controlZegoCaptureVolume(boolean mute) throws RemoteException;
    void controlZegoPlayVolume(int volume) throws RemoteException;
    void controlZegoPKStream(boolean enable, String payloadStr) throws RemoteException;
    void releaseZegoPKStream(int streamIndex) throws RemoteException;
    boolean isCloseCapture() throws RemoteException;
    void startLinkSdkAndPush(int mAnchorLayoutType, IKuqunZegoStateListener mZegoStateListener, SdkInitParam sdkInitParam, boolean blankMix) throws RemoteException;
    /**
     * Numbered-order calls: type selects the action and the long, int and String (or the Bundle in
     * onZegoOrder2) carry its parameters, so adding an action needs no new interface method.
     */
    int onZegoOrder(int type, long zegoOrderLong, int zegoOrderInt, String zegoOrderStr) throws RemoteException;
    int onZegoOrder2(int type, long zegoOrderLong, Bundle fxZegoOrderBundle) throws RemoteException;
    /**
     * Read-side counterparts of the orders, each returning one value of the named type for the
     * given type and request arguments.
     */
    String getZegoStrByOrder(int type, int zegoInt, int requestInt, String requestStr) throws RemoteException;
    int getZegoIntByOrder(int type, int zegoInt, int requestInt, String requestStr) throws RemoteException;
    long getZegoLongByOrder(int type, int zegoInt, int requestInt, String requestStr) throws RemoteException;
    void onRecordSoundByPlayer(int soundLen, int sampleRate, byte[] buffer) throws RemoteException;
    void notifyZegoDownloaded(String url) throws RemoteException;

    /**
     * Base of the service binder. asInterface gives the implementation living in this process; a
     * binder of another process yields null, so callers treat the service as not bound.
     */
    abstract class Stub extends Binder implements IKuqunZegoService {
        /**
         * Interface token that attachInterface registers and queryLocalInterface looks up; both
         * must use this same string.
         */
        public static final String DESCRIPTOR = "com.zaltatro.android.zego.kuqun.IKuqunZegoService";

        public Stub() {
            // Registers this object so that queryLocalInterface on its own binder returns it,
            // which is how asInterface finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IKuqunZegoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the registered implementation is returned as is, with no
            // parceling.
            if (local instanceof IKuqunZegoService) {
                return (IKuqunZegoService) local;
            }
            // A binder object that itself implements the interface is accepted too.
            return binder instanceof IKuqunZegoService ? (IKuqunZegoService) binder : null;
        }

        /**
         * The Stub is its own binder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
