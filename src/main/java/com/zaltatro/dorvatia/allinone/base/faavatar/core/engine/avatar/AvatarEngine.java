/*
 * Wraps an AvatarLibrary instance so callers can render an avatar over an input texture, drive its
 * expression and head pose from face-detection results, and load, recolor and remove model,
 * background and material resources. Almost every public method does its work in a Runnable posted
 * to the GlThread singleton, so library calls and the material map are only touched from those
 * posted tasks. The constructor starts a shader unzip task, and the library itself is initialized
 * lazily inside drawFrame once that unzip has set shaderPath. drawFrame blocks the caller until
 * the posted render finishes, and release wakes any caller still waiting before destroying the
 * library. Resource loads report 0 or -1 through an optional AvatarCallback.
 */
package com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.avatar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.avatar.AvatarLibrary;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.AvatarUtils;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.GlThread;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.privoZo.android.facedetect.FaceAttribute;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 数字人引擎
 */
public class AvatarEngine {

    private static final String TAG = "KGAvatarEngine";

    /**
     * Base camera position, which also serves as the origin for the offsets applied in
     * setCameraPreset.
     */
    public static final float[] DEFAULT_CAMERA_POSITION = new float[]{0.0f, 140.0f, 110.0f};
    public static final float[] DEFAULT_LOOK_AT = new float[]{0.0f, 0.0f, 0.0f};

    /**
     * Passed unchanged to AvatarLibrary.init, so it only takes effect if set before the first
     * frame that initializes the library.
     */
    private int deviceLevel;
    private String shaderPath;
    /**
     * Chooses the head-pose path in drawFrame (1 uses the 106-point variant) and whether camera Z
     * is clamped (0 enables clamping); it is also passed to init.
     */
    private int avatarType;

    /**
     * Size seen on the previous drawFrame; 0 until the first frame, which suppresses a resize on
     * that first frame.
     */
    private int viewWidth, viewHeight;

    /**
     * Monitor used to hand the render result from the GL task back to the caller blocked in
     * drawFrame; release also notifies on it.
     */
    private final Object lock = new Object();


    /** 当前形象 */
    private int modelStyle = 1;
    /** 当前形象相机最新位置高度偏移 */
    private float translateY;
    /** 当前形象路径 */
    private String basicModelPath;
    /** 当前背景路径 */
    private String backgroundPath;
    /** 当前是否已经初始化SDK */
    private boolean libraryInitialized;
    /**
     * At most one loaded resource per material type, holding the type id the library returned so
     * it can later be removed or recolored; every access in this class happens inside a posted
     * runnable.
     */
    private final HashMap<MaterialType, ResourceItem> materialsByType = new HashMap<>();

    private final AvatarLibrary avatarLibrary;




    /**
     * Updated by applyCameraLookAt after each camera move; getCameraPosition returns a copy of it.
     */
    private float[] cameraPosition = Arrays.copyOf(DEFAULT_CAMERA_POSITION, 3);; //相机当前位置
    /**
     * Never reassigned in this class, so getInitialCameraPosition always returns the default
     * position.
     */
    private float[] initialCameraPosition = Arrays.copyOf(DEFAULT_CAMERA_POSITION, 3);; //相机初始位置


    /**
     * Throws if the native library reports itself unavailable, so a constructed engine always has
     * a usable AvatarLibrary; the camera is snapped to the default position with zero duration
     * before the shader unzip is queued.
     */
    public AvatarEngine() throws Exception {
        avatarLibrary = new AvatarLibrary();
        if(!avatarLibrary.isAvailable()) { //SDK lib初始化失败
            throw new Exception("AvatarLibrary init error");
        }
        //默认移动一下
        float[] ps = cameraPosition;
        avatarLibrary.moveCamera(ps[0], ps[1], ps[2], 0);
        unzipShaders();
    }


    /**
     * Unpacks the bundled shader zip into the app cache on the GL thread with priority, so it is
     * queued ahead of ordinary posts; shaderPath stays null on failure, and drawFrame then never
     * initializes the library.
     */
    private void unzipShaders() {
        GlThread.getInstance().postWithPriority(new Runnable() {
            @Override
            public void run() {
                Context context = AvatarFacade.getInstance().getConfig().getContext();
                String absolutePath = context.getCacheDir().getAbsolutePath() + "/KgAvatarRes/shader";
                Logger.debug(TAG, "unZipShaderFiles absolutePath:" + absolutePath);
                boolean unZipped = AvatarUtils.unzipAsset(context, "kg_avatar/kg_avatar_res.zip", absolutePath);
                shaderPath = unZipped ? absolutePath : null;

            }
        },true);
    }


    public void setDeviceLevel(int deviceLevel) {
        this.deviceLevel = deviceLevel;
    }


    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }


    /**
     * Posts one render step and, when postIfRunning returns 0, blocks on lock until the step
     * notifies; otherwise nothing waits and the input texture id is returned unchanged. The result
     * travels through the one-element array because the anonymous Runnable can only capture
     * effectively final locals.
     */
    public int drawFrame(final int inputTexture, final int viewWidth, final int viewHeight, final LandmarkSet landmarkSet) {
        final int[] res = {inputTexture};
        synchronized (lock) {
            int result = GlThread.getInstance().postIfRunning(new Runnable() {
                @Override
                public void run() {
                    // Initialization is retried on every frame until it succeeds, because
                    // libraryInitialized is set only after init returns without throwing.
                    if (!libraryInitialized && !TextUtils.isEmpty(shaderPath)) {
                        try {
                            Logger.debug(TAG, "drawFrame mAvatarLib.init" + " mShaderPath:" + shaderPath + "  width:" + viewWidth + "  height:" + viewHeight + "  mDeviceLevel:" + deviceLevel + "  mAvatarType:" + avatarType);
                            avatarLibrary.init(shaderPath, viewWidth, viewHeight, deviceLevel, avatarType);
                            libraryInitialized = true;
                        } catch (Exception e) {
                            Logger.error(TAG, "KGAvatarEngine init error:" + Log.getStackTraceString(e));
                        }
                    }
                    //宽和高都发生变化时才重新设置渲染尺寸
                    if (AvatarEngine.this.viewWidth != 0 && AvatarEngine.this.viewWidth != viewWidth) {
                        // Resize happens only when both dimensions change from a nonzero earlier
                        // size: 720x1280 to 1080x1920 resizes, while 720x1280 to 720x1600 does
                        // not.
                        if (AvatarEngine.this.viewHeight != 0 && AvatarEngine.this.viewHeight != viewHeight) {
                            avatarLibrary.resize(viewWidth, viewHeight);
                        }
                    }
                    AvatarEngine.this.viewWidth = viewWidth;
                    AvatarEngine.this.viewHeight = viewHeight;
                    // Face data arrives in the landmark set's tag; any other tag type, a null set,
                    // or an empty result array skips expression and pose updates, and only the
                    // first face is used.
                    if (landmarkSet != null && landmarkSet.tag instanceof FaceAttribute.FaceDetResult[]) {
                        FaceAttribute.FaceDetResult[] faceResults = (FaceAttribute.FaceDetResult[]) landmarkSet.tag;
                        if (faceResults.length > 0) {
                            FaceAttribute.FaceDetResult faceResult = faceResults[0];
                            avatarLibrary.updateExpression(faceResult.expression);
                            // Pitch is offset by 6 and negative values are then halved: raw -10
                            // becomes -4 and then -2, while raw -2 becomes 4 and stays. Only the
                            // non-PnP branch uses this adjusted value.
                            float pitch = faceResult.pitch + 6.0f;
                            if (pitch < 0f) {
                                pitch = pitch * 0.5f;
                            }
                            if (AvatarEngine.this.avatarType == 1) {
                                // The PnP pose needs exactly 106 points, flattened into 212 floats
                                // as interleaved x,y pairs; with any other count no pose update
                                // happens for this frame.
                                if (faceResult.pointArray106 != null && faceResult.pointArray106.length == 106) {
                                    float[] pointArray106 = new float[faceResult.pointArray106.length * 2];
                                    int j = 0;
                                    for (FaceAttribute.FacePoint point : faceResult.pointArray106) {
                                        pointArray106[j++] = point.getX();
                                        pointArray106[j++] = point.getY();
                                    }
                                    avatarLibrary.updateHeadPosePnp(pointArray106, viewWidth, viewHeight, faceResult.pitch, -faceResult.yaw, faceResult.roll);
                                }
                            } else {
                                avatarLibrary.updateHeadPose(pitch, -faceResult.yaw, faceResult.roll);
                            }
                        }
                    }
                    res[0] = avatarLibrary.render(inputTexture);
                    // Taking lock here cannot complete until the caller has entered wait(), which
                    // releases the monitor, so the notify cannot be sent before the caller is
                    // waiting.
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }, true);
            if (result == 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return res[0];
    }



    /**
     * An empty path fails at once with -1 on the calling thread; otherwise the gender is set
     * before loading, and only a positive type id counts as success. On success the background
     * path, vertical offset and material map are reset and modelStyle takes the gender value,
     * which changes the offsets setCameraPreset picks. The callback runs on the GL thread.
     */
    public void setBasicModel(final String modelDirPath, final int gender,final AvatarCallback callback) {
        Logger.debug(TAG, "KGAvatarEngine setBasicModel modelDirPath:" + modelDirPath);
        if (TextUtils.isEmpty(modelDirPath)) {
            processCallback(callback, -1);
            Logger.debug(TAG, "setBasicModel modelDirPath is Empty，then return");
            return;
        }
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                avatarLibrary.setAvatarGender(gender);
                int resTypeId = loadResource(modelDirPath);
                if (resTypeId > 0) {
                    basicModelPath = modelDirPath;
                    backgroundPath = null;
                    translateY = 0;
                    modelStyle = gender;
                    materialsByType.clear();
                    Logger.debug(TAG, "setBasicModel load basic model success");
                } else {
                    Logger.debug(TAG, "setBasicModel load basic model fail, typeId:" + resTypeId);
                }
                processCallback(callback, resTypeId > 0 ? 0 : -1);
            }
        });
    }



    /**
     * 设置背景，如果path和已使用的背景一致，则直接不重新load
     */
    public void setBackgroundFromPath(final String path, final AvatarCallback callback) {
        Logger.debug(TAG, "KGAvatarEngine setBackgroundFromPath "+"  path:"+path);
        // The path is recorded before the load is posted, so a second call with the same path
        // reports 0 at once without loading again; an empty path reports -1.
        if (TextUtils.isEmpty(path) || TextUtils.equals(path, backgroundPath) ) {
            //如果是空的，直接失败; 如果是重复的，跳过load
            processCallback(callback, TextUtils.isEmpty(path) ? -1 : 0);
            return;
        }
        backgroundPath = path;

        loadBackground(path, callback);
    }


    /**
     * Unlike setBackgroundFromPath, this neither checks nor updates backgroundPath, so every call
     * reloads.
     */
    public void setBackground(String path, AvatarCallback callback) {
        if (TextUtils.isEmpty(path)) {
            processCallback(callback, -1);
            return;
        }

        loadBackground(path, callback);
    }

    /**
     * An empty path means removal: any stored material of this type is dropped from the map and
     * from the library, and the callback gets 0 even if nothing was stored. A non-empty path is
     * loaded and stored only when the returned type id is positive.
     */
    public void applyMaterial(final MaterialType type, final String path, final AvatarCallback callback) {
        Logger.debug(TAG, "KGAvatarEngine applyMaterial type:" + type + "   path:" + path);
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ResourceItem currentResourceItemByType = materialsByType.get(type);
                Logger.debug(TAG, "KGAvatarEngine applyMaterial currentResourceItemByType:" + currentResourceItemByType);
                int resTypeId = 0;
                if (TextUtils.isEmpty(path)) {
                    if (currentResourceItemByType != null) {
                        materialsByType.remove(type);
                        removeResource(currentResourceItemByType.typeId);
                    }
                    processCallback(callback, 0);
                    return;
                } else {
                    resTypeId = loadResource(path);
                    Logger.debug(TAG, "KGAvatarEngine applyMaterial，loadResource resTypeId:" + resTypeId + "  type:" + type + "  path:" + path);
                    if (resTypeId > 0) {
                        materialsByType.put(type, new ResourceItem(path, resTypeId));
                        Logger.debug(TAG, "KGAvatarEngine applyMaterial mAllMaterialResItemMap size:" + materialsByType.size());
                    }
                }
                processCallback(callback, resTypeId > 0 ? 0 : -1);
            }
        });
    }

    /**
     * A null type returns without posting; an unknown type is logged and ignored on the GL thread.
     */
    public void removeMaterial(final MaterialType type) {
        if (type == null) {
            return;
        }
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ResourceItem currentResItem = materialsByType.remove(type);
                Logger.debug(TAG, "KGAvatarEngine removeMaterial currentResourceItemByType:" + currentResItem + "   type:" + type);
                if (currentResItem == null) {
                    Logger.debug(TAG, "KGAvatarEngine removeMaterial，没有加载过此类资源: type " + type.name());
                    return;
                }
                removeResource(currentResItem.typeId);
            }
        });
    }

    /**
     * Each stored resource is removed from the library before the map is emptied; null entries are
     * skipped.
     */
    public void clearMaterials() {
        Logger.debug(TAG, "KGAvatarEngine clearMaterials");
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for(ResourceItem item : materialsByType.values()) {
                    if(item == null) {
                        continue;
                    }
                    removeResource(item.typeId);
                }
                materialsByType.clear();
            }
        });
    }


    /**
     * Only materials already loaded for this type can be recolored; only the first color string is
     * used.
     */
    public void changeMaterialColor(final MaterialType type, final String... rgbValue) {
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ResourceItem currentResourceItem = materialsByType.get(type);
                if (currentResourceItem == null) {
                    Logger.debug(TAG, "KGAvatarEngine changeMaterialColor，没有加载过此类资源: type " + type.name());
                    return;
                }
                applyColorPreset(currentResourceItem.typeId, rgbValue);
            }
        });
    }


    /**
     * Recolors resource type id 1 directly, without going through the material map.
     */
    public void setColorPreset(final String... rgbValue) {
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                applyColorPreset(1, rgbValue);
            }
        });
    }

    /**
     * @param cameraPreset 视角切换预设
     */
    public void setCameraPreset(final int cameraPreset) {
        // The offset is added to DEFAULT_CAMERA_POSITION, not to the current position, and the
        // move always lasts 0.6. For example, with modelStyle 1, preset 0 gives x=2, y=-40, z=150,
        // so the target is {2, 100, 260}; preset 10 with modelStyle 1 gives {-3, -10, 110}. A
        // preset not listed keeps only the x offset, giving {2, 140, 110} or {-2, 140, 110}.
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //按预设在默认相机位置上做偏移
                float x = modelStyle == 1 ? 2 : -2;
                float y = 0, z = 0;
                switch (cameraPreset) {
                    case 0:
                        y = modelStyle == 1 ? -40 : -60;
                        z = 150;
                        break;
                    case 3:
                        y = -30;
                        z = 66;
                        break;
                    case 6:
                        y = modelStyle == 1 ? 12 : 2;
                        z = 26;
                        break;
                    case 11:
                        y = modelStyle == 1 ? 12 : 2;
                        z = 26;
                        break;
                    case 10:
                        if (modelStyle == 1) {
                            x -= 5;
                            z = 0;
                            y = -150;
                        } else {
                            x += 5;
                            y = -165;
                            z = -35;
                        }
                        break;
                    case 9:
                        y = -100;
                        z = 54;
                        break;
                }
                float[] pos = new float[]{DEFAULT_CAMERA_POSITION[0] + x, DEFAULT_CAMERA_POSITION[1] + y, DEFAULT_CAMERA_POSITION[2] + z};
                applyCameraLookAt(pos, 0.6f);
            }
        });
    }


    /**
     * 上下移动
     */
    public void translateVertically(final float factor) {
        // Offsets accumulate: two calls with 5 send rotate(0, 10, 0). setBasicModel resets the
        // total to 0.
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                translateY += factor;
                avatarLibrary.rotate(0, translateY, 0);
            }
        });
    }

    /**
     * The code is mapped on the calling thread before posting; codes not in the table reach pinch
     * as -1.
     */
    public void setParameter(final int resourceType, final float factor) {
        int mappedType = mapResourceType(resourceType);
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                avatarLibrary.pinch(mappedType, factor);
            }
        });
    }

    public void setAction(final String actionName) {
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                avatarLibrary.loadSTPinchProfile(actionName);
            }
        });
    }

    /**
     * The caller's array is modified in place by clamping before the move, and then copied into
     * cameraPosition.
     */
    public void setCameraPosition(final float[] position, final float duration) {
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                clampCameraPosition(position);
                applyCameraLookAt(position, duration);
            }
        });
    }


    /**
     * NaN entries become 0 first, so for avatarType 0 a NaN Z ends up at the minimum: NaN to 0,
     * then clamped to 50. Z is kept within 50 to 260 only for avatarType 0.
     */
    private void clampCameraPosition(float[] position) {
        sanitizeFloats(position);
        if (this.avatarType == 0) {
            float maxZ = 260F;
            float minZ = 50F;
            if (position[2] < minZ) {
                position[2] = minZ;
            } else if (position[2] > maxZ) {
                position[2] = maxZ;
            }
        }
    }

    private void sanitizeFloats(float[] floatArray) {
        if (floatArray == null || floatArray.length <= 0) {
            return;
        }
        for (int i = 0; i < floatArray.length; i++) {
            if (Float.isNaN(floatArray[i])) {
                floatArray[i] = 0f;
            }
        }
    }

    /**
     * Arrays shorter than three elements are ignored entirely, so neither the library nor
     * cameraPosition changes.
     */
    private void applyCameraLookAt(float[] position, float duration) {
        if (position != null && position.length >= 3) {
            Logger.debug(TAG, "innerSetCameraLookAt position:" + Arrays.toString(position));
            avatarLibrary.moveCamera(position[0], position[1], position[2], duration);
            System.arraycopy(position, 0, cameraPosition, 0, 3);
        }
    }


    /**
     * Returns copies so callers cannot alter the stored positions.
     */
    public float[] getCameraPosition() {
        return Arrays.copyOf(cameraPosition,3);
    }

    public float[] getInitialCameraPosition() {
        return Arrays.copyOf(initialCameraPosition,3);
    }




    private void loadBackground(final String path,final AvatarCallback callback) {
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int resTypeId = loadResource(path);
                processCallback(callback,resTypeId > 0 ? 0 : -1);
            }
        });
    }


    /**
     * Paths ending in .zip are first expanded with AvatarUtils.unzipResource, and an empty result
     * fails. The library's type id is returned as is, and callers treat only positive values as
     * success. Any exception is logged and reported as -1.
     */
    private int loadResource(String path) {
        try {
            Logger.debug(TAG, "KGAvatarEngine loadResource path:" + path);
            String finalPath = path;
            if (!TextUtils.isEmpty(finalPath) && finalPath.endsWith(".zip")) {
                finalPath = AvatarUtils.unzipResource(finalPath);
            }
            if (TextUtils.isEmpty(finalPath)) {
                return -1;
            }
            Logger.debug(TAG, "KGAvatarEngine loadResource res path:" + finalPath);
            int resTypeId = avatarLibrary.loadResource(finalPath, false, "p");
            Logger.debug(TAG, "KGAvatarEngine loadResource res end，typeId:" + resTypeId);
            return resTypeId;
        } catch (Exception e) {
            Logger.error(TAG, "KGAvatarEngine loadResource error:" + Log.getStackTraceString(e));
        }
        return -1;
    }



    private void removeResource(final int resourceTypeId) {
        Logger.debug(TAG, "KGAvatarEngine removeResource resTypeId:" + resourceTypeId);
        avatarLibrary.removeResource(resourceTypeId);
    }


    /**
     * A null or empty color list does nothing; extra entries beyond the first are ignored.
     */
    private void applyColorPreset(int resourceTypeId, String... rgbValue) {
        if (rgbValue != null && rgbValue.length > 0) {
            int color = AvatarUtils.parseColor(rgbValue[0]);
            avatarLibrary.changeColor(resourceTypeId, color);
        }
    }


    public void setDebugEnabled(boolean debugEnabled) {
    }

    /**
     * Waiters blocked in drawFrame are woken before the library is destroyed, so a caller is not
     * left waiting on a render task that will not run. Materials are dropped from the map without
     * individual removeResource calls, because destroy follows.
     */
    public void release() {
        Logger.debug(TAG, "KGAvatarEngine release");
        GlThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
                materialsByType.clear();
                avatarLibrary.destroy();
            }
        });
    }


    /**
     * A null callback is skipped, and exceptions thrown by the callback are logged rather than
     * propagated, so the posted task that called it still finishes.
     */
    private void processCallback(AvatarCallback callback, final int errorCode) {
        if (callback != null) {
            try {
                //目前只有0和-1
                callback.onResult(errorCode);
            } catch (Exception e) {
                Logger.error(TAG, "processCallback error:" + Log.getStackTraceString(e));
            }
        }
    }


    /**
     * Translates caller-facing resource codes into the ids passed to pinch; several codes share a
     * target, for example 302 and 901 both give 6, and 201 and 1003 both give 10. Unknown codes
     * give -1.
     */
    private int mapResourceType(int sdkType) {
        int internalType = -1;
        switch (sdkType) {
            case 201:
                internalType = 10;
                break;
            case 802:
                internalType = 5;
                break;
            case 302:
            case 901:
                internalType = 6;
                break;
            case 301:
            case 902:
                internalType = 7;
                break;
            case 1001:
                internalType = 8;
                break;
            case 1002:
                internalType = 9;
                break;
            case 1003:
                internalType = 10;
                break;
            case 1004:
                internalType = 11;
                break;
            case 701:
                internalType = 0;
                break;
            case 101:
                internalType = 5;
                break;
            case 801:
                internalType = 4;
                break;
            default:
                internalType = -1;
                break;
        }

        return internalType;
    }



    /**
     * Pairs a loaded path with the library type id returned for it; the path is used only in
     * toString for logging.
     */
    private static class ResourceItem {
        public String path;
        public int typeId;
        public ResourceItem(String path, int typeId) {
            this.path = path;
            this.typeId = typeId;
        }

        @Override
        public String toString() {
            return "ResourceItem{" +
                    "resourcePath='" + path + '\'' +
                    ", resourceTypeId=" + typeId +
                    '}';
        }
    }

}
