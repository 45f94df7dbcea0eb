package com.zaltatro.dorvatia.modul.mobilelive.cartoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.api.CartoonApi;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonChooseEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonDecorateEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonMaterialEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonSaveEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonModeEvent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonSocketEvent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonStateEvent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonHelper;
import com.zaltatro.dorvatia.virtualavatar.BaseVirtualAvatarDelegate;
import com.zaltatro.dorvatia.virtualavatar.VirtualAvatarRoleController;
import com.zaltatro.dorvatia.virtualavatar.entity.VAHandResultEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间漫画脸素材选择委托类，负责素材加载、选择应用、手势缩放平移、删除确认等逻辑
 */
public class CartoonLiveListDelegate extends BaseVirtualAvatarDelegate {

    private final String logTag = "CartoonLiveListDelegate";
    private ViewStub stubView;
    private View touchView;
    private CartoonChooseView chooseView;
    private boolean visible;
    private boolean initialized;
    private DoubleStreamDelegate streamController;
    private int scrollY;
    private int scrollX;
    private float scale = 1.0f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private int ruleId = -1;
    private static String tipsShowKey = "CARTOON_TIPS_SHOW_KEY";
    private static String tipsKey = "";
    private static String aiTipsNoRemindKey = "CARTOON_AI_TIPS_NOREMIND_SHOW_KEY";
    private VirtualAvatarRoleController avatarController;
    private boolean defaultApplied;

    /**
     * 构造方法
     *
     * @param context            Activity上下文
     * @param viewerHelper       直播观看辅助类
     * @param avatarController   虚拟形象控制器（提供暂停/恢复/应用角色能力）
     * @param streamController   双流控制器（提供平移缩放能力，可为 null）
     */
    public CartoonLiveListDelegate(Activity context, LiveViewerHelper viewerHelper, VirtualAvatarRoleController avatarController, DoubleStreamDelegate streamController) {
        super(context, viewerHelper);
        this.avatarController = avatarController;
        this.streamController = streamController;
    }

    @Override
    public void bindView(View view) {
        if (view instanceof ViewStub) {
            stubView = (ViewStub) view;
        } else {
            this.view = view;
        }
    }

    /**
     * 初始化UI视图，绑定touch事件、缩放/平移手势检测与素材选择监听器（仅执行一次）
     */
    private void initViews() {
        if (view == null) {
            view = stubView.inflate();
        }
        touchView = view.findViewById(R.id.fx_cartoon_touch_view);
        chooseView = view.findViewById(R.id.fx_cartoon_choose_view);
        view.findViewById(R.id.fa_top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().finish();
            }
        });
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() == 2) {
                    scaleDetector.onTouchEvent(event);
                } else if (event.getPointerCount() == 1) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
        scrollY = -DisplayUtils.dip2px(getContext(), 100f);

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (streamController != null) {
                    float scale = CartoonLiveListDelegate.this.scale * detector.getScaleFactor();
                    AppLog.debug(logTag, "ScaleGestureDetector onScale getScaleFactor = " + detector.getScaleFactor() + " scale= " + scale + " lastSacle= " + CartoonLiveListDelegate.this.scale);

                    if (scale > 1.5f) {
                        scale = 1.5f;
                    } else if (scale < 0.5f) {
                        scale = 0.5f;
                    }
                    streamController.setScale(scale);
                }
                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scale = scale * detector.getScaleFactor();
                if (scale > 1.5f) {
                    scale = 1.5f;
                } else if (scale < 0.5f) {
                    scale = 0.5f;
                }
                AppLog.debug(logTag, "ScaleGestureDetector onScaleEnd getScaleFactor = " + detector.getScaleFactor() + " lastSacle= " + scale);

            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }
        });
        // 创建手势检测器
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1 && streamController != null) {
                    int x = -(int) distanceX + scrollX;
                    int y = -(int) distanceY + scrollY;
                    AppLog.debug(logTag, "GestureDetector onScroll x = " + x + "" + y);
                    int a = DisplayUtils.dip2px(getContext(), 100f);
                    if (Math.abs(x * scale) < DisplayUtils.getScreenWidth(getContext()) / 2 && y * scale < DisplayUtils.getScreenHeight(getContext()) / 2 - a && -(y * scale) < DisplayUtils.getScreenHeight(getContext()) / 2 + a) {
                        streamController.setTranslation(x, y);
                        scrollX = x;
                        scrollY = y;
                    }
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                AppLog.debug(logTag, "GestureDetector onSingleTapUp");
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                AppLog.debug(logTag, "GestureDetector onDown");
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                AppLog.debug(logTag, "GestureDetector onSingleTapConfirmed");
                if (chooseView.getVisibility() == View.VISIBLE) {
                    chooseView.setVisibility(View.GONE);
                } else {
                    chooseView.setVisibility(View.VISIBLE);
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        chooseView.setItemListener(new CartoonChooseItemView.MaterialListener() {
            @Override
            public void onMaterialChosen(final CartoonMaterialEntity material, int currentType) {
                if (material != null) {
                    if (material.materialType == 60100) {
                        if (TextUtils.isEmpty(material.getLocalPath())) {
                            ImageLoader.with(getContext()).buildRequest(material.materialUrl).addListener(new ImageLoadCallback() {
                                @Override
                                public void onResult(Object o) {
                                    onBitmapLoaded((Bitmap) o);
                                }

                                public void onBitmapLoaded(Bitmap bitmap) {
                                    AppLog.debug(logTag, "applyCartoonMaterial unrecognizedImage = " + material.materialUrl);
                                    //图像识别不了（无人脸）
                                    CartoonHelper.setMaterialId("");
                                    CartoonHelper.setBackgroundBitmap(bitmap);
                                    applyCartoonMaterial();
                                }
                            }).load();

                        } else {
                            CartoonHelper.setMaterialId(material.getLocalPath());
                            CartoonHelper.setBackgroundBitmap((Bitmap) null);
                            applyCartoonMaterial();

                        }
                    } else {
                        ImageLoader.with(getContext()).buildRequest(material.materialUrl).addListener(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object o) {
                                onBitmapLoaded((Bitmap) o);
                            }

                            public void onBitmapLoaded(Bitmap bitmap) {
                                AppLog.debug(logTag, "applyCartoonMaterial bgurl = " + material.materialUrl);
                                CartoonHelper.setPhotoBitmap(bitmap);
                                applyCartoonMaterial();
                            }
                        }).load();
                    }

                    if (chooseView.getCurrentType() == currentType && material.status == 101) {
                        //选中的页卡和当前页卡一致，并且素材仍在准备中
                        FxToast.show(getHostActivity(), "该漫画脸的开播资源正在准备中，请稍后使用");
                    }
                    updateTabEnabled();
                    refreshChooserVisibility();
                }
            }

            @Override
            public void onMaterialDownloaded(CartoonMaterialEntity material, int type) {
                confirmDelete(material, type);

            }

            @Override
            public void onAddClick() {
                if (chooseView == null) {
                    return;
                }
                List<CartoonMaterialEntity> materials = chooseView.getAllMaterials();
                if (materials != null && materials.size() > 0) {
                    CartoonSaveEntity cartoonSaveEntity = new CartoonSaveEntity();
                    cartoonSaveEntity.modelType = 6;
                    cartoonSaveEntity.list = materials;
                    cartoonSaveEntity.ruleId = ruleId;
                    cartoonSaveEntity.coverPicUrl = materials.get(0).materialUrl;
                    CartoonApi.saveHand(JsonUtils.toJson(cartoonSaveEntity), new CartoonApi.Callback2<VAHandResultEntity>() {
                        @Override
                        public void onSuccess(VAHandResultEntity entity) {
                            if (entity != null) {
                                ruleId = entity.ruleId;
                                CartoonApi.reportRuleUse(String.valueOf(entity.ruleId),"");
                                hide();
                                sendDelegateMessage(Delegate.createMessageWithArgs(12226, 1, 0));
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            String error = TextUtils.isEmpty(msg) ? "" : msg;
                            FxToast.show(getHostActivity(), error);
                        }
                    });

                }
            }

            @Override
            public void onEmptyClick() {
                refreshChooserVisibility();
            }
        });
    }

    /**
     * 根据人像素材的状态更新开播按钮的可用状态（状态为 101 时禁用）
     */
    private void updateTabEnabled() {
        CartoonMaterialEntity materials = findMaterialByType(chooseView.getAllMaterials(), 60100);
        if (materials != null) {
            if (materials.status == 101) {
                chooseView.setOpenEnabled(false);
            } else {
                chooseView.setOpenEnabled(true);
            }
        }
    }

    /**
     * 根据当前素材的 specificType 刷新选择器删除按钮的可见性
     */
    private void refreshChooserVisibility() {
        CartoonMaterialEntity currentMaterial = chooseView.getCurrentMaterial();
        if (currentMaterial != null) {
            if (currentMaterial.specificType == 2) {
                chooseView.setDeleteVisibility(View.VISIBLE);
            } else {
                chooseView.setDeleteVisibility(View.GONE);
            }
        }
    }

    /**
     * 漫画脸素材 Socket 事件回调，刷新素材列表并恢复之前的选中状态
     *
     * @param event 漫画素材 Socket 事件实体
     */
    public void onEventMainThread(CartoonSocketEvent event) {
        if (event == null || event.socketEntity == null) {
            return;
        }
        if (visible) {
            final List<CartoonMaterialEntity> materials = chooseView.getAllMaterials();
            if (visible) {
                loadMaterials(false, new LoadCallback() {
                    @Override
                    public void onComplete() {
                        if (materials != null && chooseView != null) {
                            if (event.socketEntity.status == 1) {
                                chooseView.setItemValue(event.socketEntity.materialId);
                            }
                            chooseView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActivityUnavailable()) {
                                        return;
                                    }
                                    if (event.socketEntity.status == 1) {
                                        FxToast.show(getHostActivity(), "您上传的漫画脸开播资源已准备完毕，快开播试试吧~");
                                    }
                                    for (CartoonMaterialEntity material : materials) {
                                        chooseView.updateMaterial(material);
                                    }

                                }
                            }, 300);
                        }
                    }
                });
            }
        }
    }

    /**
     * AI漫画形象相关事件回调
     *
     * @param event 模式切换事件实体
     */
    public void onEventMainThread(CartoonModeEvent event) {
        if (event == null) {
            return;
        }
        if (visible) {
            final List<CartoonMaterialEntity> materials = chooseView.getAllMaterials();

            loadMaterials(false, new LoadCallback() {
                @Override
                public void onComplete() {
                    if (chooseView != null) {
                        chooseView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityUnavailable()) {
                                    return;
                                }
                                for (CartoonMaterialEntity material : materials) {
                                    if (material.materialType == event.mode) {
                                        if (event.silent) {
                                            chooseView.updateMaterial(material);
                                        } else {
                                            chooseView.refreshItem(event.mode);
                                        }
                                    } else {
                                        chooseView.updateMaterial(material);
                                    }
                                }
                                if (event.cancelable) {
                                    showAiTipsDialog();
                                }
                            }
                        }, 300);
                    }
                }
            });
        }
    }

    /**
     * 漫画脸状态事件回调
     *
     * @param stateEvent 漫画脸状态事件实体
     */
    public void onEventMainThread(CartoonStateEvent stateEvent) {
        if (stateEvent == null) {
            return;
        }
        if (visible) {
            if (stateEvent.flag) {
                chooseView.setOpenEnabled(true);
            } else {
                chooseView.setOpenEnabled(false);
                FxToast.show(getHostActivity(), stateEvent.count + "");
            }
        }
    }

    /**
     * 应用当前漫画素材（应用角色并恢复，首次应用时设置默认的y偏移）
     */
    private void applyCartoonMaterial() {
        AppLog.debug(logTag, "applyCartoonMaterial localPath = " + CartoonHelper.getMaterialId());
        if (avatarController != null) {
            avatarController.applyRole((VirtualAvatarDecorateEntity.VirtualAvatarSaveData) null);
            avatarController.resumeAvatar();
        }
        if (!defaultApplied) {
            //设置一个缺省的y偏移
            if (streamController != null) {
                streamController.setTranslation(0, scrollY);
            }
            defaultApplied = true;
        }
    }

    /**
     * 根据素材类型查找对应素材
     *
     * @param materials 素材列表
     * @param type      目标素材类型
     * @return 匹配的素材实体，未找到返回 null
     */
    private CartoonMaterialEntity findMaterialByType(List<CartoonMaterialEntity> materials, int type) {
        if (materials != null) {
            for (CartoonMaterialEntity material : materials) {
                if (material != null && material.materialType == type) {
                    return material;
                }
            }
        }
        return null;
    }


    /**
     * 显示漫画素材选择面板，初始化视图并加载素材列表
     */
    public void show() {
        if (!initialized) {
            initViews();
            initialized = true;
        }
        view.setVisibility(View.VISIBLE);
        visible = true;
        loadMaterials(true, new LoadCallback() {
            @Override
            public void onComplete() {
                loadDecorate();

            }
        });
        if (avatarController != null) {
            avatarController.pauseAvatar();
        }
    }

    /**
     * 加载漫画素材列表，按素材类型分类为人像和背景两组
     *
     * @param showLoading 是否为首次展示（展示动画与引导，失败时关闭页面）
     * @param callback     加载完成的回调
     */
    private void loadMaterials(final boolean showLoading, final LoadCallback callback) {
        CartoonApi.getMaterialList(new CartoonApi.Callback2<List<CartoonMaterialEntity>>() {
            @Override
            public void onSuccess(List<CartoonMaterialEntity> entities) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (entities != null && entities.size() > 0) {
                    List<CartoonChooseEntity> entityList = new ArrayList<>();
                    List<CartoonMaterialEntity> faceList = new ArrayList<>();
                    List<CartoonMaterialEntity> bgList = new ArrayList<>();
                    for (CartoonMaterialEntity entity : entities) {
                        if (entity.materialType == 60100) {
                            faceList.add(entity);
                        } else if (entity.materialType == 60200) {
                            bgList.add(entity);
                        }
                    }

                    CartoonMaterialEntity empty = new CartoonMaterialEntity();
                    empty.materialType = -999999;
                    if (FAConstant.isArliveVirtualCartoonAdd()) {
                        faceList.add(0, empty);
                    }
                    bgList.add(0, empty);
                    CartoonChooseEntity entity1 = new CartoonChooseEntity();
                    entity1.tab = 60100;
                    entity1.tabName = "";
                    entity1.data = faceList;
                    CartoonChooseEntity entity2 = new CartoonChooseEntity();
                    entity2.tab = 60200;
                    entity2.tabName = "";
                    entity2.data = bgList;
                    entityList.add(entity1);
                    entityList.add(entity2);
                    sendDelegateMessage(Delegate.createMessage(122267));
                    chooseView.setEntities(entityList);
                    if (showLoading) {
                        chooseView.showWithAnimation(true);
                        showTips();
                    }
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else {
                    if (showLoading) {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FxToast.show(ApplicationController.getTopActivity(), "");
                            }
                        }, 500);
                        getHostActivity().finish();
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (showLoading) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(msg)) {
                                FxToast.show(ApplicationController.getTopActivity(), msg);
                            } else {
                                FxToast.show(ApplicationController.getTopActivity(), "");

                            }

                        }
                    }, 500);
                    getHostActivity().finish();
                }
            }
        });
    }

    /**
     * 查询当前已保存的漫画素材，并恢复选中状态
     */
    private void loadDecorate() {
        CartoonApi.getDecorateList(new CartoonApi.Callback2<CartoonDecorateEntity>() {
            @Override
            public void onSuccess(CartoonDecorateEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (entity != null && entity.decorateList != null && entity.decorateList.size() > 0) {
                    CartoonSaveEntity cartoonSaveEntity = entity.decorateList.get(0);
                    if (cartoonSaveEntity != null) {
                        ruleId = cartoonSaveEntity.ruleId;
                        CartoonMaterialEntity face = findMaterialByType(cartoonSaveEntity.list, 60100);
                        CartoonMaterialEntity bg = findMaterialByType(cartoonSaveEntity.list, 60200);
                        if (face != null) {
                            chooseView.updateMaterial(face);
                        } else {
                            chooseView.refreshItem(60100);
                        }
                        if (bg != null) {
                            chooseView.updateMaterial(bg);
                        } else {
                            chooseView.refreshItem(60200);
                        }
                    } else {
                        if (chooseView != null) {
                            chooseView.refreshItem(60100);
                            chooseView.refreshItem(60200);
                        }
                    }
                } else {
                    if (chooseView != null) {
                        chooseView.refreshItem(60100);
                        chooseView.refreshItem(60200);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (chooseView != null) {
                    chooseView.refreshItem(60100);
                    chooseView.refreshItem(60200);
                }
            }
        });
    }

    /**
     * 确认删除素材对话框，确认后删除素材并刷新列表
     *
     * @param material 目标素材实体
     * @param type       素材类型（人像 60100 或背景 60200）
     */
    private void confirmDelete(final CartoonMaterialEntity material, final int type) {
        if (material == null) {
            return;
        }

        final String tips;
        if (type == 60100) {
            tips = "确定要删除这个漫画脸形象吗？";

        } else {
            tips = "确定要删除这个漫画脸背景吗？";
        }
        DialogUtils.showDialog(getHostActivity(), null, tips, "", "", false, new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(DialogInterface dialog) {
                if (getHostActivity() != null && !getHostActivity().isFinishing()) {
                    dialog.dismiss();
                }

                CartoonApi.deleteMaterial(material.materialId, new CartoonApi.Callback2<VAHandResultEntity>() {
                    @Override
                    public void onSuccess(VAHandResultEntity entity) {
                        final List<CartoonMaterialEntity> materials = chooseView.getAllMaterials();
                        loadMaterials(false, new LoadCallback() {
                            @Override
                            public void onComplete() {
                                chooseView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isActivityUnavailable()) {
                                            return;
                                        }
                                        for (CartoonMaterialEntity material : materials) {
                                            if (material.materialType == type) {
                                                chooseView.refreshItem(type);
                                            } else {
                                                chooseView.updateMaterial(material);
                                            }
                                        }

                                    }
                                }, 300);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {

                        if (isActivityUnavailable()) {
                            return;
                        }
                        String error = TextUtils.isEmpty(msg) ? "" : msg;
                        FxToast.show(getHostActivity(), error);
                    }
                });
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (getHostActivity() != null && !getHostActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示新手引导气泡提示（仅首次显示）
     */
    private void showTips() {
        Boolean isShow = SpUtils.get(activity, tipsShowKey, false);
        if (isShow) {
            return;
        }
        View tipsView = View.inflate(getContext(), R.layout.fx_cartoon_live_list_tips_layout, null);
        PopupBuilder popup = PopupBuilder.create().setContentView(tipsView, DisplayUtils.dip2px(getContext(), 134f), DisplayUtils.dip2px(getContext(), 90f)).setOutsideTouchable(true).setFocusable(true).setBackgroundDim(false).build();
        popup.showAtAnchor(touchView, 0, 0);

        SpUtils.put(activity, tipsShowKey, true);
    }

    /**
     * 漫画脸形象添加成功后的提示弹框，勾选不再提醒后改为 Toast 提示
     */
    private void showAiTipsDialog() {
        boolean isShowTips = (boolean) SpUtils.get(activity, tipsKey, false);
        boolean isNoRemindStatus = (boolean) SpUtils.get(activity, aiTipsNoRemindKey, false);
        if (isShowTips && isNoRemindStatus) {
            FxToast.show(getHostActivity(), "漫画脸形象添加成功，请等待后台准备开播素材");
            return;
        }
        View ai_tips_diolog_layout = LayoutInflater.from(getHostActivity()).inflate(R.layout.fx_cartoon_ai_tips_dialog_layout, null);
        CheckBox checkBox = ai_tips_diolog_layout.findViewById(R.id.fx_cartoon_checkBox);
        Dialog mDialog = DialogUtils2.createDialog(getHostActivity(), ai_tips_diolog_layout, DisplayUtils.dip2px(getContext(), 275f), ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER, true, false, R.style.fa_Dorvatia_LiveRoom_Dialog);
        ai_tips_diolog_layout.findViewById(R.id.fx_cartoon_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                SpUtils.put(activity, aiTipsNoRemindKey, checkBox.isChecked());
            }
        });
        SpUtils.put(activity, tipsKey, true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * 判断漫画素材面板是否正在显示
     *
     * @return 面板可见时返回 true
     */
    public boolean isShowing() {
        return visible;
    }

    /**
     * 隐藏漫画素材面板
     */
    private void hide() {
        view.setVisibility(View.GONE);
        visible = false;
    }


    /**
     * 清理委托资源并重置可见标记
     */
    @Override
    public void destroy() {
        super.destroy();
        visible = false;
    }

    public interface LoadCallback {
        void onComplete();
    }


}
