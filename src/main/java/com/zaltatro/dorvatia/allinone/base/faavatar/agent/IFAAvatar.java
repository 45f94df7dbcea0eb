/*
 * Declares what an avatar offers: loading materials, bundles, resources and animations; face
 * tracking and detection into a LandmarkSet; recording; drawing over an input texture; camera and
 * bone control; and face shaping (pinch) settings. AvatarFacade.createAvatar returns an instance,
 * which is later released through release or the facade.
 */
package com.zaltatro.dorvatia.allinone.base.faavatar.agent;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.DetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

import java.util.ArrayList;

public interface IFAAvatar {

    void setMaterial(String materialPath);

    void setEngineConfig(EngineConfig config);

    void setBundle(MaterialType materialType, String bundlePath);

    /**
     * Takes any number of paths, including none.
     */
    void setBinaries(String... strings);

    void setEngineState(EngineState engineState);

    void setCallback(AvatarCallback callback);

    int start();

    void release();

    void pause();

    void startRecord(String outputVideoPath, int quality, AvatarCallback callback);

    void cancelRecord();

    /**
     * Overload of init that takes a frame size and a detection count and returns a result code
     * directly, where init(AvatarCallback) reports its result through the callback.
     */
    int init(int width, int height, int maxDetectNum);

    /** Starts the face tracker; the result code comes to the callback. */
    void init(AvatarCallback callback);

    /** Expression weights of the tracked face in a width x height frame; null without a face. */
    float[] getLandmarks(int width, int height);

    /** Head rotation (pitch, yaw, roll) of the tracked face; null without a face. */
    float[] getHeadRotation(int width, int height);

    void setDetectInterval(int detectIntervalMS);

    void setScore(int index, float score);

    /**
     * Takes one frame buffer and returns the landmarks found in it; detect has the same signature.
     */
    LandmarkSet process(DetectBuffer detectBuffer);

    void loadResources(ArrayList<String> localPaths);

    void setPercent(float percent);

    void setKneadParams(float[] kneadArray, float[] dingkanArray, float[] photoHeadKneadArray, float restoreParamU);

    void addResource(String localPath);

    void removeResource(String localPath);

    void replaceResource(String localPath);

    void setModel(String modelPath);

    /**
     * Takes several paths for one material type, where setBundle takes a single path.
     */
    void setBundles(MaterialType type, String... paths);

    void clearMaterial(MaterialType type);

    void setFreshAvatarDress(boolean bFreshAvatarDress);

    float[] getKneadArray();

    float[] getPhotoHeadKneadArray();

    float[] getHeadParams(int width, int height);

    float[] getHeadBounds(int width, int height);

    void show();

    void hide();

    void reset();

    boolean isReady();

    void setVoice(int voice);

    /** Finds the face in one frame (another name of process). */
    LandmarkSet detect(DetectBuffer detectBuffer);

    void setUse240Points(boolean use240Points);

    void setSticker(String filePath, int gender, AvatarCallback callback);

    void setBackground(String path);

    void preloadAnimation(String path);

    void setAnimation(String path);

    void setAnimations(ArrayList<String> paths);

    void setAnimationList(ArrayList<String> paths);

    void applyMaterial(MaterialType type, String path);

    void removeMaterial(MaterialType type);

    void clearMaterials();

    void changeMaterialColor(MaterialType type, String... colors);

    void changeSkinColor(String... colors);

    void setFacingMode(int mode);

    void setCameraLookAt(float[] eye, float[] center, float[] up, float fovy);

    void updateBoneControllerInfo(int index, float value);

    /** The avatar drawn over the input texture; returns the texture drawn into. */
    int render(int inputTexture, int width, int height);

    /** The kind of avatar drawn (AvatarType). */
    void setAvatarType(int avatarType);

    int getAvatarType();

    float[] getCurrentPosition();

    float[] getCurrentTarget();

    void rotate(float angle);

    void pinch(EngineState state);

    void stopPinch();

    void loadPinchConfig(String config);

    void loadPinchConfigFromBuffer(String config);

    /** Reports the current pinch (face shaping) settings through config. */
    void getPinchConfig(EngineConfig config);

    /**
     * Constant holder for avatar kinds, numbered 0 to 3 with NONE as 0; setAvatarType and
     * getAvatarType use these int values.
     */
    @interface AvatarType {
        int NONE = 0;
        int WHOLE_AVATAR = 1;
        int ANIMOJI_AVATAR = 2;
        int ANIME_FACE = 3;
    }

    /**
     * Gender codes, with 0 for none, 1 for male and 2 for female; setSticker takes its gender as
     * one of these ints.
     */
    @interface Gender {
        int GENDER_NONE = 0;
        int GENDER_MALE = 1;
        int GENDER_FEMALE = 2;
    }

}
