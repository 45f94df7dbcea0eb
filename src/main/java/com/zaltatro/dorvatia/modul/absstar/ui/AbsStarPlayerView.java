/*
 * Hosts a camera preview panel and an inflatable options overlay for a live room, turning taps,
 * handler messages and touch gestures into calls on one of six optional delegates. The material
 * helper is created and registered in the constructor; the other delegates are set later. Each
 * setter except the double-stream one passes the double-stream delegate's surface to the new
 * delegate, so setDoubleStreamDelegate must run first for that hand-off to happen. Every dispatch
 * method reads the current mode from MobileLiveStaticCache at call time and picks one delegate in
 * a fixed order, falling back to the double-stream delegate. bindView must run before
 * attachSurface, the options overlay or the camera-switch click, since it looks up the container,
 * buttons and stub they use.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomBaseUi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.ui.LegacyStarLiveView;
import com.zaltatro.dorvatia.modul.mobilelive.delegate.AbsLiveCameraDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate.TalentShowVideoDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.invite.MultiRoomAvatarDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.LiveEffectController;

/**
 * Holds at most one delegate of each kind. Any of them may be null: outside the setters, every
 * call on a delegate is guarded by a null check, so a missing delegate turns a gesture or message
 * into a no-op.
 */
public class AbsStarPlayerView extends LiveRoomBaseUi implements View.OnClickListener {
    /**
     * Created once in the constructor and given a back reference to this view; showMaterial and
     * applyZoom forward to it.
     */
    private AbsStarMaterialHelper materialHelper;
    private DoubleStreamDelegate doubleStreamDelegate;
    private LegacyStarLiveView artPkDelegate;
    private LiveEffectController mobileLiveUserDelegate;
    private MultiRoomAvatarDelegate multiRoomDelegate;
    private TalentShowVideoDelegate multiMicDelegate;
    private AbsLiveCameraDelegate mobileLiveDelegate;
    private ViewGroup cameraContainer;
    private ViewStub liveViewStub;
    /**
     * Last finger position seen by onScroll, reset to zero by a single-finger onDown so the next
     * scroll measures from the gesture start.
     */
    private float lastTouchY;
    private float lastTouchX;
    private View optionsView;

    public AbsStarPlayerView(Activity activity, DelegateManager delegateManager, LiveViewerHelper helper) {
        super(activity, delegateManager, helper);
        // Built with the same activity and viewer helper that the base class receives, then
        // registered with the delegate manager below.
        this.materialHelper = new AbsStarMaterialHelper(activity, helper);
        this.materialHelper.setPlayerView(this);
        delegateManager.addDelegate(this.materialHelper);
    }

    /**
     * Set this before the other delegates: they receive a preview surface only if this field is
     * already non-null, and replacing it later does not update delegates that were set earlier.
     */
    public void setDoubleStreamDelegate(DoubleStreamDelegate doubleStreamDelegate) {
        this.doubleStreamDelegate = doubleStreamDelegate;
    }

    public void setArtPkDelegate(LegacyStarLiveView delegate) {
        this.artPkDelegate = delegate;
        if (this.doubleStreamDelegate != null) {
            delegate.onPreviewSurfaceReady(this.doubleStreamDelegate.getSurface());
        }
    }

    /**
     * When the double-stream delegate is set, this setter and the other setters except
     * setMultiMicDelegate call a method on their argument, so they need a non-null delegate.
     */
    public void setMobileLiveUserDelegate(LiveEffectController delegate) {
        this.mobileLiveUserDelegate = delegate;
        if (this.doubleStreamDelegate != null) {
            delegate.bindPreviewSurface(this.doubleStreamDelegate.getSurface());
        }
    }

    public void setMultiRoomDelegate(MultiRoomAvatarDelegate delegate) {
        this.multiRoomDelegate = delegate;
        if (this.doubleStreamDelegate != null) {
            delegate.setPreviewSurface(this.doubleStreamDelegate.getSurface());
        }
    }

    public void setMultiMicDelegate(TalentShowVideoDelegate delegate) {
        this.multiMicDelegate = delegate;
        // This setter alone accepts null, which clears the field without asking for a surface.
        if (this.doubleStreamDelegate != null && delegate != null) {
            delegate.setPreviewSurface(this.doubleStreamDelegate.getSurface());
        }
    }

    public void setMobileLiveDelegate(AbsLiveCameraDelegate delegate) {
        this.mobileLiveDelegate = delegate;
        if (this.doubleStreamDelegate != null) {
            delegate.bindPreviewSurface(this.doubleStreamDelegate.getSurface());
        }
    }

    /**
     * Goes only through the material helper; unlike message 400, nothing reaches the mode-specific
     * delegates here.
     */
    public void showMaterial(AbsStarMaterialEntity entity) {
        if (this.materialHelper != null) {
            this.materialHelper.loadMaterial(entity);
        }
    }

    @Override
    public void bindView(View view) {
        // The base binding runs first; then the camera container is cached and the close and
        // switch-camera buttons are routed to onClick.
        super.bindView(view);
        this.cameraContainer = (ViewGroup) view.findViewById(R.id.fa_player_pop_camera);
        view.findViewById(R.id.fx_abs_star_surface_close_btn).setOnClickListener(this);
        view.findViewById(R.id.fx_abs_star_switch_camera).setOnClickListener(this);
        // The stub is looked up in the page, not in the bound view.
        this.liveViewStub = (ViewStub) mActivity.findViewById(R.id.fx_abs_star_live_view_layout);
    }

    /**
     * Forwards n unchanged to the material helper.
     */
    public void applyZoom(int n) {
        if (this.materialHelper != null) {
            this.materialHelper.zoom(n);
        }
    }

    public void attachSurface(GLSurfaceView surfaceView) {
        if (surfaceView == null) return;
        // A second call does nothing while the bound view is visible, so the surface is added only
        // once per show.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            // A View can have only one parent, so the surface is removed from its current parent
            // first; without this, addView throws IllegalStateException.
            if (surfaceView.getParent() instanceof ViewGroup) ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            this.cameraContainer.addView(surfaceView);
            // Places the GL surface above other surface views that sit behind the window, but
            // still under the window's own views, so the panel's buttons stay visible.
            surfaceView.setZOrderMediaOverlay(true);
        }
    }

    /**
     * Unlike attachSurface, this does not accept null, because getParent is called on the
     * argument.
     */
    public void detachSurface(GLSurfaceView surfaceView) {
        if (surfaceView.getParent() instanceof ViewGroup)
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        // This hides the bound view so that the next attachSurface call will add a surface again.
        view.setVisibility(View.GONE);
    }

    /**
     * Routes messages by their what code to the dispatch methods. Every message, including those
     * handled here, is then passed to the base handler, whose result is returned.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 100:
                // Most cases check obj's type before casting and skip a mismatch silently. Case
                // 402 casts directly, so it needs a non-null Integer in obj.
                if (message.obj instanceof Integer) dispatchLayoutMode((Integer) message.obj);
                break;
            case 200:
                if (this.doubleStreamDelegate != null) {
                    // Codes 200 and 300 start and stop playback on the double-stream delegate in
                    // every mode.
                    this.doubleStreamDelegate.startPlayback();
                }
                break;
            case 300:
                if (this.doubleStreamDelegate != null) {
                    this.doubleStreamDelegate.stopPlayback();
                }
                break;
            case 402:
                dispatchIndex((Integer) message.obj);
                break;
            case 400:
                if (message.obj instanceof AbsStarMaterialEntity)
                    dispatchMaterial((AbsStarMaterialEntity) message.obj);
                break;
            case 501:
                // arg1 carries the command number and obj the material path.
                if (message.obj instanceof String) dispatchCommand(message.arg1, (String) message.obj);
                break;
            case 600:
                if (message.obj instanceof CaptureCallback) dispatchRecord((CaptureCallback) message.obj);
                break;
            case 700:
                // arg1 is passed on as the id and arg2 as the progress value.
                dispatchProgress(message.arg1, message.arg2);
                break;
        }
        return super.handleMessage(message);
    }

    @Override
    public void onRelease() {

    }

    /**
     * Handles the two buttons wired in bindView and the three overlay buttons wired in
     * initOptionsView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fx_abs_star_surface_close_btn:
                if (this.doubleStreamDelegate != null) {
                    detachSurface(this.doubleStreamDelegate.getSurfaceView(false));
                }
                break;
            case R.id.fx_abs_star_switch_camera:
                // The camera is not switched here; message 21 is posted through sendMessage to
                // whatever handles that code.
                sendMessage(obtainMessage(21));
                break;
            case R.id.fx_absstar_half_show_tv:
                // Codes 11 and 0 take the same path as message 100.
                dispatchLayoutMode(11);
                break;
            case R.id.fx_absstar_all_show_tv:
                dispatchLayoutMode(0);
                break;
            case R.id.fx_absstar_sure_tv:
                hideOptions();
                break;
        }
    }

    /**
     * Inflates the overlay only on first use, because a ViewStub can be inflated once; later calls
     * reuse optionsView.
     */
    public void showOptions() {
        // Message 12222 is sent with 0 when the overlay opens and with 1 when hideOptions closes
        // it.
        sendMessage(obtainMessage(12222, 0));
        if (optionsView == null) initOptionsView();
        optionsView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs showOptions to have run first, since optionsView stays null until the first inflate;
     * it is reached only from the overlay's own button.
     */
    private void hideOptions() {
        sendMessage(obtainMessage(12222, 1));
        optionsView.setVisibility(View.GONE);
    }

    /**
     * Both detectors are created in initOptionsView and fed only from the overlay's touch
     * listener.
     */
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    private void initOptionsView() {
        // Uses the stub that bindView looked up, so bindView must already have run.
        optionsView = liveViewStub.inflate();
        optionsView.findViewById(R.id.fx_absstar_half_show_tv).setOnClickListener(this);
        optionsView.findViewById(R.id.fx_absstar_all_show_tv).setOnClickListener(this);
        optionsView.findViewById(R.id.fx_absstar_sure_tv).setOnClickListener(this);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                dispatchScale(detector.getScaleFactor());
                // Returning false leaves the event unconsumed, so the detector keeps measuring
                // from the span it had when the pinch began. Each onScale therefore reports the
                // total scale, not a step: fingers that started 200px apart and are now 300px
                // apart give 1.5.
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                dispatchScaleBegin();
                // Must return true; with false the detector ignores the rest of the gesture, and
                // onScale and onScaleEnd never run.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                dispatchScaleEnd();
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                System.out.println(e2.getPointerCount());
                // Only single-finger moves are forwarded, because the touch listener sends
                // two-finger events to the scale detector instead.
                if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1) {
                    // Delta from the last tracked point, or from the gesture start on the first scroll
                    float _d1, _d2;
                    // Example: the first scroll after onDown, starting at y=100 with the finger
                    // now at y=130, gives a vertical delta of 30 from e1; the next scroll, at
                    // y=140, gives 10 from the stored 130. If a tracked x or y is exactly 0, the
                    // check fails and the delta is measured from the gesture start again.
                    if (lastTouchY != 0 && lastTouchX != 0) {
                        _d1 = e2.getY(0) - lastTouchY;
                        lastTouchY = e2.getY(0);
                        _d2 = e2.getX(0) -  lastTouchX;
                        lastTouchX = e2.getX(0);
                    } else {
                        lastTouchY = e2.getY(0);
                        _d1 = e2.getY(0) - e1.getY(0);
                        lastTouchX = e2.getX(0);
                        _d2 = e2.getX(0) - e1.getX(0);
                    }
                    // The horizontal delta is passed first and the vertical one second, matching
                    // dispatchScroll's parameters.
                    dispatchScroll(_d2, _d1);
                }
                // The return value has no effect on delivery, since the touch listener always
                // returns true.
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // The reset applies only to a single-pointer down, which is how every gesture
                // starts.
                if (e.getPointerCount() == 1) {
                    lastTouchY = 0;
                    lastTouchX = 0;
                }
                return super.onDown(e);
            }
        });
        optionsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events with three or more pointers reach neither detector. The first down of
                // every gesture has one pointer, so it goes to the gesture detector.
                if (event.getPointerCount() == 2) {
                    scaleDetector.onTouchEvent(event);
                } else if (event.getPointerCount() == 1) {
                    gestureDetector.onTouchEvent(event);
                }
                // Returning true claims the whole touch stream, so later move and pointer events
                // keep arriving.
                return true;
            }
        });
    }


    /**
     * The first of the PK, talent-show, multi-mic and task-PK modes and the live feature check that is true picks the only delegate that
     * gets the call, and doubleStreamDelegate gets it when none does. If the chosen delegate is
     * null, the call is dropped and never falls through to the next one. Here d1 is the horizontal
     * delta and d2 the vertical one.
     */
    private void dispatchScroll(float d1, float d2) {
        if (MobileLiveStaticCache.isPkMode()) {
            if (this.artPkDelegate != null) {
                this.artPkDelegate.setSkinLevels(d1,d2);
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (this.multiRoomDelegate != null) {
                this.multiRoomDelegate.scroll(d1, d2);
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (this.multiMicDelegate != null) {
                this.multiMicDelegate.rotateCamera(d1, d2);
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (this.mobileLiveDelegate != null) {
                this.mobileLiveDelegate.setFaceSlim(d1,d2);
            }
        } else if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            if (this.mobileLiveUserDelegate != null) {
                this.mobileLiveUserDelegate.setFaceSlim(d1,d2);
            }
        } else {
            if (this.doubleStreamDelegate != null) {
                this.doubleStreamDelegate.scroll(d1, d2);
            }
        }
    }
    /**
     * Uses the same mode order and drop rule as dispatchScroll; scale is the raw factor, which
     * onScale accumulates from the gesture start.
     */
    private void dispatchScale(float scale) {
        if (MobileLiveStaticCache.isPkMode()) {
            if (this.artPkDelegate != null) {
                this.artPkDelegate.setVolume(scale);
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (this.multiRoomDelegate != null) {
                this.multiRoomDelegate.scale(scale);
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (this.multiMicDelegate != null) {
                this.multiMicDelegate.zoomCamera(scale);
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (this.mobileLiveDelegate != null) {
                this.mobileLiveDelegate.setSmoothLevel(scale);
            }
        } else if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            if (this.mobileLiveUserDelegate != null) {
                this.mobileLiveUserDelegate.setSmoothLevel(scale);
            }
        } else {
            if (this.doubleStreamDelegate != null) {
                this.doubleStreamDelegate.scale(scale);
            }
        }
    }

    /**
     * Runs when a pinch begins, before any dispatchScale call for that pinch.
     */
    private void dispatchScaleBegin() {
        if (MobileLiveStaticCache.isPkMode()) {
            if (this.artPkDelegate != null) {
                this.artPkDelegate.stopLive();
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (this.multiRoomDelegate != null) {
                this.multiRoomDelegate.onScaleBegin();
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (this.multiMicDelegate != null) {
                this.multiMicDelegate.saveCameraPose();
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (this.mobileLiveDelegate != null) {
                this.mobileLiveDelegate.clearEffects();
            }
        } else if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            if (this.mobileLiveUserDelegate != null) {
                this.mobileLiveUserDelegate.clearEffects();
            }
        } else {
            if (this.doubleStreamDelegate != null) {
                this.doubleStreamDelegate.beginScale();
            }
        }
    }

    /**
     * Runs once when the pinch ends. Because the mode is read again here, begin and end reach
     * different delegates if the mode flags change during the pinch.
     */
    private void dispatchScaleEnd() {
        if (MobileLiveStaticCache.isPkMode()) {
            if (this.artPkDelegate != null) {
                this.artPkDelegate.startLive();
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (this.multiRoomDelegate != null) {
                this.multiRoomDelegate.onScaleEnd();
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (this.multiMicDelegate != null) {
                this.multiMicDelegate.resetCameraPose();
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (this.mobileLiveDelegate != null) {
                this.mobileLiveDelegate.switchCamera();
            }
        } else if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            if (this.mobileLiveUserDelegate != null) {
                this.mobileLiveUserDelegate.switchCamera();
            }
        } else {
            if (this.doubleStreamDelegate != null) {
                this.doubleStreamDelegate.endScale();
            }
        }
    }

    /**
     * Reached from message 100 and from the two layout buttons (11 and 0); mode is passed through
     * unchanged.
     */
    private void dispatchLayoutMode(int mode) {
        if (MobileLiveStaticCache.isPkMode()) {
            if (this.artPkDelegate != null) {
                this.artPkDelegate.setBitrate(mode);
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (this.multiRoomDelegate != null) {
                this.multiRoomDelegate.setLayoutMode(mode);
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (this.multiMicDelegate != null) {
                this.multiMicDelegate.setFacingMode(mode);
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (this.mobileLiveDelegate != null) {
                this.mobileLiveDelegate.setBeautyMode(mode);
            }
        } else if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            if (this.mobileLiveUserDelegate != null) {
                this.mobileLiveUserDelegate.setBeautyMode(mode);
            }
        } else {
            if (this.doubleStreamDelegate != null) {
                this.doubleStreamDelegate.setBodyMode(mode);
            }
        }
    }

    /**
     * Reached only from message 400 when obj holds an AbsStarMaterialEntity.
     */
    private void dispatchMaterial(AbsStarMaterialEntity entity) {
        if (MobileLiveStaticCache.isPkMode()) {
            if (this.artPkDelegate != null) {
                this.artPkDelegate.applyStarMaterial(entity);
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (this.multiRoomDelegate != null) {
                this.multiRoomDelegate.applyStarMaterial(entity);
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (this.multiMicDelegate != null) {
                this.multiMicDelegate.applyMaterial(entity);
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (this.mobileLiveDelegate != null) {
                this.mobileLiveDelegate.applyStarMaterial(entity);
            }
        } else if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            if (this.mobileLiveUserDelegate != null) {
                this.mobileLiveUserDelegate.applyStarMaterial(entity);
            }
        } else {
            if (this.doubleStreamDelegate != null) {
                this.doubleStreamDelegate.applyMaterial(entity);
            }
        }
    }

    /**
     * Reached from message 402; the selected delegate receives position unchanged.
     */
    private void dispatchIndex(int position) {
        if (MobileLiveStaticCache.isPkMode()) {
            if (this.artPkDelegate != null) {
                this.artPkDelegate.setFilterIndex(position);
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (this.multiRoomDelegate != null) {
                this.multiRoomDelegate.setIndex(position);
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (this.multiMicDelegate != null) {
                this.multiMicDelegate.removeMaterial(position);
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                mobileLiveDelegate.setCameraFacing(position);
            }
        } else if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            if (mobileLiveUserDelegate != null) {
                mobileLiveUserDelegate.setCameraFacing(position);
            }
        } else {
            if (doubleStreamDelegate != null) {
                doubleStreamDelegate.setCameraFacing(position);
            }
        }
    }

    /**
     * Every path converts the command with AbsStarResourceHelper.convertCommand, but the
     * comparisons with 416 and 412 use the raw value.
     */
    private void dispatchCommand(int command, String materialPath) {
        if (MobileLiveStaticCache.isPkMode()) {
            if (this.artPkDelegate != null) {
                this.artPkDelegate.applyMaterial(AbsStarResourceHelper.convertCommand(command), materialPath);
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (this.multiRoomDelegate != null) {
                this.multiRoomDelegate.applyMaterialColor(AbsStarResourceHelper.convertCommand(command), materialPath);
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (this.multiMicDelegate != null) {
                this.multiMicDelegate.changeMaterialColor(AbsStarResourceHelper.convertCommand(command), materialPath);
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                mobileLiveDelegate.applyMaterialColor(AbsStarResourceHelper.convertCommand(command), materialPath);
            }
        } else if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            if (mobileLiveUserDelegate != null) {
                mobileLiveUserDelegate.applyMaterialColor(AbsStarResourceHelper.convertCommand(command), materialPath);
            }
        } else {
            if (doubleStreamDelegate != null) {
                // When the avatar helper is disabled, 416 and 412 take the single-path form like
                // any other command.
                if (AbsStarAvatarHelper.isEnabled()) {
                    // Commands 416 and 412 carry a second, derived path
                    if (command == 416) {
                        // The given path comes first in the array and the derived path second.
                        String[] paths = new String[]{materialPath, AbsStarResourceHelper.getDependentPath(materialPath)};
                        doubleStreamDelegate.command(AbsStarResourceHelper.convertCommand(command), paths);
                    } else if (command == 412) {
                        String[] paths = new String[]{materialPath, AbsStarResourceHelper.getCompanionPath(materialPath)};
                        doubleStreamDelegate.command(AbsStarResourceHelper.convertCommand(command), paths);
                    } else {
                        doubleStreamDelegate.command(AbsStarResourceHelper.convertCommand(command), materialPath);
                    }
                } else {
                    doubleStreamDelegate.command(AbsStarResourceHelper.convertCommand(command), materialPath);
                }
            }
        }
    }

    /**
     * Reached from message 600; the selected delegate receives the callback as is.
     */
    private void dispatchRecord(CaptureCallback callback) {
        if (MobileLiveStaticCache.isPkMode()) {
            if (this.artPkDelegate != null) {
                this.artPkDelegate.bindTrackingCallback(callback);
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (this.multiRoomDelegate != null) {
                this.multiRoomDelegate.record(callback);
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (this.multiMicDelegate != null) {
                this.multiMicDelegate.captureImage(callback);
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (this.mobileLiveDelegate != null) {
                this.mobileLiveDelegate.applyFilter(callback);
            }
        } else if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            if (this.mobileLiveUserDelegate != null) {
                this.mobileLiveUserDelegate.applyFilter(callback);
            }
        } else {
            if (this.doubleStreamDelegate != null) {
                this.doubleStreamDelegate.capture(callback);
            }
        }
    }

    /**
     * Ignores the mode flags and always targets the double-stream delegate. An id of zero or below
     * is dropped. Progress is divided by 100 with no clamping, so 75 becomes 0.75 and 150 becomes
     * 1.5.
     */
    private void dispatchProgress(int id, int progress) {
        if (doubleStreamDelegate != null && id > 0) {
            doubleStreamDelegate.setFaceParam(id, progress / 100f);
        }
    }
}
