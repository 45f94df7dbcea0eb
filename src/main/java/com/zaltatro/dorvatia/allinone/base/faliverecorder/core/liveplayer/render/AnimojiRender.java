/*
 * Extends the stream renderer with an avatar mode that enableAnimoji and disableAnimoji switch on
 * and off. While the mode is on, detect runs face tracking through the avatar. onDrawFrame then
 * replaces the camera texture with the avatar render, or, when no face is found, with a mosaic and
 * a no-face toast. processBeauty runs the inherited beauty pass with makeup off, or skips it after
 * a mosaic. While the mode is off, all three defer to the parent. onDrawFrame and processBeauty
 * share the per-frame drawMosaic flag. Avatar settings from callers are posted to the GL thread
 * with queueEvent and dropped when the view or the avatar is missing.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.IFAAvatar;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.GlViewSetup;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.VideoEffect.senseme.MosaicRenderHelper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.VideoEffect.senseme.VirtualNoFaceToastHelper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.AbsStarActionEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.InitCallback;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AnimojiRender extends StreamRender {

    /**
     * Read by detect, onDrawFrame and processBeauty to choose between the avatar path and the
     * parent's path; written only by the synchronized enableAnimoji and disableAnimoji.
     */
    private boolean useAnimoji = false;
    private IFAAvatar mAvatar;
    private MosaicRenderHelper mosaicRenderHelper;
    private VirtualNoFaceToastHelper mNoFaceToastHelper;
    /**
     * Holds the last buffer accepted by the avatar branch of detect.
     */
    private TrackedDetectBuffer mLastCameraBuffer;
    /**
     * Toggled by showAvatar and hideAvatar; when false, frames without a face pass through with
     * the camera texture instead of a mosaic.
     */
    private boolean showMosaic = true;
    // 是否绘制了mosaic
    private boolean drawMosaic;

    private InitCallback mOuterCallback;   // 外层的初始化结果回调

    public AnimojiRender(GLSurfaceView view, Context context, GLSurfaceView.Renderer renderer) {
        super(view,context,renderer);
        // The avatar exists from construction, so the settings methods can queue work before
        // enableAnimoji; disableAnimoji swaps in a new instance.
        mAvatar = createAnimojiAvatar();
        mNoFaceToastHelper = new VirtualNoFaceToastHelper(context);
    }

    private IFAAvatar createAnimojiAvatar(){
        // Every avatar this class uses comes from this factory call, both at construction and in
        // disableAnimoji.
        IFAAvatar animojiAvatar = AvatarFacade.getInstance().createAvatar(2);
        return animojiAvatar;
    }

    @Override
    protected void setupGL(GLSurfaceView view, GLSurfaceView.Renderer renderer) {
        // Overrides the parent's GL setup hook with a binding through GlViewSetup.
        GlViewSetup.getInstance().bindView(view, renderer);
    }



    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
    }

    @Override
    public LandmarkSet detect(TrackedDetectBuffer trackedDetectBuffer, int degree, int imageMode) {
        if (useAnimoji){
            // With the mode on, a missing avatar, buffer or data yields null rather than falling
            // back to the parent's detection; onDrawFrame then treats the frame as having no face.
            if (mAvatar != null && trackedDetectBuffer!=null && trackedDetectBuffer.getData()!=null) {
                mLastCameraBuffer = trackedDetectBuffer;
                LandmarkSet ret = mAvatar.detect(trackedDetectBuffer);
                // Passes the raw frame data and the avatar's landmarks to the inherited
                // detectExtra before returning the landmarks.
                detectExtra(trackedDetectBuffer.getData(), ret);

                return ret;
            } else {
                return null;
            }
        } else {
            return super.detect(trackedDetectBuffer, degree, imageMode);
        }
    }

    @Override
    public int onDrawFrame(int inputTexId, LandmarkSet landmarkSet, int[] out) {
        // Reset on every frame so that processBeauty only sees a mosaic drawn for the most recent
        // frame.
        drawMosaic = false;
        int outputTexId = inputTexId;

        if (useAnimoji) {

            boolean showNoFaceTipsToast = false;
            if (landmarkSet != null && landmarkSet.size > 0) {
                // The avatar renders only when detection found landmarks; a null set or a size of
                // 0 skips rendering and counts as no face.
                int tid = mAvatar.render(inputTexId, mImageWidth, mImageHeight);
                // tid=inputTexId 时无人脸，不渲染虚拟人
                if (inputTexId == tid) {
                    showNoFaceTipsToast = true;
                } else {
                    mNoFaceToastHelper.onHasFace();
                    outputTexId = tid;
                }
            } else {
                showNoFaceTipsToast = true;
            }
            // With no face and showMosaic on, the camera input is replaced by a mosaic of it, and
            // the no-face toast is triggered; the helper is created the first time it is needed.
            // With showMosaic off, the camera texture passes through unchanged.
            if (showNoFaceTipsToast && showMosaic) {
                drawMosaic = true;
                if (mosaicRenderHelper == null) {
                    mosaicRenderHelper = new MosaicRenderHelper();
                }
                mNoFaceToastHelper.showNoFaceTipsToast();
                outputTexId = mosaicRenderHelper.genMosaicTexture(mImageWidth, mImageHeight, inputTexId);
            }
        }

        // Whatever texture was chosen (avatar, mosaic or camera) goes through the parent's
        // drawing, so all three take the same downstream path.
        return super.onDrawFrame(outputTexId, landmarkSet,out);
    }

    @Override
    public int processBeauty(int inputTexId, LandmarkSet faceInfo, int[] out) {

        // drawMosaic was set by the last onDrawFrame; when a mosaic was drawn, the input is
        // returned without any beauty pass.
        if (drawMosaic){
            return inputTexId;
        }

        if (useAnimoji) {
            if (mControlEffect != null) {
                // Makeup is switched off only for this one parent pass and restored right after,
                // so the avatar frame gets beauty without makeup while the non-avatar path keeps
                // it. Without mControlEffect the input is returned untouched.
                mControlEffect.switchMakeupEnable(false);
                int ret = super.processBeauty(inputTexId, faceInfo, out);
                mControlEffect.switchMakeupEnable(true);
                return ret;
            } else {
                return inputTexId;
            }
        } else {
            return super.processBeauty(inputTexId,faceInfo,out);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The avatar is released but stays referenced. The mosaic helper, by contrast, is
        // destroyed and nulled, so onDrawFrame recreates it when it is next needed.
        if (mAvatar != null) {
            mAvatar.release();
        }
        if (mosaicRenderHelper != null) {
            mosaicRenderHelper.destroy();
            mosaicRenderHelper = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setInitCallback(InitCallback callback) {
        mOuterCallback = callback;
    }

    @Override
    public void changeSticker(final String filePath, final int gender, final AvatarCallback callback) {
        // Without a view the callback gets -1 at once; the same -1 is reported from the GL thread
        // if the avatar is null when the event runs.
        if (mGLSurfaceView == null) {
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.setSticker(filePath, gender, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(-1);
                    }
                }
            }
        });
    }

    @Override
    public void setAvatarBackgroundFromPath(final String path) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.setBackground(path);
                }
            }
        });
    }


    @Override
    public void preloadAnimation(final String path) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.preloadAnimation(path);
                }
            }
        });
    }

    @Override
    public void setAvatarAnimation(final String path) {

        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.setAnimation(path);
                }
            }
        });

    }

    @Override
    public void setAvatarListAnimation(final List<AbsStarActionEntity> list) {

        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    // A null or empty list is ignored and null entries are skipped; for example,
                    // three entries with one null pass two local paths, in their original order.
                    if (list != null && list.size()!= 0) {

                        ArrayList<String> resList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            AbsStarActionEntity entity = list.get(i);
                            if (entity != null) {
                                resList.add(entity.localPath);
                            }
                        }

                        mAvatar.setAnimationList(resList);
                    }
                }
            }
        });

    }

    @Override
    public void applyMaterial(final MaterialType materialType, final String path) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.applyMaterial(materialType, path);
                }
            }
        });
    }

    @Override
    public void removeMaterial(final MaterialType materialType) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.removeMaterial(materialType);
                }
            }
        });
    }

    @Override
    public void clearMaterials() {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.clearMaterials();
                }
            }
        });
    }

    @Override
    public void changeMaterialColor(final MaterialType materialType, final String... colors) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.changeMaterialColor(materialType, colors);
                }
            }
        });
    }

    @Override
    public void changeSkinColor(final String... skinColor) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.changeSkinColor(skinColor);
                }
            }
        });
    }

    @Override
    public void setFacingMode(final int mode) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.setFacingMode(mode);
                }

            }
        });
    }

    @Override
    public void setCameraLookAt(final float[] position, final float[] target, final float fov) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    // The up vector is fixed to positive Y, so callers set only the eye position,
                    // the target and the field of view.
                    mAvatar.setCameraLookAt(position, target, new float[]{0.0f, 1.0f, 0.0f}, fov);
                }
            }
        });
    }

    @Override
    public void updateBoneControllerInfo(final int index, final float info) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.updateBoneControllerInfo(index, info);
                }
            }
        });
    }

    @Override
    public void getPinchConfig(final EngineConfig config) {
        if (mGLSurfaceView == null) {
            return;
        }

        // The call on config runs later on the GL thread, so whatever the avatar does with it has
        // not happened when this method returns.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.getPinchConfig(config);
                }
            }
        });
    }

    @Override
    public void loadPinchConfig(final String configPath) {
        if (mGLSurfaceView == null) {
            return;
        }

        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.loadPinchConfig(configPath);
                }
            }
        });
    }

    @Override
    public float[] getCurrentPosition() {
        // Read directly on the calling thread, unlike the queued setters; returns null when there
        // is no avatar.
        return mAvatar == null ? null : mAvatar.getCurrentPosition();
    }

    @Override
    public float[] getCurrentTarget() {
        return mAvatar == null ? null : mAvatar.getCurrentTarget();
    }

    @Override
    synchronized public void enableAnimoji() {
        // The flag is set before the callback is installed. The callback reads mOuterCallback only
        // when a result arrives, so a callback given to setInitCallback after this call still
        // receives the result.
        useAnimoji = true;
        if (mAvatar != null) {
            mAvatar.setCallback(new AvatarCallback() {
                @Override
                public void onResult(int resultCode) {
                    if (mOuterCallback != null) {
                        mOuterCallback.onInitialized(resultCode);
                    }
                }
            });
        }
    }

    @Override
    synchronized public void disableAnimoji() {
        useAnimoji = false;
        if (mAvatar != null) {
            // The old avatar goes back to AvatarFacade and a new one is created, so the next
            // enableAnimoji starts with a new avatar; that avatar has no result callback until
            // enableAnimoji installs one.
            AvatarFacade.getInstance().releaseAvatar(mAvatar);
            mAvatar = createAnimojiAvatar();
        }

    }

    @Override
    public void pinch(EngineState state) {
        // Unlike the settings methods, pinch, stopPinch and loadPinchConfigFromBuffer call the
        // avatar directly on the caller's thread.
        if (mAvatar != null) {
            mAvatar.pinch(state);
        }
    }

    @Override
    public void stopPinch() {
        if (mAvatar != null) {
            mAvatar.stopPinch();
        }
    }

    @Override
    public void loadPinchConfigFromBuffer(String config) {
        if (mAvatar != null) {
            mAvatar.loadPinchConfigFromBuffer(config);
        }
    }

    @Override
    public void showAvatar() {
        if (mAvatar != null) {
            // showMosaic changes only when an avatar exists; hiding the avatar also turns off the
            // no-face mosaic, so frames without a face show the camera texture.
            showMosaic = true;
            mAvatar.show();
        }
    }

    @Override
    public void hideAvatar() {
        if (mAvatar != null) {
            showMosaic = false;
            mAvatar.hide();
        }
    }

}
