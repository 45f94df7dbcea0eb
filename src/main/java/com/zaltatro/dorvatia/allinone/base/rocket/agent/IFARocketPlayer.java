package com.zaltatro.dorvatia.allinone.base.rocket.agent;

import android.view.SurfaceView;

/**
 * The rocket (3D gift) player of the render engine. Scene elements and animations are entities
 * named by a long; resources are named by their resource id string. The int results are the
 * engine's codes, 0 on success.
 */
public interface IFARocketPlayer {

    void rebindView(SurfaceView surfaceView);

    int createAnimationWithResId(String resId, long[] elementEntities);

    int loadAnimationResource(long animationEntity);

    int playAnimation(long animationEntity, long[] elementEntities, int speed, IFARocketAnimationCallBack callBack);

    void addLoop(long animationEntity, int loops);

    int createSceneElementWithType(int type, long[] outEntity);

    int loadResourceWithResId(String resId, long elementEntity);

    int assembleResourceWithResId(String resId, long elementEntity);

    void unloadResourceWithResId(String resId, long elementEntity);

    void destroyByEntity(long entity);

    void destroy();

    void onEnterBackground();

    void onEnterForeground();

    void takeRocketScreenShot(int width, int height, IFARocketScreenShotCallBack callBack);

    void setSceneElementColorFactor(String resId, long elementEntity, int red, int green, int blue);

    void clearSceneElementColorFactor(String resId, long elementEntity);

    void setPortraitOrCharacterTextureWithImageData(long elementEntity, boolean portrait, byte[] imageData,
                                                    IFARocketSetPortraitOrCharacterTextureCallBack callBack);

    void clearPortraitOrCharacterTexture(long elementEntity, boolean portrait);

    void setSoundVolume(float volume);

    /** Told when an animation begins, goes on to its next loop and completes. */
    interface IFARocketAnimationCallBack {
        void onPlayBegin(long animationEntity, int code);

        void onPlayNext(long animationEntity, int code);

        void onPlayComplete(long animationEntity, int code);
    }

    /** Told the screenshot image (RGBA, width by height) or its failure. */
    interface IFARocketScreenShotCallBack {
        void onScreenShotComplete(byte[] data, int width, int height);

        void onScreenShotFail();

        void onScreenShotPrepare(byte[] data, int width, int height);
    }

    /** Told whether the portrait or character texture was set. */
    interface IFARocketSetPortraitOrCharacterTextureCallBack {
        void onComplete(boolean success, byte[] imageData, int width, int height);
    }
}
