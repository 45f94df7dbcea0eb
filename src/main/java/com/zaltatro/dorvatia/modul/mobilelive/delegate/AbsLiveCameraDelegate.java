package com.zaltatro.dorvatia.modul.mobilelive.delegate;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.virtualavatar.AvatarDataCallback;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity.VirtualAvatarSaveData;

/**
 * The camera stream of the task PK screen as the virtual avatar sees it: the avatar drawn over the
 * face in the camera picture, dressed, shown and hidden.
 */
public interface AbsLiveCameraDelegate {

    /** The role's emoticon model (full screen mode). */
    void applyAvatarSaveData(VirtualAvatarSaveData data);

    /** The face config and the two images of an anime face (VIP room mode). */
    void applyImagePair(String config, Bitmap faceBackground, Bitmap unrecognized);

    /** Dresses the avatar in the role and keeps it; callback hears the start and end of the load. */
    void saveAvatar(VirtualAvatarSaveData data, AvatarDataCallback callback);

    void showAvatar();

    void hideAvatar();

    /** The avatar follows the face in the camera picture. */
    void enableAnimoji();

    void disableAnimoji();

    /** The avatar takes the face state the engine tracked. */
    void addEffect(EngineState state);

    /** The avatar stops following the tracked face. */
    void stopAvatar();

    void applyMaterialColor(MaterialType type, String color);

    /** The preview surface the camera picture is drawn on as well. */
    void bindPreviewSurface(FAPreviewSurface surface);

    // ---- the star player view's gestures and messages (AbsStarPlayerView) ----

    /** A one-finger drag over the star player: dx, dy pixels since the last drag event. */
    void setFaceSlim(float dx, float dy);

    /** A pinch over the star player: factor against the pinch's start (1 is no change). */
    void setSmoothLevel(float factor);

    /** A pinch starts over the star player. */
    void clearEffects();

    /** The pinch over the star player ended. */
    void switchCamera();

    /** How much of the avatar's body shows: 0 all of it, 11 half. */
    void setBeautyMode(int mode);

    /** Dresses the avatar in the star material (its file is on disk). */
    void applyStarMaterial(AbsStarMaterialEntity entity);

    /** The position that the star player's index message (402) carries. */
    void setCameraFacing(int position);

    /** The next avatar picture goes to callback. */
    void applyFilter(CaptureCallback callback);
}
