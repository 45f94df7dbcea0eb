/*
 * Abstract base for a live panel delegate that extends LiveViewerBaseDelegate and takes on several
 * callback interfaces. Subclasses must implement the abstract capture, beauty, effect, audio,
 * streaming, preview and live controls. The notification hooks (preview, avatar, snapshot, PK and
 * link start and end, mic callbacks) have empty bodies, so a subclass overrides only the ones it
 * needs. The only behavior in this class is the shared effectListener, which turns face-effect
 * events into toasts, statistics events and an EventBus2 post.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.player.liveplayer.VideoEffect.KuGouSticker2DEvent;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame.FrameCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.FaceEffectListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Lifecycle2;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.MultiClanPkInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.flutter.FlutterMotionEntity;
import com.zaltatro.dorvatia.mic.LiveMicCallback;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MobileLiveStudioActivity;
import com.zaltatro.dorvatia.virtualavatar.AvatarDataCallback;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;

/**
 * 直播面板基类，不建议新增引用
 */
@Deprecated
public abstract class LegacyStarLiveView extends LiveViewerBaseDelegate implements Lifecycle2, LiveRoomModeListener, IndexCallback, LiveMicCallback, StarPkBapingDelegate.BapingListener {

    /**
     * Passes the host Activity and viewer helper straight to LiveViewerBaseDelegate; this class
     * adds no state of its own besides effectListener.
     */
    public LegacyStarLiveView(Activity host, LiveViewerHelper live) {
        super(host, live);
    }

    /**
     * This hook and the other non-abstract on-methods have empty bodies, so calling one on a
     * subclass that does not override it has no effect.
     */
    public void onPreviewStart() {

    }

    /**
     * Every abstract control from here on has no default, so each concrete subclass must implement
     * all of them, even if only as a no-op.
     */
    public abstract void setBeautySmooth(float skinData);

    public abstract void setSkinLevels(float whitenLevel, float ruddyLevel);

    public abstract void setFilterIndex(int index);

    public abstract void applyGestureEffect(int gestureData, String path, float probability);

    public void onSnapshotReady(Bitmap snapshot, FrameCallback c) {

    }

    public abstract void applyMaterial(MaterialType materialType, String matPath);

    public void onAvatarReady(EngineState state) {

    }

    public abstract void applyMakeup(BeautyMakeupItem item);

    public void onPreviewSurfaceReady(FAPreviewSurface mPreviewSurface) {

    }

    public abstract void bindTrackingCallback(CaptureCallback captureCallback);

    public abstract void updateArtPkInfo(ArtPkInfo data, boolean withAnim);

    public void onAvatarSaved(VirtualAvatarDecorateEntity.VirtualAvatarSaveData data) {

    }

    public void onAvatarSavedWithCallback(VirtualAvatarDecorateEntity.VirtualAvatarSaveData data, AvatarDataCallback callback) {

    }

    public void updateClanPkInfo(MultiClanPkInfoEntity data) {

    }

    public abstract void applyStarMaterial(AbsStarMaterialEntity star);

    public abstract void applyEffectParam(EffectParam params);

    public abstract void setCompleteCallback(MobileLiveStudioActivity.Callback2 callback);

    public abstract void setAudioVolume(float volume);

    public abstract void onMusicChanged(String songName);

    public abstract void playStickerAnimation(String materialPath, int loopTime, int delayTime, int animGroup);

    public abstract void playFlutterMotion(String materialPath, int loopTime, int delayTime, FlutterMotionEntity flutterMotion);

    public void onShareImagesReady(String snapshot, Bitmap orgBmp, Bitmap cicleBmp) {

    }

    public abstract void applyAnimationEffect(String emoji, EffectConfig config);

    public abstract void setMirror(boolean revers);

    public abstract void sendAudioFrame(byte[] data);

    public abstract void setVolume(float volume);

    public void onEffectSelected(String selectEffect) {

    }

    public abstract void setMute(boolean mute);

    public abstract void sendVideoFrame(byte[] yuv);

    public abstract void setBitrate(int i);

    public abstract void setEarMonitor(boolean enableEarMonitor);

    public void onSwitchCamera(boolean front) {

    }

    public abstract void stopStreaming();

    public abstract View getPreviewView();

    public abstract void startPreview();

    /**
     * isRecording, isStreaming and isMicOn have no default answer here; each subclass reports its
     * own state.
     */
    public abstract boolean isRecording();

    public abstract void stopPreview();

    public abstract boolean isStreaming();

    public abstract boolean isMicOn();

    public abstract void startLive();

    public abstract void stopLive();

    public void onLiveStart() {

    }

    /**
     * Built once per instance and protected, so subclasses can hand out this same listener. Its
     * callbacks call getContext2() when they fire, not when the listener is built.
     */
    protected FaceEffectListener effectListener = new FaceEffectListener() {
        @Override
        public void onDistanceWarning() {
            // The statistics event is logged before the centered toast is shown for each distance
            // warning.
            StatisticsEvents.onEvent(getContext2(), "fx3_star_live_distance_warning_click");
            FxToast.showCenter(getContext2(), "距离屏幕太近了", 1);
        }

        @Override
        public void onFaceNotDetected() {
            // A face that is not detected only shows a toast; no statistics event is logged for
            // it.
            FxToast.show(getContext2(), "摄像头未检测到人脸，无法捕捉面部表情", 0);
        }

        @Override
        public void onSticker2D(int stickerId, int stickerState) {
            // Sticker changes are not handled here. They are posted on the default EventBus2 with
            // the sticker id and state unchanged, so any subscriber can react.
            EventBus2.getDefault().post(new KuGouSticker2DEvent(stickerId, stickerState));
        }

        @Override
        public void onGestureEffect(int gesture, String name) {
            // Gesture effects without a name are dropped, so the statistics event always carries a
            // non-empty name. This event uses the application context rather than getContext2().
            if (TextUtils.isEmpty(name)) {
                return;
            }
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_star_live_gesture_effect_show", String.valueOf(gesture), name);

        }
    };

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isMultiPk() {
        return false;
    }

    /**
     * The PK and link start and end hooks do nothing here; a subclass decides what happens at
     * those points.
     */
    public void onPkStart() {

    }

    public void onPkEnd() {

    }

    public void onLinkStart() {

    }

    public void onLinkEnd() {

    }

    public void onStudioSwitch() {

    }

    //region LiveMicCallback
    @Override
    public void onPeerToPeerLatency(int milliseconds, int timeSource) {

    }

    /**
     * All LiveMicCallback methods in this region have empty bodies, so mic events are ignored
     * unless a subclass overrides the ones it needs.
     */
    @Override
    public void onRecorderError(int errorCode) {

    }

    @Override
    public void onConnectOtherRoomStatus(int state, int roomId) {

    }

    @Override
    public void onAccSyncFinish(int accountId) {

    }

    @Override
    public void onCapturedAudioVADStateUpdate(int state, MicStreamInfo info, int channelType) {

    }

    @Override
    public void onStatistics(MicStatistics statistics) {

    }

    @Override
    public void onRecvCustomCommand(int code, String userId, String cmd) {

    }
    //endregion

}
