/*
 * Renders an anime-face effect on the GL thread. onSurfaceCreated builds an AnimeFaceEffect and
 * keeps it twice: as the BeautyFaceProcessor used for detection and settings, and, wrapped in
 * BeautyKuGouControl, as the renderer used on each frame. detect hands camera buffers to the
 * processor, and onDrawFrame passes a lazily created blank texture of the image size through the
 * renderer. Each setter posts its work with queueEvent so it runs on the GL thread, and drops it
 * if the processor is gone by then. onPause and onDestroy free the texture and the effect, and
 * because both references are cleared the next onSurfaceCreated builds a new effect.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.GlViewSetup;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.BeautyKuGouControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.IBeautyEffectControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect.AnimeFaceEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceRenderer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AnimeFaceRender extends IRender {
    private Context mContext;
    private int[] mNothingTexture;
    /**
     * Same object as the effect wrapped in mVideoEffect; it is set and cleared together with the
     * renderer, so null here means no effect is alive.
     */
    private BeautyFaceProcessor mAnimeFace;

    private BeautyFaceRenderer mVideoEffect;

    public AnimeFaceRender(GLSurfaceView view, Context context){
        mContext = context;
        mGLSurfaceView = view;
    }

    public AnimeFaceRender(GLSurfaceView view, Context context, GLSurfaceView.Renderer renderer){
        mContext = context;
        mGLSurfaceView = view;
        // Binds the view to the given renderer through GlViewSetup; the two-argument constructor
        // skips this binding.
        GlViewSetup.getInstance().bindView(view, renderer);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The guard stops a repeated surface creation from building a second effect while one is
        // alive; after innerRelease nulls mVideoEffect, the next call builds a new one.
        if (mVideoEffect == null) {
            AnimeFaceEffect animeFace = new AnimeFaceEffect(mContext, 15);
            mAnimeFace = (BeautyFaceProcessor) animeFace;
            mVideoEffect = new BeautyKuGouControl(IBeautyEffectControl.wrapper(animeFace));
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public LandmarkSet detect(TrackedDetectBuffer trackedDetectBuffer, int degree, int imageMode) {
        LandmarkSet landmarkSet = null;
        // Returns null when the buffer, its data or the effect is missing, for example before
        // onSurfaceCreated or after onPause.
        if (trackedDetectBuffer!=null && trackedDetectBuffer.getData()!=null && mAnimeFace != null) {
            landmarkSet = mAnimeFace.detect(trackedDetectBuffer);
        }

        return landmarkSet;
    }

    @Override
    public int onDrawFrame(int inputTexId, LandmarkSet landmarkSet, int[] out) {
            int outputTexId = inputTexId;
            // Allocated once at mImageWidth x mImageHeight on the first draw and then reused;
            // innerRelease deletes it, so the first draw after a pause allocates it again at the
            // current size.
            if (mNothingTexture == null) {
                mNothingTexture = new int[1];
                GlTextureUtils.createTexture(mImageWidth, mImageHeight, mNothingTexture);
            }

            int tempTexId = mNothingTexture[0];
            // The renderer reads the blank texture and writes toward out[0]; out is indexed only
            // when the renderer exists. With no renderer the blank texture id itself is returned,
            // and in either case the result is not derived from inputTexId.
            int tid = mVideoEffect != null ? mVideoEffect.processTexture(tempTexId, mImageWidth, mImageHeight, out[0], landmarkSet) : tempTexId;
            outputTexId = tid;

        return outputTexId;
    }

    @Override
    public void onPause() {
        innerRelease();
    }

    @Override
    public void onDestroy() {
        innerRelease();
    }

    private void innerRelease() {
        // The -1 check skips deleting an id that was never allocated; nulling the array makes
        // onDrawFrame allocate a new texture.
        if (mNothingTexture != null && mNothingTexture[0] != -1) {
            GLES20.glDeleteTextures(1, mNothingTexture, 0);
            mNothingTexture = null;
        }
        if (mVideoEffect != null) {
            mVideoEffect.release();
            mVideoEffect = null;
            // Cleared together with the renderer so that detect and the queued setters do nothing
            // until onSurfaceCreated recreates both.
            mAnimeFace = null;
        }

    }

    @Override
    public void addMainWithPath(final String mainPath, final BeautyFaceProcessor.ProcessCallback callback){
        // Runs on the GL thread, where the effect is used; if the effect was released before the
        // event runs, loadEffect is not called and the callback is never handed on.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null){
                    mAnimeFace.loadEffect(mainPath,callback);
                }
            }
        });


    }

    @Override
    public void addSTModelWithPath(final String stPath){
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null){
                    mAnimeFace.setEffectPath(stPath);
                }
            }
        });

    }

    @Override
    public void setAnimeFaceBgImage(final Bitmap bitmap){
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null){
                    mAnimeFace.setBitmap(bitmap);
                }
            }
        });
    }
    @Override
    public void setUnrecognizedImage(final Bitmap bitmap){
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null){
                    mAnimeFace.outputBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void setAnimeFaceHeadPosInfo(final int x, final int y){
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null){
                    mAnimeFace.setSize(x,y);
                }
            }
        });
    }

    @Override
    public void setAnimeFaceHeadScaleInfo(final float intensity){
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null){
                    mAnimeFace.setIntensity(intensity);
                }
            }
        });
    }
}
