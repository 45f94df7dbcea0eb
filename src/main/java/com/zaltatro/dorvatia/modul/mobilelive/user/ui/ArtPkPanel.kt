/*
 * Declares the operations a host uses to drive a camera-effects and avatar panel, with no
 * behaviour of its own. Callers can clear each effect layer separately, apply materials, makeup,
 * stickers, motions and saved avatar data, and adjust the avatar by scale, drag and pinch. They
 * also feed raw frames or data, bind a preview surface, control the camera, preview and effects,
 * and ask whether a face is detected or recording is on. Results of capture, cut-view, save and
 * stream operations come back through callback or listener parameters, because every method except
 * the two queries returns nothing.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame.FrameCallback
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig
import com.zaltatro.dorvatia.flutter.FlutterMotionEntity
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate
import com.zaltatro.dorvatia.virtualavatar.AvatarDataCallback
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity

interface ArtPkPanel { 
    /**
     * Each clear operation takes no argument, so an implementation must decide itself what state
     * it resets.
     */
    fun clearEffects()
    fun clearStickers()
    fun clearMakeup()
    fun clearFilters()
    fun clearBeauty()
    fun clearAvatar()
    fun clearAvatarCache()
    fun onScale(scale: Float)
    /**
     * A drag on the avatar: the larger of the two moves wins.
     */
    fun onDrag(deltaX: Float, deltaY: Float)
    fun setMaterialIntensity(type: Int, material: String, intensity: Float)
    /**
     * The bitmap result is not returned; the FrameCallback argument is the only channel back to
     * the caller.
     */
    fun requestCutView(bitmap: Bitmap, callback: FrameCallback)
    fun applyMaterial(type: MaterialType, path: String)
    fun pinch(state: EngineState)
    fun applyMakeup(item: BeautyMakeupItem)
    fun bindPreviewSurface(surface: FAPreviewSurface)
    fun startGenderDetection(path: String, config: EffectConfig)
    fun applyStarMaterial(entity: AbsStarMaterialEntity)
    /**
     * The parameter is nullable, so null is a legal argument that implementations must handle.
     */
    fun setStreamListener(listener: DoubleStreamDelegate?)
    fun applyEffectParam(param: EffectParam)
    fun applyAvatarSaveData(data: VirtualAvatarDecorateEntity.VirtualAvatarSaveData)
    /**
     * Saving reports through the AvatarDataCallback, since the method itself returns nothing.
     */
    fun saveAvatar(data: VirtualAvatarDecorateEntity.VirtualAvatarSaveData, listener: AvatarDataCallback)
    fun applyStickerRange(key: String, width: Int, height: Int, range: Int)
    fun applyMotion(key: String, width: Int, height: Int, motion: FlutterMotionEntity)
    fun applyImagePair(key: String, bitmap: Bitmap, mask: Bitmap)
    fun captureImage(callback: CaptureCallback)
    fun onRawFrame(data: ByteArray)
    fun pushData(data: ByteArray)
    fun setZegoAudioVolume(volume: Float)
    fun setMirror(mirror: Boolean)
    fun pauseEffects()
    fun resumeEffects()
    fun setFaceDetection(enabled: Boolean)
    fun setFlashEnabled(enabled: Boolean)
    fun removeMaterial(materialType: Int)
    fun setCameraFacing(facing: Int)
    fun release()
    fun startPreview()
    fun stopPreview()
    /**
     * These are the only two methods that return a value; every other call is fire-and-forget from
     * the caller's side.
     */
    fun isFaceDetected(): Boolean
    fun isRecording(): Boolean
    fun stopPinch()
}
