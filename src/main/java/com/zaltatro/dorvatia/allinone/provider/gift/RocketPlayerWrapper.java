/*
 * Adapts an IFARocketPlayer to the VideoEncoder2 interface, so that DiyGiftEngine's preview
 * listener and its callers work only with that interface. Each method forwards its arguments, in
 * order, to one player method and returns the player's int result where there is one. The three
 * methods that take a listener wrap it in a new anonymous player callback that relays player
 * events to listener methods. The wrapper holds no state beyond the player reference.
 */
package com.zaltatro.dorvatia.allinone.provider.gift;

import android.view.SurfaceView;

import com.zaltatro.dorvatia.allinone.adapter.gift2.VideoEncoder2;
import com.zaltatro.dorvatia.allinone.base.rocket.agent.IFARocketPlayer;

public class RocketPlayerWrapper implements VideoEncoder2 {
    /**
     * No method null-checks this reference, so the constructor needs a real player. DiyGiftEngine
     * only wraps a non-null build result and reports an error otherwise.
     */
    private IFARocketPlayer player;

    public RocketPlayerWrapper(IFARocketPlayer player) {
        this.player = player;
    }

    @Override
    public void setSurfaceView(SurfaceView surface) {
        player.rebindView(surface);
    }

    @Override
    public int createAnimationWithResId(String surface, long[] ids) {
        return player.createAnimationWithResId(surface, ids);
    }

    @Override
    public int loadAnimationResource(long startTime) {
        return player.loadAnimationResource(startTime);
    }

    @Override
    public int playAnimation(long endTime, long[] effect, int path, StatusListener listener) {
        // A fresh callback is built on each call. The player's begin and complete events reach
        // listener.onProgress and listener.onComplete with both numbers passed through unchanged.
        return player.playAnimation(endTime, effect, path, new IFARocketPlayer.IFARocketAnimationCallBack() {
            @Override
            public void onPlayBegin(long l, int i) {
                listener.onProgress(l, i);
            }

            @Override
            public void onPlayNext(long l, int i) {
                listener.onError(l, i);
            }

            @Override
            public void onPlayComplete(long l, int i) {
                listener.onComplete(l, i);
            }
        });
    }

    @Override
    public void setAnimationSpeed(long endTime, int effect) {
        player.addLoop(endTime, effect);
    }

    @Override
    public int createSceneElement(int type, long[] animations) {
        return player.createSceneElementWithType(type, animations);
    }

    @Override
    public int loadResource(String surface, long startTime) {
        return player.loadResourceWithResId(surface, startTime);
    }

    @Override
    public int assembleResource(String surface, long startTime) {
        return player.assembleResourceWithResId(surface, startTime);
    }

    @Override
    public void unloadResource(String surface, long startTime) {
        player.unloadResourceWithResId(surface, startTime);
    }

    @Override
    public void destroyEntity(long startTime) {
        player.destroyByEntity(startTime);
    }

    @Override
    public void release() {
        // release calls destroy on the player but keeps the reference, so any call made after
        // release still reaches the destroyed player.
        player.destroy();
    }

    @Override
    public void pause() {
        // pause and resume map to the player's background and foreground notifications, which
        // keeps the wrapper usable from host lifecycle callbacks.
        player.onEnterBackground();
    }

    @Override
    public void resume() {
        player.onEnterForeground();
    }

    @Override
    public void takeScreenShot(int type, int timeout, DataListener listener) {
        // A new callback is created per request. On completion the image bytes and both ints go
        // straight to listener.onData, and the prepare event goes to listener.onFrame with the
        // same arguments.
        player.takeRocketScreenShot(type, timeout, new IFARocketPlayer.IFARocketScreenShotCallBack() {
            @Override
            public void onScreenShotComplete(byte[] bytes, int i, int i1) {
                listener.onData(bytes, i, i1);
            }

            @Override
            public void onScreenShotFail() {
                listener.onStart();
            }

            @Override
            public void onScreenShotPrepare(byte[] bytes, int i, int i1) {
                listener.onFrame(bytes, i, i1);
            }
        });
    }

    @Override
    public void setResourceColor(String surface, long startTime, int endTime, int timeoutMs, int type) {
        player.setSceneElementColorFactor(surface, startTime, endTime, timeoutMs, type);
    }

    @Override
    public void clearResourceColor(String surface, long startTime) {
        player.clearSceneElementColorFactor(surface, startTime);
    }

    @Override
    public void setPortraitOrCharacterTextureWithImageData(long startTime, boolean type, byte[] data, SampleListener listener) {
        // The callback's flag, bytes and two ints are handed unchanged to listener.onSample when
        // the player reports completion.
        player.setPortraitOrCharacterTextureWithImageData(startTime, type, data, new IFARocketPlayer.IFARocketSetPortraitOrCharacterTextureCallBack() {
            @Override
            public void onComplete(boolean b, byte[] bytes, int i, int i1) {
                listener.onSample(b, bytes, i, i1);
            }
        });
    }

    @Override
    public void clearPortraitOrCharacterTexture(long startTime, boolean pcm) {
        player.clearPortraitOrCharacterTexture(startTime, pcm);
    }

    @Override
    public void setScale(float speed) {
        player.setSoundVolume(speed);
    }
}
