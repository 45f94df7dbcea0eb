/*
 * Drives an avatar engine object as one render stage of the live pipeline. The constructor binds
 * the GL view and creates the avatar, and most public setters forward their arguments to that
 * avatar by queuing a Runnable on the GLSurfaceView's GL thread, so engine calls run in the GL
 * context rather than on the caller's thread. Per frame, onDrawFrame lazily allocates an input
 * texture of the configured image size, tracks how long no face has been seen, and returns the
 * texture the avatar renders. Initialization results flow from the avatar callback installed in
 * onSurfaceCreated to the InitCallback given through setInitCallback. onPause frees the texture
 * and releases the avatar, and the texture is recreated on the next frame.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.IFAAvatar;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.GlViewSetup;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.AbsStarActionEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.InitCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AvatarRender extends IRender {
    /**
     * Assigned only in the constructor; the null checks inside each queued task guard every engine
     * call.
     */
    private IFAAvatar mAvatar;
    /**
     * One-element array holding the input texture id. Null means it was never allocated or was
     * freed by onPause or onDestroy, which makes onDrawFrame allocate a new one.
     */
    private int[] mAvatarInTexture;
    /**
     * Read only when the avatar reports its init result, so it may be set before or after
     * onSurfaceCreated, as long as it is set before that result arrives.
     */
    private InitCallback mOuterCallback;

    /**
     * The avatar type is applied right after creation, before any queued task can reach the
     * avatar.
     */
    public AvatarRender(GLSurfaceView glSurfaceView, Context context, GLSurfaceView.Renderer renderer, int avatarType) {
        mGLSurfaceView = glSurfaceView;
        GlViewSetup.getInstance().bindView(glSurfaceView, renderer);

        mAvatar = AvatarFacade.getInstance().createAvatar(1);
        mAvatar.setAvatarType(avatarType);

    }

    @Override
    public void setInitCallback(InitCallback initCallback) {
        this.mOuterCallback = initCallback;
    }

    @Override
    public void changeSticker(String url, int reason, final AvatarCallback callback) {
        if (mGLSurfaceView == null) {
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }
        // The engine call runs later on the GL thread, after this method has returned.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.setSticker(url, reason, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(-1);
                    }
                }
            }
        });
    }

    @Override
    public void setAvatarBackgroundFromPath(final String bgPath) {
        // Without a view there is no GL thread to run on, so the request is dropped without
        // notice.
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.setBackground(bgPath);
                }
            }
        });
    }

    @Override
    public void preloadAnimation(final String actionPath) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.preloadAnimation(actionPath);
                }
            }
        });
    }

    @Override
    public void setAvatarAnimation(final String actionPath) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.setAnimation(actionPath);
                }
            }
        });
    }

    @Override
    public void setAvatarListAnimation(final List<AbsStarActionEntity> actionEntityList) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Collects each entity's localPath in list order and skips null entries. A null or
                // empty list makes no call, leaving the current animations in place; for example,
                // [a, null, b] sends the paths of a and b.
                if (mAvatar != null && actionEntityList != null && actionEntityList.size() != 0) {
                    ArrayList<String> actions = new ArrayList<>();
                    for (int i = 0; i < actionEntityList.size(); i++) {
                        AbsStarActionEntity entity = actionEntityList.get(i);
                        if (entity != null) {
                            actions.add(entity.localPath);
                        }
                    }
                    mAvatar.setAnimations(actions);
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
    public void changeMaterialColor(final MaterialType type, final String... oldColor) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.changeMaterialColor(type, oldColor);
                }
            }
        });
    }

    @Override
    public void changeSkinColor(final String... oldColor) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.changeSkinColor(oldColor);
                }
            }
        });

    }

    @Override
    public void setFacingMode(final int facingMode) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.setFacingMode(facingMode);
                }
            }
        });
    }

    /**
     * -1 means no timestamp has been taken yet. Otherwise it holds the wall-clock time of the last
     * frame with a face, or of the last timeout report.
     */
    private long lastTimeMillisHasFace = -1;

    /**
     * A non-empty landmark set counts as a face and restarts the clock. A first faceless frame
     * only starts the clock. After more than 60 s without a face the listener fires and the clock
     * restarts, so reports repeat about once a minute. For example, with a face at t=0, a frame at
     * t=60.5 s fires and resets to 60.5 s, and the next report needs t>120.5 s.
     */
    private void doForLongTimeNoFace(LandmarkSet landmarkSet) {
        if (landmarkSet != null && landmarkSet.size != 0) {
            lastTimeMillisHasFace = System.currentTimeMillis();
            return;
        }
        if (lastTimeMillisHasFace == -1) {
            lastTimeMillisHasFace = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastTimeMillisHasFace > 60 * 1000) {
            if (mLivePusherListener != null) {
                mLivePusherListener.onNoFaceTimeout();
            }
            lastTimeMillisHasFace = System.currentTimeMillis();
        }
    }

    @Override
    public void setCameraLookAt(final float[] eye, final float[] center, final float fovy) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.setCameraLookAt(eye, center, new float[]{0f, 1.0f, 0.0f}, fovy);
                }
            }
        });
    }

    @Override
    public void rotate(final float angle) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.rotate(angle);
                }
            }
        });
    }

    @Override
    public void updateBoneControllerInfo(final int type, final float pawAngle) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.updateBoneControllerInfo(type, pawAngle);
                }
            }
        });
    }

    @Override
    public float[] getCurrentPosition() {
        if (mAvatar == null) {
            return null;
        }
        return mAvatar.getCurrentPosition();
    }

    @Override
    public float[] getCurrentTarget() {
        if (mAvatar == null) {
            return null;
        }
        return mAvatar.getCurrentTarget();
    }

    @Override
    public void getPinchConfig(final EngineConfig listener) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.getPinchConfig(listener);
                }
            }
        });
    }

    @Override
    public void loadPinchConfig(final String json) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mAvatar != null) {
                    mAvatar.loadPinchConfig(json);
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mAvatar != null) {
            mAvatar.setCallback(new AvatarCallback() {
                @Override
                public void onResult(int code) {
                    if (mOuterCallback != null) {
                        mOuterCallback.onInitialized(code);
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public LandmarkSet detect(TrackedDetectBuffer buffer, int width, int height) {
        // Returns null unless there is an avatar and a buffer carrying a track id.
        if (mAvatar != null && buffer != null && buffer.getTrackId() != null) {
            return mAvatar.detect(buffer);
        }
        return null;
    }

    @Override
    public int onDrawFrame(int textureId, LandmarkSet points, int[] pointData) {
        // Allocated on the first frame after construction, or after onPause or onDestroy freed it,
        // using the render size last given to setImageSize.
        if (mAvatarInTexture == null) {
            mAvatarInTexture = new int[1];
            GlTextureUtils.createTexture(mImageWidth, mImageHeight, mAvatarInTexture);
        }
        doForLongTimeNoFace(points);
        // Without an avatar, the freshly allocated input texture id itself is returned.
        int out = mAvatarInTexture[0];
        if (mAvatar != null) {
            out = mAvatar.render(mAvatarInTexture[0], mImageWidth, mImageHeight);
        }
        return out;
    }

    @Override
    public void onPause() {
        // Deletes the texture and nulls the array so the next onDrawFrame reallocates it; the
        // avatar is released after that.
        if (mAvatarInTexture != null && mAvatarInTexture[0] != -1) {
            GLES20.glDeleteTextures(1, mAvatarInTexture, 0);
            mAvatarInTexture = null;
        }

        if (mAvatar != null) {
            mAvatar.release();
        }

    }

    @Override
    public void onDestroy() {
        // Only the texture is freed here; the avatar release happens in onPause.
        if (mAvatarInTexture != null && mAvatarInTexture[0] != -1) {
            GLES20.glDeleteTextures(1, mAvatarInTexture, 0);
            mAvatarInTexture = null;
        }
    }


}
