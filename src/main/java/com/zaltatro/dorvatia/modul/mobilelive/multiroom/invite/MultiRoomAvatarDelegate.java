package com.zaltatro.dorvatia.modul.mobilelive.multiroom.invite;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.virtualavatar.AvatarDataCallback;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity.VirtualAvatarSaveData;

/**
 * The camera stream of the multi room (talent show) screen as the virtual avatar sees it: the
 * avatar drawn over the face in the camera picture, dressed, shown and hidden.
 */
public interface MultiRoomAvatarDelegate {

    /** The role's emoticon model (full screen mode). */
    void applyAvatarSaveData(VirtualAvatarSaveData data);

    /** The face config and the two images of an anime face (VIP room mode). */
    void applyImagePair(String config, Bitmap faceBackground, Bitmap unrecognized);

    /** Dresses the avatar in the role; callback hears the start and end of the load. */
    void loadAvatar(VirtualAvatarSaveData data, AvatarDataCallback callback);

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
    void setPreviewSurface(FAPreviewSurface surface);

    // ---- the star player view's gestures and messages (AbsStarPlayerView, talent show mode) ----

    /** A one-finger drag over the star player: dx, dy pixels since the last drag event. */
    void scroll(float dx, float dy);

    /** A pinch over the star player: factor against the pinch's start (1 is no change). */
    void scale(float factor);

    /** A pinch starts; scale calls follow until onScaleEnd. */
    void onScaleBegin();

    void onScaleEnd();

    /** How much of the avatar's body shows: 0 all of it, 11 half. */
    void setLayoutMode(int mode);

    /** Dresses the avatar in the star material (its file is on disk). */
    void applyStarMaterial(AbsStarMaterialEntity entity);

    /** The position that the star player's index message (402) carries. */
    void setIndex(int index);

    /** The next avatar picture goes to callback. */
    void record(CaptureCallback callback);
}
