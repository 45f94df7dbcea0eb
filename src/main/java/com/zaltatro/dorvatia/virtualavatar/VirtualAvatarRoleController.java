/*
 * Routes virtual-avatar commands to one of several live-room delegates, chosen by reading the
 * current room mode from MobileLiveStaticCache on every call. Most operations check modes in a
 * fixed priority: PK, then talent show, then multi-mic, then task PK. If none of these is active,
 * the call goes to linkMicUi when connect-mic is open and to doubleStreamDelegate otherwise.
 * Delegates are injected through setters, and a delegate that was never set turns the matching
 * call into a no-op. applyRoleWithLoading and roleCallback share the showLoading flag and
 * loadingDialog to open and close a loading dialog on the UI thread, while pauseAvatar and
 * resumeAvatar toggle a paused flag that refreshAvatar honours.
 */
package com.zaltatro.dorvatia.virtualavatar;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomBaseUi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.ui.LegacyStarLiveView;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonHelper;
import com.zaltatro.dorvatia.modul.mobilelive.delegate.AbsLiveCameraDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate.TalentShowVideoDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.invite.MultiRoomAvatarDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.LiveEffectController;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.event.VirtualAvatarEvent;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarMaterialUtils;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity.VirtualAvatarSaveData;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

/**
 * Holds one delegate reference per room mode, so the same avatar command reaches whichever
 * component currently owns the camera stream.
 */
public class VirtualAvatarRoleController extends LiveRoomBaseUi {

    /**
     * Target when no PK, talent-show, multi-mic or task-PK mode is active and connect-mic is open.
     */
    private LiveEffectController linkMicUi;
    /**
     * Fallback target when no special mode is active and connect-mic is closed. It is also the
     * only target of applyMaterial, applyBasicModel and pauseAvatar, whatever the mode.
     */
    private DoubleStreamDelegate doubleStreamDelegate;
    /**
     * Target in PK mode. Its methods are named differently from the commands they serve:
     * showAvatar calls onLinkEnd, hideAvatar calls onStudioSwitch, enableAnimoji calls onPkEnd and
     * disableAnimoji calls onLinkStart.
     */
    private LegacyStarLiveView pkDelegate;
    private MultiRoomAvatarDelegate multiRoomDelegate;
    /**
     * Target in multi-mic mode, where addEffect maps to applyPinch and stopAvatar maps to
     * stopPinch.
     */
    private TalentShowVideoDelegate multiMicDelegate;
    /**
     * Set by pauseAvatar and cleared by resumeAvatar; read only by refreshAvatar and isPaused.
     */
    private boolean paused;
    private AbsLiveCameraDelegate mobileLiveDelegate;

    /**
     * Last flag passed to applyRoleWithLoading. roleCallback.onStart reads it later on the UI
     * thread, so it sees the newest request's value, not necessarily the value from the request
     * that started the load.
     */
    private boolean showLoading;
    /**
     * Built lazily on the first show and reused afterwards; it is never set back to null.
     */
    private Dialog loadingDialog;

    public VirtualAvatarRoleController(Activity activity, DelegateManager manager, LiveViewerHelper helper) {
        super(activity, manager, helper);
    }

    /**
     * Each setter may be given null. Every dispatch null-checks its delegate, so a missing
     * delegate silently drops the command.
     */
    public void setDoubleStreamDelegate(DoubleStreamDelegate delegate) {
        this.doubleStreamDelegate = delegate;
    }

    public void setLinkMicUi(LiveEffectController linkMicUi) {
        this.linkMicUi = linkMicUi;
    }

    public void setPkDelegate(LegacyStarLiveView pkDelegate) {
        this.pkDelegate = pkDelegate;
    }

    public void setMultiRoomDelegate(MultiRoomAvatarDelegate multiRoomDelegate) {
        this.multiRoomDelegate = multiRoomDelegate;
    }

    public void setMultiMicDelegate(TalentShowVideoDelegate delegate) {
        this.multiMicDelegate = delegate;
    }

    public void setMobileLiveDelegate(AbsLiveCameraDelegate delegate) {
        this.mobileLiveDelegate = delegate;
    }

    @Override
    public void onReset() {}

    /**
     * Only the PK and connect-mic checks are made here, so in talent-show, multi-mic or task-PK
     * mode the call still reaches linkMicUi or doubleStreamDelegate. In PK mode nothing happens.
     */
    public void restoreAvatar() {
        if (!MobileLiveStaticCache.isPkMode()) {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    linkMicUi.restoreAvatar();
                }
            } else {
                if (doubleStreamDelegate != null) {
                    doubleStreamDelegate.restoreAvatar();
                }
            }
        }
    }

    /**
     * Passes true, which by the checks in roleCallback means onStart will not open the loading
     * dialog; only the dismiss in onEnd has an effect.
     */
    public void applyRole(VirtualAvatarSaveData roleData) {
        applyRoleWithLoading(roleData, true);
    }

    /**
     * When the mic is locked, returns before showLoading is written, so the flag keeps its
     * previous value. Within each mode, full-screen applies the save data directly with no
     * callback, and VIP-room mode ignores roleData and applies CartoonHelper's material id with
     * its two bitmaps. Only the remaining case passes roleCallback, so only that case can show the
     * dialog. Example: flag false, no special mode, connect-mic closed and neither full-screen nor
     * VIP leads to doubleStreamDelegate.loadAvatar, and the dialog opens when the delegate calls
     * onStart.
     */
    public void applyRoleWithLoading(VirtualAvatarSaveData roleData, boolean showLoading) {
        if(MobileLiveStaticCache.isMicLocked()) {
            return;
        }
        this.showLoading = showLoading;
        if (!this.showLoading) {
            // Posted first to close any dialog left open by an earlier request, before the new
            // load can report onStart. The Dialog is touched only on the UI thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The runnable may execute after the host has gone away, so it bails out
                    // rather than touching a dead activity.
                    if (isHostInvalid()) return;
                    showLoadingDialog(false);
                }
            });
        }
        // Mode checks run in this order, so if several flags are set, PK wins over talent show,
        // which wins over multi-mic and task PK.
        if (MobileLiveStaticCache.isPkMode()) {
            if (pkDelegate != null) {
                AppLog.debug("VirtualAvatarAllCamera", "pk applyVirtualAvatarRole" + (roleData == null ? "roleData == null" : "roleData != null"));
                if(MobileLiveStaticCache.isFullScreenMode()) {
                    pkDelegate.onAvatarSaved(roleData);
                } else if(MobileLiveStaticCache.isVipRoomMode()) {
                    // roleData is not used in this branch; the images come only from
                    // CartoonHelper's current state.
                    pkDelegate.onShareImagesReady(CartoonHelper.getMaterialId(),
                            CartoonHelper.getPhotoBitmap(), CartoonHelper.getBackgroundBitmap());
                } else {
                    // roleCallback is a single shared instance, so overlapping loads drive the
                    // same dialog and the same showLoading flag.
                    pkDelegate.onAvatarSavedWithCallback(roleData, roleCallback);
                }
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (multiRoomDelegate != null) {
                if(MobileLiveStaticCache.isFullScreenMode()) {
                    multiRoomDelegate.applyAvatarSaveData(roleData);
                } else if(MobileLiveStaticCache.isVipRoomMode()) {
                    multiRoomDelegate.applyImagePair(CartoonHelper.getMaterialId(),
                            CartoonHelper.getPhotoBitmap(), CartoonHelper.getBackgroundBitmap());
                } else {
                    multiRoomDelegate.loadAvatar(roleData, roleCallback);
                }
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (multiMicDelegate != null) {
                if(MobileLiveStaticCache.isFullScreenMode()) {
                    multiMicDelegate.applyAvatarData(roleData);
                } else if(MobileLiveStaticCache.isVipRoomMode()) {
                    multiMicDelegate.setAnimeBackground(CartoonHelper.getMaterialId(),
                            CartoonHelper.getPhotoBitmap(), CartoonHelper.getBackgroundBitmap());
                } else {
                    multiMicDelegate.loadAvatar(roleData, roleCallback);
                }
            }
        } else if(MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                if(MobileLiveStaticCache.isFullScreenMode()) {
                    mobileLiveDelegate.applyAvatarSaveData(roleData);
                } else if(MobileLiveStaticCache.isVipRoomMode()) {
                    mobileLiveDelegate.applyImagePair(CartoonHelper.getMaterialId(),
                            CartoonHelper.getPhotoBitmap(), CartoonHelper.getBackgroundBitmap());
                } else {
                    mobileLiveDelegate.saveAvatar(roleData, roleCallback);
                }
            }
        } else {
            // Falls back to the connect-mic or plain stream only after every special mode has been
            // ruled out.
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "连麦 applyVirtualAvatarRole" + (roleData == null ? "roleData == null" : "roleData != null"));
                    if(MobileLiveStaticCache.isFullScreenMode()) {
                        linkMicUi.applyAvatarSaveData(roleData);
                    } else if(MobileLiveStaticCache.isVipRoomMode()) {
                        linkMicUi.applyImagePair(CartoonHelper.getMaterialId(),
                                CartoonHelper.getPhotoBitmap(), CartoonHelper.getBackgroundBitmap());
                    } else {
                        linkMicUi.saveAvatar(roleData, roleCallback);
                    }
                }
            } else {
                if (doubleStreamDelegate != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "普通 applyVirtualAvatarRole" + (roleData == null ? "roleData == null" : "roleData != null"));
                    if(MobileLiveStaticCache.isFullScreenMode()) {
                        doubleStreamDelegate.applyAvatarSaveData(roleData);
                    } else if(MobileLiveStaticCache.isVipRoomMode()) {
                        doubleStreamDelegate.applyImagePair(CartoonHelper.getMaterialId(),
                                CartoonHelper.getPhotoBitmap(), CartoonHelper.getBackgroundBitmap());
                    } else {
                        doubleStreamDelegate.loadAvatar(roleData, roleCallback);
                    }
                }
            }
        }
    }

    /**
     * Delegates call this around an asynchronous avatar load. Both hooks hop to the UI thread
     * because they may be invoked from a worker thread.
     */
    private AvatarDataCallback roleCallback = new AvatarDataCallback() {

        @Override
        public void onStart() {
            //start
            ThreadUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isHostInvalid()) return;
                    // The flag is read when the runnable runs, not when onStart fires, so a later
                    // applyRoleWithLoading call in between changes the outcome.
                    if (!showLoading) {
                        showLoadingDialog(true);
                    }
                }
            });
        }

        @Override
        public void onEnd() {
            //end
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isHostInvalid()) return;
                    // Dismisses regardless of showLoading, so a dialog opened by a request made
                    // with the flag false still closes when any load ends.
                    showLoadingDialog(false);
                }
            });

        }
    };

    /**
     * Every call in this class comes from a runnable posted with ThreadUtils.runOnUiThread.
     * Showing an existing dialog again reuses the same instance, and hiding does nothing unless
     * the dialog is currently showing.
     */
    private void showLoadingDialog(boolean isShow) {
        if(getHostActivity() == null) return;
        if (isShow) {
            if(this.loadingDialog == null) {
                // The dialog is cancelable, so the user can dismiss it before onEnd arrives; onEnd
                // then finds it not showing and skips dismiss.
                this.loadingDialog =
                        new LoadingDialogBuilder(getHostActivity(), 923340312).setCancelable(true).build();
            }
            this.loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * A null event is ignored. Otherwise the event's data is applied with the flag false, so the
     * dialog may appear when the delegate reports onStart.
     */
    public void onEventMainThread(VirtualAvatarEvent event) {
        if (event == null) return;
        applyRoleWithLoading(event.data, false);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Does nothing while paused. Cached save data is reapplied when decoration is ready, or in
     * full-screen or VIP mode, because those two branches of applyRoleWithLoading do not depend on
     * the decoration being ready; otherwise animoji is disabled.
     */
    public void refreshAvatar() {
        if (paused) {
            return;
        }
        if (VirtualAvatarCache.isDecorateReady() || MobileLiveStaticCache.isFullScreenMode() || MobileLiveStaticCache.isVipRoomMode()) {
            applyRoleWithLoading(VirtualAvatarCache.getSaveData(), false);
        } else {
            disableAnimoji();
        }
    }

    /**
     * Same mode priority as applyRoleWithLoading; each branch calls at most one delegate.
     */
    public void showAvatar() {
        if (MobileLiveStaticCache.isPkMode()) {
            if (pkDelegate != null) {
                AppLog.debug("VirtualAvatarAllCamera", "pk showAvatar");
                pkDelegate.onLinkEnd();
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (multiRoomDelegate != null) {
                multiRoomDelegate.showAvatar();
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (multiMicDelegate != null) {
                multiMicDelegate.showAvatar();
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                mobileLiveDelegate.showAvatar();
            }
        } else {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "连麦 showAvatar");
                    linkMicUi.showAvatar();
                }
            } else {
                if (doubleStreamDelegate != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "普通 showAvatar");
                    doubleStreamDelegate.showAvatar();
                }
            }
        }
    }

    /**
     * Mirrors showAvatar with the hide operation for each mode.
     */
    public void hideAvatar() {
        if (MobileLiveStaticCache.isPkMode()) {
            if (pkDelegate != null) {
                AppLog.debug("VirtualAvatarAllCamera", "pk hideAvatar");
                pkDelegate.onStudioSwitch();
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (multiRoomDelegate != null) {
                multiRoomDelegate.hideAvatar();
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (multiMicDelegate != null) {
                multiMicDelegate.hideAvatar();
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                mobileLiveDelegate.hideAvatar();
            }
        } else {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "连麦 hideAvatar");
                    linkMicUi.hideAvatar();
                }
            } else {
                if (doubleStreamDelegate != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "普通 hideAvatar");
                    doubleStreamDelegate.hideAvatar();
                }
            }
        }
    }

    /**
     * In PK mode, enabling is done through pkDelegate.onPkEnd.
     */
    public void enableAnimoji() {
        if (MobileLiveStaticCache.isPkMode()) {
            if (pkDelegate != null) {
                AppLog.debug("VirtualAvatarAllCamera", "pk enableAnimoji");
                pkDelegate.onPkEnd();
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (multiRoomDelegate != null) {
                multiRoomDelegate.enableAnimoji();
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (multiMicDelegate != null) {
                multiMicDelegate.enableAnimoji();
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                mobileLiveDelegate.enableAnimoji();
            }
        } else {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "连麦 enableAnimoji");
                    linkMicUi.enableAnimoji();
                }
            } else {
                if (doubleStreamDelegate != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "普通 enableAnimoji");
                    doubleStreamDelegate.enableAnimoji();
                }
            }
        }
    }

    /**
     * refreshAvatar calls this when no usable decoration is cached, so it must work with any mode
     * combination; a mode whose delegate is unset simply ignores it.
     */
    public void disableAnimoji() {
        if (MobileLiveStaticCache.isPkMode()) {
            if (pkDelegate != null) {
                AppLog.debug("VirtualAvatarAllCamera", "pk disableAnimoji");
                pkDelegate.onLinkStart();
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (multiRoomDelegate != null) {
                multiRoomDelegate.disableAnimoji();
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (multiMicDelegate != null) {
                multiMicDelegate.disableAnimoji();
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                mobileLiveDelegate.disableAnimoji();
            }
        } else {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "连麦 disableAnimoji");
                    linkMicUi.disableAnimoji();
                }
            } else {
                if (doubleStreamDelegate != null) {
                    AppLog.debug("VirtualAvatarAllCamera", "普通 disableAnimoji");
                    doubleStreamDelegate.disableAnimoji();
                }
            }
        }
    }


    /**
     * Forwards the engine state unchanged to the delegate that owns the current mode.
     */
    public void addEffect(EngineState state) {
        if (MobileLiveStaticCache.isPkMode()) {
            if (pkDelegate != null) {
                pkDelegate.onAvatarReady(state);
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (multiRoomDelegate != null) {
                multiRoomDelegate.addEffect(state);
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (multiMicDelegate != null) {
                multiMicDelegate.applyPinch(state);
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                mobileLiveDelegate.addEffect(state);
            }
        } else {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    linkMicUi.addEffect(state);
                }
            } else {
                if (doubleStreamDelegate != null) {
                    doubleStreamDelegate.addEffect(state);
                }
            }
        }
    }

    /**
     * Dispatches a stop using the same mode priority; PK maps to onPreviewStart and multi-mic maps
     * to stopPinch.
     */
    public void stopAvatar() {
        if (MobileLiveStaticCache.isPkMode()) {
            if (pkDelegate != null) {
                pkDelegate.onPreviewStart();
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (multiRoomDelegate != null) {
                multiRoomDelegate.stopAvatar();
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (multiMicDelegate != null) {
                multiMicDelegate.stopPinch();
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                mobileLiveDelegate.stopAvatar();
            }
        } else {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    linkMicUi.stopAvatar();
                }
            } else {
                if (doubleStreamDelegate != null) {
                    doubleStreamDelegate.stopAvatar();
                }
            }
        }
    }

    /**
     * paused is set in every mode, but only the plain stream delegate is told to pause, and only
     * when neither PK nor connect-mic is active. In other modes the flag only blocks
     * refreshAvatar.
     */
    public void pauseAvatar() {
        paused = true;
        if (!MobileLiveStaticCache.isPkMode() && !MobileLiveStaticCache.isConnectMicOpen()) {
            if (doubleStreamDelegate != null) {
                doubleStreamDelegate.pauseAvatar();
            }
        }
    }

    /**
     * Forwards to doubleStreamDelegate only outside PK with connect-mic closed. paused is cleared
     * last and in every mode, so refreshAvatar works again afterwards.
     */
    public void resumeAvatar() {
        if (!MobileLiveStaticCache.isPkMode()) {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {

                }
            } else {
                if (doubleStreamDelegate != null) {
                    doubleStreamDelegate.resumeAvatar();
                }
            }
        }
        paused = false;
    }

    /**
     * PK mode gets no listener, and talent-show, multi-mic and task-PK modes are not checked, so
     * those modes route by connect-mic state alone.
     */
    public void setRecorderListener(CaptureCallback listener) {
        if (!MobileLiveStaticCache.isPkMode()) {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    linkMicUi.setRecorderListener(listener);
                }
            } else {
                if (doubleStreamDelegate != null) {
                    doubleStreamDelegate.setRecorderListener(listener);
                }
            }
        }
    }

    /**
     * A null entity is ignored. A basic model is applied with its path and sex. Otherwise
     * materialSendType is mapped to a MaterialType, and an unmapped type (null) skips both the
     * material and the color. The color is applied only when it is non-empty.
     */
    public void applyMaterialEntity(VirtualAvatarMaterialEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.isBasicModel()) {
            applyBasicModel(entity.getLocalPath(), entity.sex);
        } else {
            // applyMaterial always targets doubleStreamDelegate, but applyMaterialColor dispatches
            // by mode. In PK mode, for example, the material goes to the plain stream while the
            // color goes to pkDelegate.
            MaterialType type = VirtualAvatarMaterialUtils.toMaterialType(entity.materialSendType);
            if (type != null) {
                applyMaterial(type, entity.getLocalPath());
                if (!TextUtils.isEmpty(entity.color)) {
                    applyMaterialColor(type, entity.color);
                }
            }
        }
    }

    /**
     * Ignores the room mode entirely and does nothing when type is null or the plain stream
     * delegate is unset.
     */
    public void applyMaterial(MaterialType type, String path) {
        if (type == null) {
            return;
        }
        if (doubleStreamDelegate != null) {
            doubleStreamDelegate.applyMaterial(type, path);
        }
    }

    public void applyBasicModel(String path, int sex) {
        if (doubleStreamDelegate != null) {
            // The third argument is passed as null.
            doubleStreamDelegate.applyBasicModel(path, sex, null);
        }
    }

    /**
     * A null type is ignored. In PK mode the color string is passed as the second argument of
     * pkDelegate.applyMaterial, where the other delegates receive it through a color-specific
     * method.
     */
    public void applyMaterialColor(MaterialType type, String color) {
        if (type == null) {
            return;
        }
        if (MobileLiveStaticCache.isPkMode()) {
            if (pkDelegate != null) {
                pkDelegate.applyMaterial(type, color);
            }
        } else if (MobileLiveStaticCache.isTalentShowMode()) {
            if (multiRoomDelegate != null) {
                multiRoomDelegate.applyMaterialColor(type, color);
            }
        } else if (MobileLiveStaticCache.isMultiMicMode()) {
            if (multiMicDelegate != null) {
                multiMicDelegate.changeMaterialColor(type, color);
            }
        } else if (MobileLiveStaticCache.isTaskPkMode()) {
            if (mobileLiveDelegate != null) {
                mobileLiveDelegate.applyMaterialColor(type, color);
            }
        } else {
            if (MobileLiveStaticCache.isConnectMicOpen()) {
                if (linkMicUi != null) {
                    linkMicUi.applyMaterialColor(type, color);
                }
            } else {
                if (doubleStreamDelegate != null) {
                    doubleStreamDelegate.applyMaterialColor(type, color);
                }
            }
        }
    }
}
