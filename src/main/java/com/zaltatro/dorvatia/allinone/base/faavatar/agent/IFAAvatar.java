package com.zaltatro.dorvatia.allinone.base.faavatar.agent;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.DetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

import java.util.ArrayList;

/**
 * Agent for an avatar engine. AvatarFacade.createAvatar hands out one shared instance until it is
 * destroyed or released.
 */
public interface IFAAvatar {

    void setMaterial(String materialPath);

    void setEngineConfig(EngineConfig config);

    void setBundle(MaterialType materialType, String bundlePath);

    void setBinaries(String... strings);

    void setEngineState(EngineState engineState);

    void setCallback(AvatarCallback callback);

    int start();

    void release();

    void pause();

    void startRecord(String outputVideoPath, int quality, AvatarCallback callback);

    void cancelRecord();

    int init(int width, int height, int maxDetectNum);

    void setDetectInterval(int detectIntervalMS);

    void setScore(int index, float score);

    LandmarkSet process(DetectBuffer detectBuffer);

    void loadResources(ArrayList<String> localPaths);

    void setPercent(float percent);

    void setKneadParams(float[] kneadArray, float[] dingkanArray, float[] photoHeadKneadArray, float restoreParamU);

    void addResource(String localPath);

    void removeResource(String localPath);

    void replaceResource(String localPath);

    void setModel(String modelPath);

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

    /**
     * Plain int constants grouped under an annotation type. Nothing here stops callers from
     * passing other values.
     */
    @interface AvatarType {
        int NONE = 0;
        int WHOLE_AVATAR = 1;
        int ANIMOJI_AVATAR = 2;
        int ANIME_FACE = 3;
    }

    /**
     * Same pattern as AvatarType: int constants only, with no checking of passed values.
     */
    @interface Gender {
        int GENDER_NONE = 0;
        int GENDER_MALE = 1;
        int GENDER_FEMALE = 2;
    }

}
