/*
 * Runs the avatar dress-up panel. It inflates the panel from a ViewStub the first time it is
 * needed and fills its material picker from the anchor's save data, or from a built default set.
 * Material and color picks go to the host role controller. Confirm or save captures a recorder
 * frame, crops it and stores it as a JPEG, uploads it, and then asks the save view model to
 * persist the look. show() must run first because it binds the views and registers the save-status
 * observer, once. colorByMaterialType is the shared color state: save data fills it, the chooser
 * updates it, saving copies it onto the materials, and hide and destroy clear it.
 */
package com.zaltatro.dorvatia.virtualavatar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.core.widget.crop.BitmapCropUtil;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarChooseEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.ui.AbsStarChooseView;
import com.zaltatro.dorvatia.modul.absstar.ui.AbsStarColorChooser;
import com.zaltatro.dorvatia.modul.externalreport.entity.LoadStatus;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarMaterialUtils;
import com.zaltatro.dorvatia.virtualavatar.entity.VAHandResultEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarConfigEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;
import com.zaltatro.dorvatia.virtualavatar.event.DressUpCloseEvent;
import com.zaltatro.dorvatia.virtualavatar.viewmodel.VirtualAvatarConfigViewModel;
import com.zaltatro.dorvatia.virtualavatar.viewmodel.VirtualAvatarSaveViewModel;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟形象扫描换装 Delegate. 负责换装面板的显示 / 隐藏 / 捏脸编辑 / 保存.
 */
public class VirtualAvatarDressUpDelegate extends BaseVirtualAvatarDelegate implements View.OnClickListener, AbsStarColorChooser.ColorSelectListener {
    /**
     * Scoped to this delegate as the ViewModelStoreOwner. Its saveStatus LiveData drives the
     * handler registered in observeSaveResult.
     */
    private final VirtualAvatarSaveViewModel viewModel;
    /**
     * Scoped to the hosting activity, so other components of that activity share the same
     * instance. Here it is only used to toggle tips through setLoading.
     */
    private final VirtualAvatarConfigViewModel activityViewModel;
    /**
     * Set by saveCapturedBitmap once the cropped JPEG is stored. The capture callback and the
     * save-success handler read it later to forward the image path.
     */
    private String captureImgPath;
    /**
     * Show and hide sets are rebuilt on every play. The references are kept so a running set can
     * be cancelled, including from onDestroy.
     */
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;

    /**
     * Holds the uninflated stub until bindViews inflates it. It stays null when setRootView
     * received an already inflated view.
     */
    private ViewStub viewStub;
    /**
     * The fade and slide animators are built lazily on first play and reused. Their durations are
     * overridden by the 250 ms set duration.
     */
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;
    private ValueAnimator slideInAnimator;
    private ValueAnimator slideOutAnimator;
    /**
     * Recorded by show(). exitDressUp branches on the values 4 and 1 only; other values just hide
     * the panel.
     */
    private int entryType ; //打开面板入口
    /**
     * Set when an applied save starts with no cached save data. The success handler then posts the
     * capture-path message a second time and clears the flag.
     */
    private boolean pendingSaveAfterUpload ;
    //切换到换装页时,解析人型信息
    private VirtualAvatarDecorateEntity.VirtualAvatarSaveData saveData;

    //views
    private View titleBar;
    /**
     * Its click listener is attached in observeSaveResult, not bindViews, so both must have run
     * before clicks work.
     */
    private View closeButton;
    private AbsStarChooseView dressUpView;
    private AbsStarColorChooser colorChooser;
    //颜色
    private SparseArray<String> colorByMaterialType = new SparseArray<>();

    /**
     * Built on the first showLoading(true) and reused afterwards. It is only shown and dismissed,
     * never rebuilt.
     */
    private Dialog loadingDialog;

    /**
     * MD5 of the selection, taken 100 ms after the picker is filled. A close before that compares
     * against null or an older hash, so it reports unsaved changes.
     */
    private String initialDecorateHash;
    /**
     * Guards the one-time bindViews/observeSaveResult pair in show(). onEventMainThread also
     * refuses to hide before it is set.
     */
    private boolean viewInitialized;
    /**
     * True from show() until hideView or onDestroy. dismissIfShowing looks at view visibility
     * instead of this flag.
     */
    private boolean showing;

    /**
     * Its queued callbacks and messages are all removed in onDestroy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every avatar operation (apply role, material, color, pause/resume, capture) goes through
     * this controller. Each use is null-checked, so a null host makes those steps no-ops.
     */
    private final VirtualAvatarRoleController host;

    public VirtualAvatarDressUpDelegate(Activity activity, LiveViewerHelper liveViewerHelper, VirtualAvatarRoleController host) {
        super(activity, liveViewerHelper);
        this.host = host;
        // The same application-level factory builds both the delegate-scoped and the
        // activity-scoped view models.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        this.viewModel = new ViewModelProvider(this,factory).get(VirtualAvatarSaveViewModel.class);
        this.activityViewModel = new ViewModelProvider((FragmentActivity) activity, factory).get(VirtualAvatarConfigViewModel.class);

    }

    /**
     * 此处接收的可能是未膨胀的 {@link ViewStub}
     *
     */
    @Override
    public void setRootView(View rootView) {
        // A stub is kept for lazy inflation. Any other view is used directly, and bindViews then
        // skips inflation because view is non-null.
        if (rootView instanceof ViewStub) {
            viewStub = (ViewStub) rootView;
        } else {
            this.view = rootView;
        }
    }

    /**
     * 注入主播人型数据。
     *
     * @param data 主播保存的人型数据
     */
    public void setSaveData(VirtualAvatarDecorateEntity.VirtualAvatarSaveData data) {
        // Must be injected before show() for the anchor's data to be used. It also supplies
        // ruleId, category and autoFaceConfig for saving. When it is null, applySaveData builds
        // and stores a default.
        this.saveData = data;
    }

    /**
     * 绑定所需view
     */
    private void bindViews() {
        // Inflates at most once. show() calls this only while viewInitialized is false, so the
        // chooser and listener are created once per delegate.
        if (view == null) {
            view = viewStub.inflate();
        }
        titleBar = findView(view, R.id.fx_va_scan_title_bar);
        closeButton = findView(view, R.id.fx_va_scan_close_btn);
        colorChooser = new AbsStarColorChooser(activity);
        colorChooser.attachView(findView(view, R.id.fx_abs_star_color_layout));
        colorChooser.setColorSelectListener(this);
        // The color bar stays hidden until onPageChanged reaches a category whose send type allows
        // color changes.
        colorChooser.setShown(false);
        dressUpView = (AbsStarChooseView) findView(view, R.id.fx_va_dress_up_view);
        dressUpView.setButtonsVisible(true);
        dressUpView.setListener(new AbsStarChooseView.ChooseListener() {
            @Override
            public void onConfirmClick() {
                StatisticsEvents.onEvent(getContext2(), "fx_virtual_live_image_use_click");
                // Confirm saves and applies (applyNow true); the save button at onSaveClick only
                // saves (applyNow false).
                captureAndSave(true);
            }

            @Override
            public void onAvatarMaterialSelected(AbsMaterialEntity entity, boolean checked) {
                // This unqualified call resolves to the anonymous listener's own
                // onMaterialSelected below, so avatar selections get identical handling.
                onMaterialSelected(entity, checked);
            }

            @Override
            public void onMaterialSelected(AbsMaterialEntity entity, boolean checked) {
                if (isActivityFinishing()) {
                    return;
                }
                if (host != null) {
                    // The cast assumes every picker entity is a VirtualAvatarMaterialEntity. After
                    // the material is applied, any color stored for its send type is re-applied so
                    // the new item keeps the chosen color.
                    host.applyMaterialEntity((VirtualAvatarMaterialEntity) entity);
                    String color = colorByMaterialType.get(entity.materialSendType);
                    if (!TextUtils.isEmpty(color)) {
                        applyColor(entity.materialSendType, color);
                    }
                }
            }

            @Override
            public void onSaveClick() {
                captureAndSave(false);
            }

            @Override
            public void onPageChanged(int page, int materialSendType) {
                // Shows the color bar only for color-capable send types and preselects the stored
                // color for that type, which may be null if none was recorded.
                if (VirtualAvatarMaterialEntity.isCanChangeColor(materialSendType)) {
                    if (colorChooser != null) {
                        colorChooser.setShown(true);
                        String color = colorByMaterialType.get(materialSendType);
                        colorChooser.setSelectedColor(materialSendType, color);
                    }
                } else {
                    if (colorChooser != null) {
                        colorChooser.setShown(false);
                    }
                }
            }

            @Override
            public void onMaterialClick(AbsMaterialEntity entity) {
                //不需要
            }

            @Override
            public void onMaterialIdSelected(String content) {
                //不需要
            }

            @Override
            public void onFaceCustomChanged(List<AbsStarFaceCustomEntity> list) {
                //不需要
            }

            @Override
            public void onRandomSelected() {
                //不需要
            }
        });
    }

    /**
     * Capture is asynchronous through the host's recorder listener. onSuccess runs only after
     * saveCapturedBitmap has set captureImgPath. With a null host no capture is requested and
     * neither callback fires.
     */
    private void captureAndSave(boolean apply) {
        captureScreen(new CaptureCallback() {
            @Override
            public void onSuccess() {
                saveAndApplyVirtualAvatar(apply, captureImgPath);
            }

            @Override
            public void onFailure(int code) {
                FxToast.show(activity, "保存截图失败");
            }
        });
    }


    private void observeSaveResult() {
        // The observer is bound to this delegate's lifecycle. It is registered once, from the
        // first show().
        closeButton.setOnClickListener(this);
        viewModel.saveStatus.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleSaveStatus((LoadStatus<VAHandResultEntity>) o);
            }

            public void handleSaveStatus(LoadStatus<VAHandResultEntity> status) {
                if (status == null) {
                    return;
                }
                // Status 2 is handled as success and 3 as failure; any other value is ignored.
                switch (status.status) {
                    case 2:
                        Logger.info("VirtualLogic","VirtualAvatarDressUpDelegate handSaveResult save success");
                        // On success the panel stays open: tips are cleared, the pending capture
                        // message is flushed, the current config is posted and the loading dialog
                        // is dismissed.
                        setLoading(false);
                        if (pendingSaveAfterUpload) {
                            pendingSaveAfterUpload = false;
                            sendDelegateMessage(Delegate.createMessageWithObj(122241, 1, 1, captureImgPath));
                        }
                        sendDelegateMessage(Delegate.createMessageWithObj(122238, 5, 0, VirtualAvatarCache.getConfig()));
                        showLoading(false);
                        break;
                    case  3:
                        FxToast.show(activity, "保存形象失败");
                        // On failure the panel closes with cancel, so the cached save data is
                        // re-applied to the avatar.
                        hideView(true);
                        break;
                }
            }
        });
    }

    /**
     * 把已应用的人型数据填充到换装面板.
     *
     * <p>同时预填 {@link #colorByMaterialType}, 让分类切换时颜色条能恢复到
     * 主播当前的颜色.</p>
     */
    private void applySaveData() {
        // Materials come from the memory cache first and then the database. If both are null, the
        // panel closes right after opening.
        List<VirtualAvatarMaterialEntity> materials = VirtualAvatarCache.getMaterialList();
        if (materials == null) {
            materials = VirtualAvatarCache.loadMaterialsFromDb();
        }
        if (materials == null) {
            FxToast.show(activity, "资源文件未下载成功");
            exitDressUp();
            return;
        }
        if(saveData == null){
            // The built default is stored in saveData, so later calls reuse it. getRuleId then
            // returns -1 and getCategory returns the config's sex value.
            saveData = buildDefaultSaveData();
        }
        if (saveData == null) {
            FxToast.show(activity, "资源文件未下载成功。");
            exitDressUp();
            return;
        }
        if (host != null) {
            // The whole role is applied before the color map is filled, so the avatar reflects the
            // saved look even if the picker ends up hidden.
            host.applyRole(saveData);
        }
        // 颜色按 materialSendType 索引：
        //   1) item.color 非空 → 用 item.color.replace("#","")
        //   2) 否则基础模型用 saveData.skinColor（为空则 "fef4eb"）
        //   3) 其余不设置
        if (saveData.list != null) {
            // Example: a color of "#aabbcc" is stored as "aabbcc". A basic model with no color and
            // an empty skinColor gets "fef4eb". Items that are neither keep no entry.
            for (VirtualAvatarMaterialEntity item : saveData.list) {
                String color = "";
                if (!TextUtils.isEmpty(item.color)) {
                    color = item.color.replace("#", "");
                    colorByMaterialType.put(item.materialSendType, color);
                } else if (item.isBasicModel()) {
                    // 兜底：item.color 为空时用 saveData.skinColor（若也空则"fef4eb"）
                    color = !TextUtils.isEmpty(saveData.skinColor) ? saveData.skinColor : "fef4eb";
                    color = color.replace("#", "");
                    colorByMaterialType.put(item.materialSendType, color);
                }
            }
        }

        // Entries are built for the current category only. An empty result hides the picker, and
        // initialDecorateHash is then not recomputed.
        List<AbsStarChooseEntity> absStarChooseEntityList = VirtualAvatarMaterialUtils.buildStarChooseList(saveData.list,getCategory());
        if (absStarChooseEntityList != null && absStarChooseEntityList.size() > 0) {
            dressUpView.setVisibility(View.VISIBLE);
            dressUpView.setEntities(absStarChooseEntityList);
            dressUpView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityFinishing()) {
                        return;
                    }
                    // Skipped when the activity is finishing, leaving the previous hash in place.
                    initialDecorateHash = computeDecorateHash();
                }
            }, 100);
        } else {
            dressUpView.setVisibility(View.GONE);
        }

    }

    /**
     * 计算当前换装数据的 MD5 哈希.
     *
     * <p>用于检测换装数据是否发生变更(未保存的修改),
     * 在关闭时将此值与 {@link #initialDecorateHash} 比较.</p>
     */
    private String computeDecorateHash() {
        // Hashes the JSON of collectSelectedMaterials, which is the base model plus the picker's
        // selection. The result is null before the picker is bound.
        if (dressUpView == null) {
            return null;
        }
        String materialJson = JsonUtils2.toJson(collectSelectedMaterials());
        String md5 = HashUtils.md5(materialJson);
        AppLog.verboseFormat("VirtualAvatarScan", "hasDecorateChanged, ms5 -> %s", md5);
        return md5;
    }

    /**
     * Needs the config and the materials 20101, 21101, 20201 and 20801; any missing one returns
     * null, and applySaveData then toasts and exits. 20301 is optional. Color fields are assigned
     * on the entities the cache returns.
     */
    private VirtualAvatarDecorateEntity.VirtualAvatarSaveData buildDefaultSaveData() {
        VirtualAvatarConfigEntity config = VirtualAvatarCache.getConfig();
        if (config == null) {
            return null;
        }
        int sex = config.getSex();
        String hairColor = "e1d6d1";
        //默认素颜
        List<VirtualAvatarMaterialEntity> list = new ArrayList<>();
        //基础人脸
        VirtualAvatarMaterialEntity faceEntity = VirtualAvatarCache.getMaterialById(20101);
        if(faceEntity == null){
            return null;
        }
        String skinColor = !TextUtils.isEmpty(faceEntity.color) ? faceEntity.color : "fef4eb";
        list.add(faceEntity);
        //脸型
        VirtualAvatarMaterialEntity hairEntity = VirtualAvatarCache.getMaterialById(21101);
        if(hairEntity == null){
            return null;
        }
        list.add(hairEntity);
        //发型
        VirtualAvatarMaterialEntity makeupEntity = VirtualAvatarCache.getMaterialById(20201);
        if(makeupEntity == null){
            return null;
        }
        // 20201's own color becomes the shared color for 20801 and 20301. When that color is
        // empty, 20201 itself is given the default "e1d6d1".
        if(!TextUtils.isEmpty(makeupEntity.color)){
            hairColor = makeupEntity.color;
        } else {
            makeupEntity.color = "e1d6d1";
        }
        list.add(makeupEntity);
        //眉毛
        VirtualAvatarMaterialEntity eyebrowEntity = VirtualAvatarCache.getMaterialById(20801);
        if(eyebrowEntity == null){
            return null;
        }
        eyebrowEntity.color = hairColor;
        list.add(eyebrowEntity);
        //胡子
        VirtualAvatarMaterialEntity beardEntity = VirtualAvatarCache.getMaterialById(20301);
        if(beardEntity != null){
            beardEntity.color = hairColor;
            list.add(beardEntity);

        }
        VirtualAvatarMaterialEntity removeEntity = VirtualAvatarCache.getMaterialById(20301);
        // The contains check skips 20301 when the earlier branch already added it, so the list
        // never holds it twice.
        if(removeEntity != null && !list.contains(removeEntity)){
            list.add(removeEntity);

        }
        // Arguments in order: ruleId -1, applied true, skinColor with a "#" prefix, category taken
        // from sex, and an empty autoFaceConfig. applySaveData strips the "#" again when it fills
        // the color map.
        return new VirtualAvatarDecorateEntity.VirtualAvatarSaveData(-1, list,true,"#"+ skinColor, sex,"");
    }

    @Override
    public void onClick(View v) {
        // Throttled clicks are dropped. Only the close button is handled.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.fx_va_scan_close_btn) {
            // Different or missing hashes pick the "unsaved changes" prompt. Both choices only
            // differ in wording; confirming always calls exitDressUp.
            boolean changed = !TextUtils.equals(initialDecorateHash, computeDecorateHash());
            String msg = changed ? "尚未保存形象设置，确认要退出吗" : "要退出形象设置吗";
            DialogUtils2.showConfirmDialog(activity, "", msg, "退出", "返回", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    exitDressUp();

                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Always hides with cancel, restoring the cached role. Entry 4 then posts the config with arg
     * 1 in party mode or 2 otherwise. Entry 1 finishes the activity only in guest mode.
     */
    private void exitDressUp() {
        hideView(true);
        if (entryType == 4) {
            sendDelegateMessage(createMessageWithObj(122238, MobileLiveStaticCache.isPartyModeEnabled() ? 1:2, 0, VirtualAvatarCache.getConfig()));
        } else if (this.entryType == 1) {
            if (MobileLiveStaticCache.isGuestMode()) {
                getActivity().finish();
            }
        }
    }


    /**
     * 显示换装面板.
     * <p>第一次调用时 lazy 把 ViewStub 膨胀出来, 再走动画显示.</p>
     */
    public void show(int entryType) {
        // showing is set before playShowAnimation. That method's applySaveData may call
        // exitDressUp, which clears showing, and the show animation and avatar pause are then
        // skipped.
        if (!viewInitialized) {
            bindViews();
            observeSaveResult();
            viewInitialized = true;
        }
        this.entryType = entryType;
        view.setVisibility(View.VISIBLE);
        showing = true;
        playShowAnimation();
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onDestroy() {
        // Cancelling a running hide set triggers its onAnimationCancel, which sets the panel GONE
        // without posting the close message.
        super.onDestroy();
        showing = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if(fadeInAnimator != null){
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
        }
        if (showAnimatorSet != null) {
            showAnimatorSet.cancel();
        }
        if (hideAnimatorSet != null) {
            hideAnimatorSet.cancel();
        }
        if (colorChooser != null) {
            colorChooser.release();
        }
        colorByMaterialType.clear();
    }

    /**
     * 隐藏换装面板（带动画）.
     *
     * @param cancel true 时恢复已保存的人型, 并在动画结束后发送关闭消息
     */
    private void hideView(boolean cancel) {
        // The hide animation starts first; the avatar is then shown again in both modes. With
        // cancel, the cached save data, as last saved or optimistically forced, is re-applied and
        // playback resumed.
        showing = false;
        playHideAnimation(cancel);
        if(host != null){
            host.showAvatar();
        }
        if (cancel) {
            if (host != null) {
                host.applyRole(VirtualAvatarCache.getSaveData());
                host.resumeAvatar();
            }
        }
        if(colorChooser != null){
            colorChooser.setShown(false);
        }
        showLoading(false);
        // Clearing colors makes the next show rebuild them from saveData instead of keeping stale
        // picks.
        colorByMaterialType.clear();

    }


    private void initFadeInAnimator() {
        // Title alpha goes from 0 to 1 in the first third and then holds. With the set's 250 ms
        // duration, it is fully visible after about 83 ms.
        if(fadeInAnimator != null){
            return;
        }
        //标题
        PropertyValuesHolder pvhHolder = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.33f, 1.0f),
                Keyframe.ofFloat(0.67f, 1.0f)
        );
        fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(titleBar, pvhHolder);
    }

    /**
     * Title alpha holds at 1 until 40% and then fades to 0. At 250 ms the fade runs from 100 ms to
     * the end.
     */
    private void initFadeOutAnimator() {
        if (fadeOutAnimator != null) {
            return;
        }
        //标题
        PropertyValuesHolder pvhHolder = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.4f, 1.0f),
                Keyframe.ofFloat(1.0f, 0.0f)
        );
        fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(titleBar, pvhHolder);
    }

    private void initSlideInAnimator() {
        if (slideInAnimator != null) {
            return;
        }
        // The value is the fraction of the panel height to offset. Example: height 600 px and
        // value 0.5 give translationY 300, easing from 600 down to 0. The int cast truncates
        // fractions of a pixel.
        slideInAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (dressUpView != null) {
                    int translateY = (int) ((Float) animation.getAnimatedValue() * dressUpView.getHeight());
                    dressUpView.setTranslationY(translateY);
                }
            }
        });
        slideInAnimator.setDuration(250L);
        slideInAnimator.setTarget(dressUpView);
    }


    private void initSlideOutAnimator() {
        if (slideOutAnimator != null) {
            return;
        }
        // The reverse of the slide-in: the offset grows from 0 to one full panel height, moving
        // the picker below its resting position.
        slideOutAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        slideOutAnimator.setDuration(250L);
        slideOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (dressUpView != null) {
                    int translateY = (int) ((Float) animation.getAnimatedValue() * dressUpView.getHeight());
                    dressUpView.setTranslationY(translateY);
                }
            }
        });

        slideOutAnimator.setTarget(dressUpView);

    }

    private void playShowAnimation() {
        // Filling the picker happens on every show, so data changes since the last show are picked
        // up.
        applySaveData();
        if (!showing) {
            return;
        }
        initFadeInAnimator();
        initSlideInAnimator();
        // Any running show set is cancelled before a new one is built. The same child animators
        // are reused, so two sets never drive them at once.
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            showAnimatorSet.cancel();
        }
        showAnimatorSet = new AnimatorSet();
        // Each playTogether call adds one animator with no ordering between them, so fade and
        // slide start together.
        showAnimatorSet.playTogether(fadeInAnimator);
        showAnimatorSet.playTogether(slideInAnimator);
        showAnimatorSet.setDuration(250L);
        showAnimatorSet.start();
        if(host != null){
            // The avatar is paused and animoji enabled only after the animation has been started.
            host.pauseAvatar();
            host.enableAnimoji();
        }
    }

    private void playHideAnimation(boolean cancel) {
        // A second hide while one is running returns early, so only the first call's cancel flag
        // decides whether the close message is posted.
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            return;
        }
        hideAnimatorSet = new AnimatorSet();
        initFadeOutAnimator();
        initSlideOutAnimator();
        hideAnimatorSet.playTogether(fadeOutAnimator);
        hideAnimatorSet.playTogether(slideOutAnimator);
        hideAnimatorSet.removeAllListeners();
        hideAnimatorSet.setDuration(250L);
        hideAnimatorSet.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                    // The close message is posted only for cancel hides, and only when the
                    // animation ends normally rather than being cancelled.
                    if (cancel) {
                        sendDelegateMessage(Delegate.createMessageWithObject(122240, 5));
                    }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        hideAnimatorSet.start();
    }

    private void captureScreen(CaptureCallback callback) {
        if (host != null) {
            // Only registers a listener with the host recorder; the bitmap arrives later through
            // it.
            host.setRecorderListener(bitmap -> saveCapturedBitmap(callback, bitmap));
        }
    }

    /**
     * 裁剪 recorder 回调回来的 Bitmap 并保存, 成功时把路径记到 {@link #captureImgPath}.
     */
    private void saveCapturedBitmap(CaptureCallback callback, Bitmap bitmap) {
        // A null or recycled bitmap fails with -1. Otherwise a square of the bitmap's width is
        // cropped starting 50 dp from the top. Example: a 1080 px wide frame at density 3 gives a
        // 1080x1080 crop from y=150.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) callback.onFailure(-1);
            return;
        }
        int w = bitmap.getWidth();
        int top = DisplayUtils.dip2px(activity, 50);
        int captureWidth = w;
        int captureHeight = w;
        Bitmap resultBitmap = BitmapCropUtil.crop(bitmap, 0, top, captureWidth, captureHeight);
        // The source is recycled only when the crop produced a new bitmap, so a returned source is
        // never recycled while still in use.
        if (bitmap != resultBitmap) {
            bitmap.recycle();
        }
        // Stored as a JPEG at quality 100 in the share directory under a timestamp name. A failed
        // store reports -2.
        ImageStorageHelper helper = new ImageStorageHelper.ImageSaveBuilder()
                .setFolder(FAStoragePathUtil.getShareDir())
                .useTimestampName()
                .setQuality(100)
                .asJpeg()
                .build();
        helper.save(activity, resultBitmap, new ImageStorageHelper.ImageSaveCallback() {
            @Override
            public void onResult(ImageStorageHelper.ImageSaveResult result) {
                if (result.isSuccess()) {
                    captureImgPath = result.getPath();
                    Logger.info("VirtualAvatarScan", "captureImgPath:" + captureImgPath);
                    if (callback != null) callback.onSuccess();
                } else {
                    if (callback != null) callback.onFailure(-2);
                }
            }
        });
    }

    /**
     * Called with false when the save succeeds.
     */
    public void setLoading(boolean isLoading) {
        if(activityViewModel == null){
            return;
        }
        activityViewModel.setShowTips(isLoading);
    }




    /**
     * Colors are read and written onto the selected items before the upload starts, so later color
     * picks do not affect this save. Face-shape selection clears autoFaceConfig. The server save
     * runs only after a successful upload, and its result arrives through observeSaveResult.
     */
    private void saveAndApplyVirtualAvatar(boolean applyNow, String captureImgPath) {
        Logger.info("VirtualLogic","VirtualAvatarDressUpDelegate saveAndApplyVirtualAvatar start");
        showLoading(true);
        // 1.上传截图
        FileUploadHelper helper = new FileUploadHelper(getActivity());
        ArrayList<VirtualAvatarMaterialEntity> selectedList = collectSelectedMaterials();
        String skinColor = getSkinColor();
        String hairColor = getHairColor();
        // 保存前把每个素材的 color 覆盖为 colorByMaterialType 中的颜色.
        if (selectedList != null) {
            for (VirtualAvatarMaterialEntity item : selectedList) {
                String color = colorByMaterialType.get(item.materialSendType);
                if (!TextUtils.isEmpty(color)) {
                    item.color = color;
                }
            }
        }
        String autoFaceConfig = resolveAutoFaceConfig(selectedList);
        helper.upload("fxmobilecover", new File(captureImgPath), false, new FileUploadHelper.UploadCallback() {
            @Override
            public void onUploadSuccess(String filePath, String uploadUrl, long timestamp) {
                // An empty URL or a finishing activity drops the save and closes the loading
                // dialog; an upload failure does the same.
                if (TextUtils.isEmpty(uploadUrl) || isActivityFinishing()) {
                    showLoading(false);
                    if (!isActivityFinishing()) {
                        FxToast.show(activity, "保存形象失败");
                    }
                    return;
                }
                AppLog.debug("VirtualAvatarScan", "上传成功:"+uploadUrl);
                Logger.info("VirtualLogic","VirtualAvatarDressUpDelegate saveAndApplyVirtualAvatar inner");
                // ruleId, category and autoFaceConfig come from saveData, which is injected or
                // built as a default.
                viewModel.saveVirtualAvatar(getRuleId(), uploadUrl,
                        skinColor,
                        autoFaceConfig,
                        getCategory(),
                        hairColor,selectedList,
                        applyNow);
            }

            @Override
            public void onUploadFail(Integer errorCode, String errorMessage) {
                AppLog.debug("VirtualAvatarScan", "上传图片失败.errorCode:"+errorCode+",errorMessage:"+errorMessage);
                showLoading(false);
                if (!isActivityFinishing()) {
                    FxToast.show(activity, "保存形象失败");
                }
            }
        });
        //2.提前应用预览状态
        VirtualAvatarDecorateEntity.VirtualAvatarSaveData saveLocal = new VirtualAvatarDecorateEntity.VirtualAvatarSaveData(getRuleId(),selectedList,applyNow,skinColor,getCategory(),autoFaceConfig);
        VirtualAvatarCache.setBan(false);
        // The previous cache state is read before forceSaveData runs, so the null check reflects
        // the state before this save.
        VirtualAvatarDecorateEntity.VirtualAvatarSaveData saveDataState = VirtualAvatarCache.getSaveData();
        //此处乐观更新本地数据,不用等服务端
        if(applyNow){
            // With applyNow, the cache is overwritten at once, before the upload completes. A
            // later cancel hide re-applies this local copy.
            VirtualAvatarCache.forceSaveData(saveLocal);
        }
        // A first-ever applied save posts the capture-path message immediately and marks it
        // pending so the success handler posts it again.
        if (saveDataState == null && applyNow) {
            pendingSaveAfterUpload = true;
            sendDelegateMessage(createMessageWithObj(122241, 1, 1, captureImgPath));
        }
    }

    /**
     * 收集当前素材: 基础模型素材(20101) 加上 dressUpView 中选中的素材.
     */
    private ArrayList<VirtualAvatarMaterialEntity> collectSelectedMaterials() {
        // Starts with the first 20101 material of the current category. If there is none, the
        // picker selection is dropped too and an empty list is returned.
        ArrayList<VirtualAvatarMaterialEntity> result = new ArrayList<>();
        List<VirtualAvatarMaterialEntity> base = VirtualAvatarCache.findMaterialsBySendType(20101,getCategory(),0);
        if(base ==  null || base.isEmpty()){
            return  result;
        }
        result.add(base.get(0));
        if(dressUpView != null){
            List chooseList = dressUpView.getSelectedMaterials();
            // The picker's raw list is added unchecked and assumed to hold only
            // VirtualAvatarMaterialEntity.
            result.addAll(chooseList);
        }
        return result;
    }

    /**
     * -1 when no save data is set; getCategory likewise falls back to 0.
     */
    private int getRuleId() {
        if(saveData != null){
            return saveData.ruleId;
        }
        return -1;
    }
    private int getCategory() {
        if(saveData != null){
            return saveData.category;
        }
        return 0;
    }

    /**
     * Returns "" when there is no save data or any selected item has send type 21101; otherwise it
     * returns the stored config unchanged.
     */
    private String resolveAutoFaceConfig(List<VirtualAvatarMaterialEntity> selectedList) {
        if (saveData != null) {
            if (selectedList != null) {
                // 判断当前是否切换为脸型，则移除捏脸参数。
                for (VirtualAvatarMaterialEntity entity : selectedList) {
                    if (entity.materialSendType == 21101) {
                        return "";
                    }
                }
            }
            return saveData.autoFaceConfig;
        }
        return "";
    }

    private String getSkinColor() {
        // Skin color is stored under 20101 and falls back to "fef4eb"; hair color under 20201
        // falls back to "e1d6d1".
        String color = colorByMaterialType.get(20101);
        return TextUtils.isEmpty(color) ? "fef4eb" : color;
    }

    private String getHairColor() {
        String color = colorByMaterialType.get(20201);
        return TextUtils.isEmpty(color) ? "e1d6d1" : color;
    }

    protected boolean isActivityFinishing() {
        // A null activity counts as not finishing.
        return getActivity() != null && getActivity().isFinishing();
    }

    /**
     * 外部请求关闭换装面板.
     *
     * @return true 表示本次调用真的把面板关掉了, false 表示当时就不可见
     */
    public boolean dismissIfShowing() {
        // Uses view visibility rather than showing. During a hide animation the view is still
        // VISIBLE, so the call hides again and returns true.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            hideView(true);
            return true;
        }
        return false;
    }

    public void hide() {
        // Hides without cancel: no role restore, no resume and no close message after the
        // animation.
        hideView(false);
    }

    /**
     * 收到该事件时, 若面板正在显示则隐藏.
     */
    public void onEventMainThread(DressUpCloseEvent event) {
        if (event == null) {
            return;
        }
        // Ignored before the first show and while hidden.
        if (!showing || !viewInitialized) {
            return;
        }
        hideView(true);
    }

    @Override
    public void onColorSelected(String color, int sendType) {
        // The chooser passes its color and send type straight into the same path used when a
        // material is re-selected.
        applyColor(sendType,color);
    }

    /**
     * 颜色联动.
     * - 发型 (20201): 同时改发型 / 眉毛 / 胡子
     * - 其他类型: 走 {@link VirtualAvatarMaterialUtils#toMaterialType(int)} 映射
     */
    private void applyColor(int sendType, String color) {
        // Hair color fans out. Example: picking "332211" for 20201 recolors hair, eyebrow and
        // mustache and stores it under 20201, 20301 and 20801. Those pages then preselect it and
        // saving writes it onto those items.
        if (sendType == 20201) {
            if (host != null) {
                host.applyMaterialColor(MaterialType.HAIRSTYLE, color);
                host.applyMaterialColor(MaterialType.EYEBROW, color);
                host.applyMaterialColor(MaterialType.MUSTACHE, color);
            }
            colorByMaterialType.put(20201, color);
            colorByMaterialType.put(20301, color);
            colorByMaterialType.put(20801, color);
        } else {
            if (host != null) {
                host.applyMaterialColor(VirtualAvatarMaterialUtils.toMaterialType(sendType), color);
            }
            colorByMaterialType.put(sendType, color);
        }
    }


    private void showLoading(boolean loading){
        if(getActivity() == null){
            return;
        }
        // The first call builds the dialog shown on build and non-cancelable; later calls just
        // show it again. Dismissing before any build does nothing.
        if(loading){
            if(loadingDialog  == null){
                loadingDialog = new LoadingDialogBuilder(getActivity(), 923340312).setShowOnBuild(true).build();
                loadingDialog.setCancelable(false);
            }else{
                loadingDialog.show();
            }

        }else{
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Failure codes: -1 for a null or recycled frame, -2 when storing the JPEG fails.
     */
    private interface CaptureCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

}
