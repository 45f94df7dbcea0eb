/*
 * Implements the avatar interface by keeping state only: setters record their arguments in fields
 * or in the bundle, material and resource collections, and queries answer from that state, or with
 * null or false where tracking would be needed. start and init(int, int, int) return
 * ENGINE_MISSING, and start, init(callback), startRecord and setSticker pass it to a callback
 * through notifyResult. Knead arrays and camera vectors are copied on the way in and out, so
 * callers never share them with the object.
 */
package com.zaltatro.dorvatia.allinone.base.faavatar.agent.impl.avatar;

import com.zaltatro.dorvatia.allinone.base.faavatar.agent.IFAAvatar;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.DetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the avatar engine, which is not rebuilt (see README, engine stand-ins): it keeps
 * the settings it is given, detects and draws nothing, and answers every engine start with
 * {@link #ENGINE_MISSING} (through the callback where there is one). render passes the input
 * texture through unchanged.
 */
public class AvatarImpl implements IFAAvatar {

    /** The result code of every engine operation: there is no engine to run it. */
    public static final int ENGINE_MISSING = -1;

    private int avatarType;
    /**
     * Read only by start; release sets it to null, after which start still returns ENGINE_MISSING
     * but notifies nobody.
     */
    private AvatarCallback callback;
    private EngineConfig engineConfig;
    /**
     * Written by both setEngineState and pinch, so whichever ran last holds.
     */
    private EngineState engineState;
    private String materialPath;
    private String modelPath;
    private String background;
    private String animation;
    private String[] binaries;
    /**
     * One path array per part; a later setBundles or setBundle for the same part replaces the
     * whole array, and the varargs array is kept as passed.
     */
    private final Map<MaterialType, String[]> bundles = new EnumMap<>(MaterialType.class);
    /**
     * Path given to applyMaterial per part; clearMaterial and removeMaterial drop a part from this
     * map and from bundles together.
     */
    private final Map<MaterialType, String> materials = new EnumMap<>(MaterialType.class);
    /**
     * Ordered by first insertion and free of duplicates; addResource, loadResources and
     * preloadAnimation feed it, and removeResource takes from it.
     */
    private final Set<String> resources = new LinkedHashSet<>();
    /**
     * Start empty instead of null so the getters can clone without a check; reset puts them back
     * to empty.
     */
    private float[] kneadArray = new float[0];
    private float[] photoHeadKneadArray = new float[0];
    /**
     * Eye and look-at point as x, y, z; they stay three long because setCameraLookAt copies
     * exactly three values and reset zero-fills in place.
     */
    private float[] position = new float[3];
    private float[] target = new float[3];
    private boolean visible = true;
    private boolean freshAvatarDress;
    private boolean use240Points;
    private int detectInterval;
    private int voice;
    private int facingMode;
    private float percent;
    private String pinchConfig;

    public AvatarImpl(int avatarType) {
        this.avatarType = avatarType;
    }

    @Override
    public void setMaterial(String materialPath) {
        this.materialPath = materialPath;
    }

    @Override
    public void setEngineConfig(EngineConfig config) {
        this.engineConfig = config;
    }

    /**
     * Goes through setBundles with a one-element array, so it replaces earlier paths:
     * setBundles(HAIRSTYLE, a, b) then setBundle(HAIRSTYLE, c) leaves only c.
     */
    @Override
    public void setBundle(MaterialType materialType, String bundlePath) {
        setBundles(materialType, bundlePath);
    }

    @Override
    public void setBinaries(String... strings) {
        this.binaries = strings;
    }

    @Override
    public void setEngineState(EngineState engineState) {
        this.engineState = engineState;
    }

    @Override
    public void setCallback(AvatarCallback callback) {
        this.callback = callback;
    }

    /**
     * The stored callback hears the -1 on the calling thread before start returns it.
     */
    @Override
    public int start() {
        notifyResult(callback);
        return ENGINE_MISSING;
    }

    /**
     * Clears only the callback and the three collections; scalar settings, paths and knead arrays
     * remain, and the object still accepts calls afterwards.
     */
    @Override
    public void release() {
        callback = null;
        bundles.clear();
        materials.clear();
        resources.clear();
    }

    @Override
    public void pause() {
        // nothing runs, so nothing pauses
    }

    @Override
    public void startRecord(String outputVideoPath, int quality, AvatarCallback callback) {
        notifyResult(callback);
    }

    @Override
    public void cancelRecord() {
        // no recording is ever started
    }

    @Override
    public int init(int width, int height, int maxDetectNum) {
        return ENGINE_MISSING;
    }

    @Override
    public void init(AvatarCallback callback) {
        notifyResult(callback);
    }

    /**
     * Like getHeadRotation, getHeadParams, getHeadBounds, process and detect, this returns null,
     * so callers must check each tracking result for null.
     */
    @Override
    public float[] getLandmarks(int width, int height) {
        // no face is tracked
        return null;
    }

    @Override
    public float[] getHeadRotation(int width, int height) {
        return null;
    }

    @Override
    public void setDetectInterval(int detectIntervalMS) {
        this.detectInterval = detectIntervalMS;
    }

    @Override
    public void setScore(int index, float score) {
        // scores tune the detector, which is absent
    }

    @Override
    public LandmarkSet process(DetectBuffer detectBuffer) {
        return null;
    }

    @Override
    public void loadResources(ArrayList<String> localPaths) {
        if (localPaths != null) {
            resources.addAll(localPaths);
        }
    }

    @Override
    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Keeps copies of only the two arrays that getters read back; dingkanArray and restoreParamU
     * are not stored. A null argument leaves the earlier array in place rather than clearing it.
     */
    @Override
    public void setKneadParams(float[] kneadArray, float[] dingkanArray, float[] photoHeadKneadArray, float restoreParamU) {
        if (kneadArray != null) {
            this.kneadArray = kneadArray.clone();
        }
        if (photoHeadKneadArray != null) {
            this.photoHeadKneadArray = photoHeadKneadArray.clone();
        }
    }

    @Override
    public void addResource(String localPath) {
        resources.add(localPath);
    }

    @Override
    public void removeResource(String localPath) {
        resources.remove(localPath);
    }

    /**
     * Removing first moves the path to the end of the insertion order, which add alone would not:
     * with [a, b], replaceResource(a) gives [b, a].
     */
    @Override
    public void replaceResource(String localPath) {
        resources.remove(localPath);
        resources.add(localPath);
    }

    @Override
    public void setModel(String modelPath) {
        this.modelPath = modelPath;
    }

    /**
     * A null type is ignored; null or empty paths are stored for the type as given.
     */
    @Override
    public void setBundles(MaterialType type, String... paths) {
        if (type != null) {
            bundles.put(type, paths);
        }
    }

    @Override
    public void clearMaterial(MaterialType type) {
        if (type != null) {
            bundles.remove(type);
            materials.remove(type);
        }
    }

    @Override
    public void setFreshAvatarDress(boolean bFreshAvatarDress) {
        this.freshAvatarDress = bFreshAvatarDress;
    }

    /**
     * Returns a copy, so edits by the caller never reach the stored array.
     */
    @Override
    public float[] getKneadArray() {
        return kneadArray.clone();
    }

    @Override
    public float[] getPhotoHeadKneadArray() {
        return photoHeadKneadArray.clone();
    }

    @Override
    public float[] getHeadParams(int width, int height) {
        // no head is tracked
        return null;
    }

    @Override
    public float[] getHeadBounds(int width, int height) {
        return null;
    }

    @Override
    public void show() {
        visible = true;
    }

    @Override
    public void hide() {
        visible = false;
    }

    /**
     * Position and target are zeroed in place, keeping length three, while the knead arrays become
     * empty; materials, resources, visibility and other settings are left alone.
     */
    @Override
    public void reset() {
        kneadArray = new float[0];
        photoHeadKneadArray = new float[0];
        Arrays.fill(position, 0f);
        Arrays.fill(target, 0f);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setVoice(int voice) {
        this.voice = voice;
    }

    @Override
    public LandmarkSet detect(DetectBuffer detectBuffer) {
        return process(detectBuffer);
    }

    @Override
    public void setUse240Points(boolean use240Points) {
        this.use240Points = use240Points;
    }

    @Override
    public void setSticker(String filePath, int gender, AvatarCallback callback) {
        notifyResult(callback);
    }

    @Override
    public void setBackground(String path) {
        this.background = path;
    }

    @Override
    public void preloadAnimation(String path) {
        resources.add(path);
    }

    @Override
    public void setAnimation(String path) {
        this.animation = path;
    }

    /**
     * Keeps only the last path, or null for a null or empty list: [p1, p2] sets the animation to
     * p2.
     */
    @Override
    public void setAnimations(ArrayList<String> paths) {
        this.animation = paths == null || paths.isEmpty() ? null : paths.get(paths.size() - 1);
    }

    @Override
    public void setAnimationList(ArrayList<String> paths) {
        setAnimations(paths);
    }

    @Override
    public void applyMaterial(MaterialType type, String path) {
        if (type != null) {
            materials.put(type, path);
        }
    }

    @Override
    public void removeMaterial(MaterialType type) {
        clearMaterial(type);
    }

    @Override
    public void clearMaterials() {
        bundles.clear();
        materials.clear();
    }

    @Override
    public void changeMaterialColor(MaterialType type, String... colors) {
        // colours are drawn by the engine, which is absent
    }

    @Override
    public void changeSkinColor(String... colors) {
        // colours are drawn by the engine, which is absent
    }

    @Override
    public void setFacingMode(int mode) {
        this.facingMode = mode;
    }

    /**
     * Copies the first three values of eye and center; a null or shorter array leaves that vector
     * as it was, and up and fovy are ignored. Example: eye {1, 2, 3, 4} stores {1, 2, 3}.
     */
    @Override
    public void setCameraLookAt(float[] eye, float[] center, float[] up, float fovy) {
        if (eye != null && eye.length >= 3) {
            position = Arrays.copyOf(eye, 3);
        }
        if (center != null && center.length >= 3) {
            target = Arrays.copyOf(center, 3);
        }
    }

    @Override
    public void updateBoneControllerInfo(int index, float value) {
        // bones belong to the engine's skeleton, which is absent
    }

    /**
     * Width and height are ignored; the id returned is the input id itself, so it names no new
     * texture to free.
     */
    @Override
    public int render(int inputTexture, int width, int height) {
        return inputTexture;
    }

    @Override
    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    @Override
    public int getAvatarType() {
        return avatarType;
    }

    @Override
    public float[] getCurrentPosition() {
        return position.clone();
    }

    @Override
    public float[] getCurrentTarget() {
        return target.clone();
    }

    @Override
    public void rotate(float angle) {
        // nothing is drawn to rotate
    }

    @Override
    public void pinch(EngineState state) {
        this.engineState = state;
    }

    @Override
    public void stopPinch() {
        // no pinch runs
    }

    @Override
    public void loadPinchConfig(String config) {
        this.pinchConfig = config;
    }

    @Override
    public void loadPinchConfigFromBuffer(String config) {
        this.pinchConfig = config;
    }

    @Override
    public void getPinchConfig(EngineConfig config) {
        // the pinch settings live in the engine, which is absent: config is left as given
    }

    /**
     * Shared by start, init(callback), startRecord and setSticker; a null callback is skipped, so
     * each of them accepts null.
     */
    private static void notifyResult(AvatarCallback callback) {
        if (callback != null) {
            callback.onResult(ENGINE_MISSING);
        }
    }
}
