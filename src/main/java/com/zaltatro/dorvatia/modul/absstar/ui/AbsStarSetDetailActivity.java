/*
 * Runs the avatar editor screen: the user picks materials, colours and face parameters that a
 * DoubleStreamDelegate renders live, then captures a cover image, uploads it, saves the outfit
 * through AbsStarApi and, when entering live, hands the result to MobileLiveStudioActivity.
 * startWithCallback asks for permission and passes the preset lists through static fields, which
 * onCreate reads via loadMaterials after initViews has built the stream delegate and the helper
 * panels. Chooser callbacks keep several SparseArray caches keyed by send type (selection, colour,
 * face parameters, face material) in step with what the engine shows, and restore or clear slots
 * when materials conflict. Saving runs capture, upload, saveAvatar, then either a refreshed saved
 * list or finishToLiveStudio. onDestroy keeps the engine alive only on that last path.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.InitCallback;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import android.content.Context;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.delegate.RoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.delegate.ViewerDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.InputDelegate;
import com.zaltatro.dorvatia.modul.absstar.api.AbsStarApi;
import com.zaltatro.dorvatia.modul.absstar.download.AbsStarResourceDownloader;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarChooseEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarConfigEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarSaveListEntity;
import com.zaltatro.dorvatia.modul.absstar.event.AbsStarFinishEvent;
import com.zaltatro.dorvatia.modul.absstar.model.AbsStarMaterialHolder;
import com.zaltatro.dorvatia.modul.absstar.event.AbsStarSavedEvent;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.ResultCallback;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MobileLiveStudioActivity;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.UploadStarCoverActivity;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor activity that also implements the upload, live-viewer and panel listener interfaces, so
 * the helpers and panels it creates can call back into it; the live-room accessors near the end
 * return null or empty strings.
 */
@PageInfoAnnotation(id = 434604912)
public class AbsStarSetDetailActivity extends BaseActivity implements View.OnClickListener, FileUploadHelper.UploadCallback, LiveViewerHelper, BodyPositionPanel.BodyListener, AbsStarColorChooser.ColorSelectListener, RecoveryPanel.RecoveryListener {
    private static final String TAG = AbsStarSetDetailActivity.class.getSimpleName();
    private SavedListHelper savedListHelper;
    private CoverHelper coverHelper;
    private CustomFaceHelper customFaceHelper;
    private AbsStarChooseView chooseView;
    private View fullScreenButton, cropButton, closeButton, fullNoticeText, guideView, cameraButton;
    private TextView cropButtonText;
    private View touchView;
    private DoubleStreamDelegate streamManager;
    /**
     * True while the current chooser page has material type 700; hideControls and showControls
     * only toggle the recovery panel in that case.
     */
    private boolean fullFaceSelected = false;
    /**
     * Catalogue entries matched to the presets by materialId, carrying the preset's colour and
     * face parameter list; filled once by loadMaterials and read again by applyMaterialFaceParams.
     */
    private List<AbsStarMaterialEntity> selectedMaterials = new ArrayList<>();
    private ViewGroup cameraContainer;
    private RelativeLayout surfaceParent;
    /**
     * Set by hideControls and cleared by showControls; a single tap restores the controls only
     * while it is true and the custom face panel is closed.
     */
    private boolean fullScreenMode = false;
    private Dialog loadingDialog;

    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;
    /**
     * Previous scroll point of the single finger; a value of 0 means no point has been recorded
     * yet, and a single-finger down resets both to 0.
     */
    private float lastTouchY, lastTouchX;

    /**
     * Read from the intent in onCreate; when false, cannot-change presets are collected into
     * unchangeableMaterials, and the colour panel is only built if the config allows the cloth and
     * hair tab.
     */
    private boolean canBuildImage = true;
    /**
     * Becomes true once a cover comes back, from onActivityResult or onUploadSuccess; until then
     * the confirm button opens the cover panel instead of saving.
     */
    private boolean coverUploaded = false;
    private boolean fromAutoFigure = false;
    /**
     * When true the cover panel opens on start, and leaving that panel without a result (message
     * 910 with arg1 other than 1) finishes the editor.
     */
    private boolean goToLive = false;
    private String skinColor;
    /**
     * Base body material: the first preset that is an official preset or in default build mode,
     * otherwise an entry from the type 600 catalogue list; saveDecoration and finishToLiveStudio
     * both add it to the material list they send.
     */
    private AbsStarMaterialEntity defaultMaterial;
    /**
     * Presets in cannot-change mode, collected only when canBuildImage is false; they are appended
     * to the saved and handed-off material lists.
     */
    private List<AbsStarMaterialEntity> unchangeableMaterials;
    private String coverPath;
    /**
     * MD5 of the outfit at the last load or successful save; the close button compares it with a
     * fresh signature to choose between the unsaved-changes prompt and the plain exit prompt.
     */
    private String savedSignature;
    private AbsStarColorChooser colorPanel;
    private BodyPositionPanel bodyPositionPanel;
    private RecoveryPanel recoveryPanel;
    private AbsStarResourceDownloader downloadManager;
    /**
     * Whether the current page allows colour changes, so showControls re-shows the colour panel
     * only for such pages.
     */
    private boolean colorEnabled;
    /**
     * Clothing layout state, see the suit handling in onMaterialSelected.
     */
    private int clothLayerState = 1;
    /**
     * Currently chosen material per send type; restoreMaterial prefers this entry over the first
     * material of the slot, and conflict handling writes default materials back into it.
     */
    private SparseArray<AbsStarMaterialEntity> selectedBySendType = new SparseArray<>();
    /**
     * Colour string per send type; the skin colour from the intent is stored under 412 without a
     * leading #. Send types 406, 416 and 426 share one colour and are written together, and the
     * map is passed to saveAvatar and to AbsStarAvatarHelper when entering live.
     */
    private SparseArray<String> colorBySendType = new SparseArray<>();
    /**
     * Face parameter lists per send type; they are hashed into the signature and sent with
     * saveAvatar, and clearFaceParams resets their values in place.
     */
    private SparseArray<List<AbsStarFaceCustomEntity>> faceParamsBySendType = new SparseArray<>();
    /**
     * Last face material (material type 400) applied per send type; compared by reference so that
     * switching to another face clears the parameters of the old one first.
     */
    private SparseArray<AbsStarMaterialEntity> faceMaterialBySendType = new SparseArray<>();
    /**
     * Static hand-off from startWithCallback to the new instance, set before startActivity and
     * read in loadMaterials; onDestroy sets presetMaterials back to null.
     */
    private static ArrayList<AbsStarMaterialEntity> presetMaterials;
    private static ArrayList<AbsStarFaceCustomEntity> presetFaceParams;
    /**
     * Face custom entries keyed by secondFaceId; after each batch of changes the map is published
     * with AbsStarResourceHelper.setFaceCustomParams, which saveDecoration later reads back
     * through getFaceCustomParams.
     */
    private SparseArray<AbsStarFaceCustomEntity> faceCustomById = new SparseArray<>();

    /**
     * Returns false while the custom face helper has not been created yet.
     */
    private boolean isCustomPanelShowing() {
        if (customFaceHelper != null) {
            return customFaceHelper.isShowing();
        }
        return false;
    }

    /**
     * Shortcut for startWithCallback with fromAutoFigure false and no result callback.
     */
    public static void start(Activity context, ArrayList<AbsStarMaterialEntity> data, String skinColor, ArrayList<AbsStarFaceCustomEntity> faceParams, boolean canBuildImage, boolean goToLive) {
        startWithCallback(context, data, skinColor, faceParams, canBuildImage, false, goToLive, null);
    }

    /**
     * Launches the editor once the permission request is granted. A null or empty material list
     * only shows a toast and returns, without asking for permission or calling the callback;
     * otherwise the callback receives true on grant, after startActivity, and false on denial.
     */
    public static void startWithCallback(final Activity activity, final ArrayList<AbsStarMaterialEntity> materials, final String skinColor, final ArrayList<AbsStarFaceCustomEntity> faceParams, final boolean canBuildImage, final boolean fromAutoFigure, final boolean goToLive, final ResultCallback<Boolean> callback) {
        if (materials == null || materials.size() == 0) {
            FxToast.showMessage(activity, "资源文件未下载成功");
            return;
        }

        PermissionHelper.requestPermissionType2(activity, new PermissionAdapter.ResultCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(activity, AbsStarSetDetailActivity.class);
                // The lists go through static fields rather than the intent and are stored before
                // startActivity; onCreate reads them later through loadMaterials, and a second
                // launch overwrites the first one's lists.
                presetMaterials = materials;
                presetFaceParams = faceParams;
                intent.putExtra("can_build_image", canBuildImage);
                intent.putExtra("skin_color", skinColor);
                intent.putExtra("from_auto_figure", fromAutoFigure);
                intent.putExtra("key_go_to_live", goToLive);
                activity.startActivity(intent);
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Reads the launch flags, then builds views and the stream delegate in initViews before
     * loadMaterials, which applies materials through that delegate; swapping those two calls would
     * hand loadMaterials a null streamManager. The gesture detectors are created last, which works
     * because the touch listener only reads them when a touch arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(TAG, "dev onCreate 1");
        setContentView(R.layout.fx_abs_star_set_detail_activity_layout);

        canBuildImage = getIntent().getBooleanExtra("can_build_image", true);
        fromAutoFigure = getIntent().getBooleanExtra("from_auto_figure", false);
        goToLive = getIntent().getBooleanExtra("key_go_to_live", false);
        skinColor = getIntent().getStringExtra("skin_color");
        // The colour is stored without #, e.g. "#FFCC99" becomes "FFCC99"; replace removes every #
        // in the string, not just the first one.
        if (!TextUtils.isEmpty(skinColor)) {
            if (skinColor.startsWith("#")) {
                skinColor = skinColor.replace("#", "");
            }

            //412 为肤色
            colorBySendType.put(412, skinColor);
            AbsStarResourceHelper.setSkinColor(skinColor);
        }
        AppLog.debug(TAG, "dev onCreate 2");

        initViews();
        AppLog.debug(TAG, "dev onCreate 3");

        loadMaterials();
        AppLog.debug(TAG, "dev onCreate 4");

        // Pinch gestures scale the avatar view. onScaleBegin returns true so the detector goes on
        // to deliver onScale; onScale returns false, so the detector keeps measuring the factor
        // from the start of the pinch instead of from the previous event.
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (streamManager != null) {
                    streamManager.scale(detector.getScaleFactor());
                }
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (streamManager != null) {
                    streamManager.beginScale();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (streamManager != null) {
                    streamManager.endScale();
                }
            }
        });

        // Posted with a 100 ms delay so the cover panel opens after onCreate has returned;
        // coverUploaded is still false at this point, so the check depends only on goToLive.
        if (goToLive && !coverUploaded) {
            //要入直播间，且尚未上传封面
            chooseView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchCoverPanelState(true);
                }
            }, 100);
        }

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            // Computes its own per-event movement instead of using distanceX and distanceY. The
            // first scroll after a down measures from the down point e1, later ones from the
            // stored last point; e.g. down at y 100, then scrolls at 130 and 150 give 30 and 20.
            // Multi-finger scrolls are ignored, and a stored coordinate of exactly 0 counts as
            // unset and restarts the measurement from e1.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1) {
                    float yDistance, xDistance;
                    if (lastTouchY == 0 || lastTouchX == 0) {
                        lastTouchY = e2.getY(0);
                        yDistance = e2.getY(0) - e1.getY(0);

                        lastTouchX = e2.getX(0);
                        xDistance = e2.getX(0) - e1.getX(0);
                    } else {
                        yDistance = e2.getY(0) - lastTouchY;
                        lastTouchY = e2.getY(0);

                        xDistance = e2.getX(0) - lastTouchX;
                        lastTouchX = e2.getX(0);
                    }

                    if (streamManager != null) {
                        streamManager.scroll(xDistance, yDistance);
                    }
                }
                return false;
            }

            // Only a single-finger down clears the stored point, which starts a new scroll
            // measurement.
            @Override
            public boolean onDown(MotionEvent e) {
                if (e.getPointerCount() == 1) {
                    //重置
                    lastTouchY = 0;
                    lastTouchX = 0;
                }
                return super.onDown(e);
            }

            // A tap while the custom face panel is open leaves full screen mode as it is.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (fullScreenMode && !isCustomPanelShowing()) {
                    //全屏模式下，点击控件恢复
                    showControls();
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        AppLog.debug(TAG, "dev onCreate 5");
    }

    /**
     * Called from the delayed post in loadMaterials after the first page is selected. For each
     * selected material with a face list it stores that same list object under its send type and
     * pushes each value to the custom face panel by secondFaceId; materials without a list leave
     * any existing entry untouched.
     */
    private void applyMaterialFaceParams() {
        if (!selectedMaterials.isEmpty()) {
            for (AbsStarMaterialEntity m : selectedMaterials) {
                if (m != null) {
                    if (m.faceParamList != null) {
                        faceParamsBySendType.put(m.materialSendType, m.faceParamList);

                        for (AbsStarFaceCustomEntity face : m.faceParamList) {
                            if (customFaceHelper != null && face != null) {
                                AppLog.verboseFormat(TAG, "checkFaceEnumParams, faceParam id = %s, value = %s", face.secondFaceId, face.paramValue);

                                customFaceHelper.updateFaceParam(face.secondFaceId, face.paramValue);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With fromAutoFigure the engine gets an empty anonymous EngineConfig and no request is made.
     * Otherwise the identity config is fetched and its autoFaceConfig string is applied only when
     * ret is 0, data is present and the string is non-empty; a failed request changes nothing.
     */
    private void loadAutoFaceConfig() {
        AppLog.verboseFormat(TAG, "checkAutoFaceConfig, fromAutoFigure = %s", fromAutoFigure);

        if (fromAutoFigure) {
            if (streamManager != null) {
                streamManager.setEngineConfig(new EngineConfig() {
                });
            }
        } else {
            //请求驱动配置
            AbsStarApi.fetchStarIdentity(new ResponseCallback<PhpRetEntity<AbsStarConfigEntity>>() {
                @Override
                public void onSuccess(NetResponse<PhpRetEntity<AbsStarConfigEntity>> response) {
                    // The response can arrive after the editor has started finishing; it is
                    // dropped then.
                    if (isFinishing()) {
                        return;
                    }

                    if (response != null && response.body != null) {
                        if (response.body.ret == 0 && response.body.data != null) {
                            String autoFaceConfig = response.body.data.autoFaceConfig;
                            if (!TextUtils.isEmpty(autoFaceConfig)) {
                                if (streamManager != null) {
                                    streamManager.applyAutoFaceConfig(autoFaceConfig);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(NetResponse<PhpRetEntity<AbsStarConfigEntity>> response) {

                }
            });
        }
    }

    /**
     * Returns true when every non-null preset has modelType 3, and also when the preset list is
     * null or empty; initViews uses it to pick stream mode 2, and buildChooseEntities receives it
     * as a flag.
     */
    private boolean isAllModelType3() {
        boolean allType3 = true;
        if (presetMaterials != null && presetMaterials.size() > 0) {
            for (AbsStarMaterialEntity m : presetMaterials) {
                if (m != null && m.modelType != 3) {
                    allType3 = false;
                    break;
                }
            }
        }
        return allType3;
    }

    /**
     * Same rule as isAllModelType3 for modelType 7; a true result makes an affected composite item
     * drop only its cache entry instead of being removed from the engine.
     */
    private boolean isAllModelType7() {
        boolean allModelType7 = true;
        if (presetMaterials != null && presetMaterials.size() > 0) {
            for (AbsStarMaterialEntity m : presetMaterials) {
                if (m != null && m.modelType != 7) {
                    allModelType7 = false;
                    break;
                }
            }
        }
        return allModelType7;
    }

    /**
     * Finds views, creates the optional panels, the saved list, the stream delegate and the cover
     * and custom face helpers, and installs the chooser and touch listeners. It has to run before
     * loadMaterials, which uses streamManager directly.
     */
    private void initViews() {
        chooseView = (AbsStarChooseView) findViewById(R.id.fx_abs_star_choose_view);
        closeButton = findViewById(R.id.fx_abs_star_close_btn);
        fullScreenButton = findViewById(R.id.fx_abs_star_full_screen);
        cropButton = findViewById(R.id.fx_abs_star_crop_btn);
        cropButtonText = (TextView) findViewById(R.id.fx_abs_star_crop_btn_tv);
        cameraButton = findViewById(R.id.fx_abs_star_camera_btn);
        fullNoticeText = findViewById(R.id.fx_abs_star_full_notice_tv);
        touchView = findView(R.id.fx_abs_star_touch_view);
        cameraContainer = (ViewGroup) findView(R.id.fa_player_pop_camera);
        surfaceParent = (RelativeLayout) findView(R.id.fx_abs_star_surface_parent);

        chooseView.setButtonsVisible(true);
        // The colour panel exists only under this condition; every later use checks colorPanel for
        // null.
        if (canBuildImage || AbsStarAvatarHelper.getConfig().canShowClothHairTab()) {
            colorPanel = new AbsStarColorChooser(this);
            colorPanel.attachView(findViewById(R.id.fx_abs_star_color_layout));
            colorPanel.setColorSelectListener(this);
            colorPanel.setShown(false);
        }
        // Body position and recovery panels exist only in the new 3D mode; the body panel starts
        // visible and the recovery panel hidden until a page with material type 700 is shown.
        if (AbsStarAvatarHelper.isNew3DMode()) {
            bodyPositionPanel = new BodyPositionPanel(this);
            bodyPositionPanel.attachView(findViewById(R.id.fx_abs_star_body_position_layout));
            bodyPositionPanel.setListener(this);
            bodyPositionPanel.setVisible(true);

            recoveryPanel = new RecoveryPanel(this);
            recoveryPanel.attachView(findViewById(R.id.fx_abs_star_recovery_btn));
            recoveryPanel.setListener(this);
            recoveryPanel.setVisible(false);
        }

        savedListHelper = new SavedListHelper(this, this);
        // Picking a saved entry shows the loading dialog and captures a new cover; the chosen
        // integer travels as sendType through uploadCover into saveAvatar, with needEnter false so
        // the editor stays open.
        savedListHelper.setOnItemSelectedCallback(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                showLoading(true);
                uploadCover(result.intValue(), false);
            }
        });

        FACameraRender.setStreamType(1);
        streamManager = new DoubleStreamDelegate(this, this, 1);
        // Stream mode 2 is used when every preset has modelType 3 or there are no presets, mode 1
        // otherwise.
        if (isAllModelType3()) {
            streamManager.setStreamMode(2);
        } else {
            streamManager.setStreamMode(1);
        }
        streamManager.attachArea(findViewById(R.id.fa_ds_area));
        // The UI work goes through runOnUiThread, so it runs on the main thread whichever thread
        // delivers the callback. It hides the start background and the loading dialog opened by
        // loadMaterials, and inflates the guide only when the stored flag is false; the flag is
        // written right after inflating, so the guide is shown only while that stored flag is
        // still false.
        streamManager.setInitCallback(new InitCallback() {
            @Override
            public void onInitialized(int type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findView(R.id.fx_abs_star_init_bg).setVisibility(View.GONE);
                        showLoading(false);
                        boolean hasShowGuide = SpUtils.getValue(getApplicationContext(), "HAS_GUIDE_ABSSTAR_KEY", Boolean.valueOf(false));
                        if (!hasShowGuide) {
                            //第一次进来时显示引导界面
                            ViewStub stub = (ViewStub) findViewById(R.id.fx_abs_star_guide_view_stub);
                            guideView = stub.inflate();
                            guideView.findViewById(R.id.fx_abs_star_guide_sure_btn).setOnClickListener(AbsStarSetDetailActivity.this);

                            SpUtils.putValue(getApplicationContext(), "HAS_GUIDE_ABSSTAR_KEY", Boolean.valueOf(true));
                        }
                    }
                });
            }
        });

        // Both helpers get the same streamManager, so their engine calls act on the avatar this
        // activity renders.
        coverHelper = new CoverHelper(this, this, streamManager);
        coverHelper.attachView(findViewById(R.id.fx_change_cover_layout));

        customFaceHelper = new CustomFaceHelper(this, this, streamManager);
        customFaceHelper.attachView(findViewById(R.id.fx_abs_star_custom_layout));

        closeButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        findView(R.id.fx_abs_star_surface_close_btn).setOnClickListener(this);
        findView(R.id.fx_abs_star_switch_camera).setOnClickListener(this);

        chooseView.setListener(new AbsStarChooseView.ChooseListener() {
            // Skin colour picks: the engine receives the raw value plus its converted form and the
            // shared helper is updated; the value is stored under 412 even when there is no
            // streamManager.
            @Override
            public void onMaterialIdSelected(String value) {
                if (streamManager != null) {
                    skinColor = value;
                    streamManager.applyFaceStrings(new String[]{value, AbsStarResourceHelper.convertSkinColor(value)});

                    AbsStarResourceHelper.setSkinColor(skinColor);
                }

                colorBySendType.put(412, value);
            }

            // Each paramValue is parsed as an integer and divided by 100, e.g. "75" becomes 0.75.
            // An entry whose value does not parse is skipped: it is neither sent nor stored in
            // faceCustomById. The whole map is then published to AbsStarResourceHelper.
            @Override
            public void onFaceCustomChanged(List<AbsStarFaceCustomEntity> faceCustomEntities) {
                if (streamManager != null && !faceCustomEntities.isEmpty()) {
                    if (faceCustomEntities.size() > 0) {
                        for (AbsStarFaceCustomEntity face : faceCustomEntities) {
                            if (face != null) {
                                try {
                                    streamManager.setFaceParam(face.secondFaceId, Integer.parseInt(face.paramValue) / 100f);
                                    faceCustomById.put(face.secondFaceId, face);
                                } catch (Exception e) {

                                }
                            }
                        }

                        AbsStarResourceHelper.setFaceCustomParams(faceCustomById);
                    }
                }
            }

            // Runs when the chooser switches page. It shows the colour panel for send types that
            // allow colour, shows the recovery panel only for material type 700 in the new 3D
            // mode, and derives a body mode: types 400 and 401 give 6; type 500 gives 3 for 506, 9
            // for 504 and 10 for 502, 550 or 508; anything else gives 0. E.g. type 500 with send
            // type 504 sets mode 9.
            @Override
            public void onPageChanged(int materialType, int materialSendType) {
                fullFaceSelected = materialType == 700;

                if (AbsStarMaterialEntity.isCanChangeColor(materialSendType)) {
                    if (colorPanel != null) {
                        colorPanel.setShown(true);
                        colorEnabled = true;

                        String color = "";
                        if (AbsStarAvatarHelper.isNew3DMode()) {
                            // Only in the new 3D mode does the 416 page preselect the stored
                            // colour; otherwise an empty string is passed as the selected colour.
                            if (materialSendType == 416 && colorBySendType != null && colorBySendType.get(416) != null) {
                                //已保存过发色，则直接读取
                                color = colorBySendType.get(416);
                            }
                        }
                        colorPanel.setSelectedColor(materialSendType, color);
                    }
                } else {
                    if (colorPanel != null) {
                        colorPanel.setShown(false);
                        colorEnabled = false;
                    }
                }

                if (AbsStarAvatarHelper.isNew3DMode()) {
                    if (recoveryPanel != null) {
                        recoveryPanel.setVisible(materialType == 700);
                    }
                }

                int bodyMode = 0;
                if (materialType == 400 || materialType == 401) {
                    bodyMode = 6;
                } else if (materialType == 500) {
                    if (materialSendType == 506) {
                        bodyMode = 3;
                    } else if (materialSendType == 504) {
                        bodyMode = 9;
                    } else if (materialSendType == 502
                            || materialSendType == 550
                            || materialSendType == 508) {
                        bodyMode = 10;
                    }
                }
                streamManager.setBodyMode(bodyMode);

                if (AbsStarAvatarHelper.isNew3DMode()) {
                    if (bodyPositionPanel != null) {
                        bodyPositionPanel.setBodyMode(bodyMode);
                    }
                }
            }

            // Applies what the chooser picked at random. Slots 510 and 509 are cleared first, then
            // each chosen material is applied with its stored colour, cloth entries are cached,
            // and a change of face material clears the old face parameters.
            @Override
            public void onRandomSelected() {
                if (chooseView == null || streamManager == null) {
                    return;
                }

                // 先清空
                clearClothSlot(510);
                clearClothSlot(509);

                // The raw cast relies on the chooser returning AbsStarMaterialEntity items.
                List<AbsStarMaterialEntity> randomSelectedMaterials = (List<AbsStarMaterialEntity>) (List) chooseView.getSelectedMaterials();
                for (AbsStarMaterialEntity item : randomSelectedMaterials) {
                    streamManager.applyMaterial(item);
                    if (!TextUtils.isEmpty(colorBySendType.get(item.materialSendType))) {
                        streamManager.applyMaterialString(AbsStarResourceHelper.toMaterialType(item.materialSendType), colorBySendType.get(item.materialSendType));
                    }

                    // Only cloth entries (material type 500 or send type 422, accepted by
                    // isClothType) go into selectedBySendType, so later restores can bring them
                    // back.
                    if ((item.materialType == 500 || item.materialSendType == 422)
                            && AbsStarMaterialEntity.isClothType(item.materialSendType)) {
                        selectedBySendType.put(item.materialSendType, item);
                    }

                    //脸型从别的脸型切换过来时，需先清理原来脸型的参数
                    if (item.materialType == 400) {
                        // Reference comparison: picking the same face object again keeps its
                        // parameters, while any other face clears the previous face's values
                        // first.
                        if (faceMaterialBySendType.get(item.materialSendType) != item) {
                            clearFaceParams(faceMaterialBySendType.get(item.materialSendType));
                            faceMaterialBySendType.put(item.materialSendType, item);
                        }
                    }
                }
            }

            // Without a cover the first confirm opens the cover panel; the cover flow then calls
            // confirmChoose itself once a cover arrives.
            @Override
            public void onConfirmClick() {
                if (!coverUploaded) {
                    switchCoverPanelState(true);
                } else {
                    confirmChoose();
                }
            }

            @Override
            public void onSaveClick() {
                loadSavedList();
            }

            // Selection path that resolves conflicts through AbsStarResourceHelper. Download
            // status 1 starts a download and marks the item 2, status 2 only shows a wait tip, and
            // any other status applies the material; both selection listeners use the same
            // download handling.
            @Override
            public void onAvatarMaterialSelected(AbsMaterialEntity material, boolean showLoading) {
                if (isImmersive()) {
                    return;
                }

                AbsStarMaterialEntity entity = (AbsStarMaterialEntity) material;
                if (entity.getDownloadStatus() == 1) {
                    //开始下载
                    if (downloadManager == null) {
                        // The downloader is created lazily and shared by both selection paths.
                        downloadManager = new AbsStarResourceDownloader(asBaseActivity());
                    }

                    entity.setDownloadStatus(2);
                    if (chooseView != null) {
                        chooseView.refreshMaterial(entity);
                    }

                    downloadManager.downloadMaterial(entity, new DownloadManager.DownloadListener2() {
                        @Override
                        public void onTaskStart(LogRecord logRecord) {
                        }

                        @Override
                        public void onProgress2(LogRecord logRecord, long downloaded, long total) {
                        }

                        // Success marks the item 3, saves it and posts an AbsStarMaterialHolder,
                        // which onEventMainThread turns into a chooser refresh; the material is
                        // not applied here.
                        @Override
                        public void onTaskSuccess(LogRecord task) {
                            if (task != null && task.getExtra() instanceof AbsStarMaterialEntity) {
                                AbsStarMaterialEntity entity = ((AbsStarMaterialEntity) task.getExtra());
                                entity.setDownloadStatus(3);
                                downloadManager.saveMaterial(entity);
                                EventBus2.getInstance().post(new AbsStarMaterialHolder(entity));
                            }
                        }

                        @Override
                        public void onTaskFailure(LogRecord logRecord) {
                        }

                        // Cancel returns the item to status 1, so a later tap starts a new
                        // download.
                        @Override
                        public void onTaskCancel(LogRecord logRecord) {
                            if (logRecord != null && logRecord.getExtra() instanceof AbsStarMaterialEntity) {
                                AbsStarMaterialEntity entity = ((AbsStarMaterialEntity) logRecord.getExtra());
                                entity.setDownloadStatus(1);
                                EventBus2.getInstance().post(new AbsStarMaterialHolder(entity));
                            }
                        }
                    });
                } else if (entity.getDownloadStatus() == 2) {
                    FxToast.showTip(asBaseActivity(), "素材下载中，请稍等");
                } else if (streamManager != null) {
                    unselectMaterial(entity.materialType, entity.materialSendType);
                    selectedBySendType.put(entity.materialSendType, entity);
                    restoreMaterial(entity.materialType, entity.materialSendType);

                    // A composite conflict gives every send type it covered back its default
                    // material, except the new item's own send type, or the whole 550/551/552
                    // group when the item is in that group, and then clears the composite's slot.
                    // E.g. a composite covering 502, 504 and 506, replaced by a 504 item, restores
                    // the defaults of 502 and 506. Any other conflict is unselected and replaced
                    // by its default.
                    List<AbsStarMaterialEntity> conflicts = AbsStarResourceHelper.getConflictMaterials(selectedBySendType, entity);
                    if (conflicts != null && conflicts.size() > 0) {
                        for (AbsStarMaterialEntity conflict : conflicts) {
                            if (streamManager != null && conflict != null) {
                                if (AbsStarResourceHelper.isCompositeSendType(conflict.materialSendType)) {
                                    try {
                                        new ArrayList<>();
                                        ArrayList<Integer> includeSendType = conflict.includeSendType != null ? new ArrayList<>(conflict.includeSendType) : null;
                                        if (includeSendType != null && includeSendType.size() > 0) {
                                            if (entity.materialSendType != 550 && entity.materialSendType != 551
                                                    && entity.materialSendType != 552) {
                                                // This removes from a copy of the conflict
                                                // entity's includeSendType list, so the entity
                                                // keeps its full list afterwards.
                                                includeSendType.remove(Integer.valueOf(entity.materialSendType));
                                            } else {
                                                includeSendType.remove(Integer.valueOf(550));
                                                includeSendType.remove(Integer.valueOf(551));
                                                includeSendType.remove(Integer.valueOf(552));
                                            }
                                            for (Integer included : includeSendType) {
                                                AbsStarMaterialEntity restored = AbsStarResourceHelper.findDefaultMaterial(included.intValue());
                                                if (restored != null) {
                                                    selectedBySendType.put(restored.materialSendType, restored);
                                                    restoreMaterial(restored.materialType, restored.materialSendType);
                                                    if (restored.materialSendType == 416) {
                                                        // A restored 416 default is also given the default
                                                        // colour string "545454", the same value used for a
                                                        // 416 pick without a stored colour.
                                                        streamManager.applyMaterialString(AbsStarResourceHelper.toMaterialType(restored.materialSendType), "545454");
                                                    }
                                                }
                                            }
                                        }
                                        selectMaterial(conflict.materialType, conflict.materialSendType);
                                        continue;
                                    } catch (Exception e) {
                                        continue;
                                    }
                                }
                                unselectMaterial(conflict.materialType, conflict.materialSendType);
                                AbsStarMaterialEntity restored = AbsStarResourceHelper.findDefaultMaterial(conflict.materialSendType);
                                if (restored != null) {
                                    selectedBySendType.put(restored.materialSendType, restored);
                                    restoreMaterial(restored.materialType, restored.materialSendType);
                                }
                            }
                        }
                    } else {
                        // With no conflicts, materials the new item affects are handled instead.
                        // For a composite affected item, the send types it covers that the new
                        // item does not are collected, trimmed by the same 550/551/552 rule, and
                        // given their defaults back.
                        List<AbsStarMaterialEntity> affected = AbsStarResourceHelper.getAffectedMaterials(selectedBySendType, entity);
                        if (affected != null && affected.size() > 0) {
                            ArrayList<Integer> extraSendTypes = new ArrayList<>();
                            for (AbsStarMaterialEntity item : affected) {
                                if (streamManager != null && item != null) {
                                    if (AbsStarResourceHelper.isCompositeSendType(item.materialSendType)) {
                                        try {
                                            if (item.includeSendType != null && entity.includeSendType != null) {
                                                for (Integer included : item.includeSendType) {
                                                    int intValue = included;
                                                    if (!entity.includeSendType.contains(intValue)) {
                                                        extraSendTypes.add(Integer.valueOf(intValue));
                                                    }
                                                }
                                            }
                                            if (extraSendTypes.size() > 0) {
                                                if (entity.materialSendType != 550 && entity.materialSendType != 551
                                                        && entity.materialSendType != 552) {
                                                    extraSendTypes.remove(Integer.valueOf(entity.materialSendType));
                                                } else {
                                                    extraSendTypes.remove(Integer.valueOf(550));
                                                    extraSendTypes.remove(Integer.valueOf(551));
                                                    extraSendTypes.remove(Integer.valueOf(552));
                                                }
                                                for (Integer extra : extraSendTypes) {
                                                    AbsStarMaterialEntity restored = AbsStarResourceHelper.findDefaultMaterial(extra.intValue());
                                                    if (restored != null) {
                                                        selectedBySendType.put(restored.materialSendType, restored);
                                                        restoreMaterial(restored.materialType, restored.materialSendType);
                                                        if (restored.materialSendType == 416) {
                                                            streamManager.applyMaterialString(AbsStarResourceHelper.toMaterialType(restored.materialSendType), "545454");
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // When the new item is composite too, the affected
                                        // composite is only dropped from the cache if both are
                                        // layer send types or every preset has modelType 7, and is
                                        // removed from engine and cache otherwise; when the new
                                        // item is not composite, the affected composite's slot is
                                        // cleared.
                                        if (AbsStarResourceHelper.isCompositeSendType(entity.materialSendType)) {
                                            if (AbsStarResourceHelper.isLayerSendType(item.materialSendType)
                                                    && AbsStarResourceHelper.isLayerSendType(entity.materialSendType)) {
                                                selectedBySendType.remove(item.materialSendType);
                                                continue;
                                            }
                                            if (isAllModelType7()) {
                                                selectedBySendType.remove(item.materialSendType);
                                                continue;
                                            }
                                            removeMaterial(item.materialSendType);
                                            continue;
                                        }
                                        selectMaterial(item.materialType, item.materialSendType);
                                        continue;
                                    }
                                    // A non-composite affected item under a composite new item:
                                    // with new send type 553, part send types are reset to their
                                    // defaults; every other case clears the affected slot.
                                    if (AbsStarResourceHelper.isCompositeSendType(entity.materialSendType)) {
                                        if (AbsStarResourceHelper.isPartSendType(item.materialSendType)
                                                && entity.materialSendType == 553) {
                                            unselectMaterial(item.materialType, item.materialSendType);
                                            AbsStarMaterialEntity restored = AbsStarResourceHelper.findDefaultMaterial(item.materialSendType);
                                            if (restored != null) {
                                                selectedBySendType.put(restored.materialSendType, restored);
                                                restoreMaterial(restored.materialType, restored.materialSendType);
                                            }
                                            continue;
                                        }
                                        selectMaterial(item.materialType, item.materialSendType);
                                        continue;
                                    }
                                    // Neither side is composite: the affected item is unselected
                                    // and replaced by its slot default.
                                    unselectMaterial(item.materialType, item.materialSendType);
                                    AbsStarMaterialEntity restored = AbsStarResourceHelper.findDefaultMaterial(item.materialSendType);
                                    if (restored != null) {
                                        selectedBySendType.put(restored.materialSendType, restored);
                                        restoreMaterial(restored.materialType, restored.materialSendType);
                                    }
                                }
                            }
                        }
                    }

                    // A stored colour for the send type wins; a 416 item without one gets the
                    // default string "545454".
                    if (!TextUtils.isEmpty(colorBySendType.get(entity.materialSendType))) {
                        streamManager.applyMaterialString(AbsStarResourceHelper.toMaterialType(entity.materialSendType), colorBySendType.get(entity.materialSendType));
                    } else if (entity.materialSendType == 416) {
                        //头发默认染成 545454
                        streamManager.applyMaterialString(AbsStarResourceHelper.toMaterialType(entity.materialSendType), "545454");
                    }
                }
            }

            // Selection path driven by clothLayerState. Suit 510 moves state 1 or 2 to 3, clearing
            // 506, 504, 508 and 502 from state 1 (509, 508 and 502 from state 2) plus slot 422;
            // suit 509 moves 3 to 2 (clearing 510, restoring 508, 502 and 422) or 1 to 2 (clearing
            // 504 and 506). A simple garment in state 2, or any cloth in state 3, returns to state
            // 1 and restores the cleared slots. E.g. state 1, pick 510: four slots and 422
            // cleared, state 3.
            @Override
            public void onMaterialSelected(AbsMaterialEntity material, boolean showLoading) {
                if (isImmersive()) {
                    return;
                }

                AbsStarMaterialEntity itemSelected = (AbsStarMaterialEntity) material;
                if (itemSelected.getDownloadStatus() == 1) {
                    //开始下载
                    if (downloadManager == null) {
                        downloadManager = new AbsStarResourceDownloader(asBaseActivity());
                    }

                    itemSelected.setDownloadStatus(2);
                    if (chooseView != null) {
                        chooseView.refreshMaterial(itemSelected);
                    }

                    downloadManager.downloadMaterial(itemSelected, new DownloadManager.DownloadListener2() {
                        @Override
                        public void onTaskStart(LogRecord logRecord) {
                        }

                        @Override
                        public void onProgress2(LogRecord logRecord, long downloaded, long total) {
                        }

                        @Override
                        public void onTaskSuccess(LogRecord task) {
                            if (task != null && task.getExtra() instanceof AbsStarMaterialEntity) {
                                AbsStarMaterialEntity entity = ((AbsStarMaterialEntity) task.getExtra());
                                entity.setDownloadStatus(3);
                                downloadManager.saveMaterial(entity);
                                EventBus2.getInstance().post(new AbsStarMaterialHolder(entity));
                            }
                        }

                        @Override
                        public void onTaskFailure(LogRecord logRecord) {
                        }

                        @Override
                        public void onTaskCancel(LogRecord logRecord) {
                            if (logRecord != null && logRecord.getExtra() instanceof AbsStarMaterialEntity) {
                                AbsStarMaterialEntity entity = ((AbsStarMaterialEntity) logRecord.getExtra());
                                entity.setDownloadStatus(1);
                                EventBus2.getInstance().post(new AbsStarMaterialHolder(entity));
                            }
                        }
                    });
                } else if (itemSelected.getDownloadStatus() == 2) {
                    FxToast.showTip(asBaseActivity(), "素材下载中，请稍等");
                } else {
                    if (streamManager != null) {
                        // Suits are applied first and the slots they replace are then cleared; the
                        // suit itself is not recorded in selectedBySendType.
                        if (itemSelected.isSuitType()) {
                            streamManager.applyMaterial(itemSelected);

                            if (itemSelected.materialSendType == 510) {
                                if (clothLayerState == 2) {
                                    clothLayerState = 3;
                                    clearClothSlot(509);
                                    clearClothSlot(508);
                                    clearClothSlot(502);
                                    selectMaterial(401, 422);
                                } else if (clothLayerState == 1) {
                                    clothLayerState = 3;
                                    clearClothSlot(506);
                                    clearClothSlot(504);
                                    clearClothSlot(508);
                                    clearClothSlot(502);
                                    selectMaterial(401, 422);
                                }
                            } else if (itemSelected.materialSendType == 509) {
                                if (clothLayerState == 3) {
                                    clothLayerState = 2;
                                    clearClothSlot(510);
                                    restoreClothSlot(508);
                                    restoreClothSlot(502);
                                    restoreMaterial(401, 422);
                                } else if (clothLayerState == 1) {
                                    clothLayerState = 2;
                                    clearClothSlot(504);
                                    clearClothSlot(506);
                                }
                            }
                        } else {
                            // Non-cloth materials go straight to the engine. A cloth item is
                            // cached before the state checks, so when its own slot is among those
                            // restored, restoreClothSlot applies this item rather than the slot's
                            // first material.
                            if (itemSelected.materialType != 500 && itemSelected.materialSendType != 422) {
                                streamManager.applyMaterial(itemSelected);
                            } else {
                                selectedBySendType.put(itemSelected.materialSendType, itemSelected);

                                if (clothLayerState == 2 && AbsStarMaterialEntity.isSimpleClothType(itemSelected.materialSendType)) {
                                    clothLayerState = 1;
                                    clearClothSlot(509);

                                    restoreClothSlot(506);
                                    restoreClothSlot(504);
                                } else if (clothLayerState == 3 && AbsStarMaterialEntity.isClothType(itemSelected.materialSendType)) {
                                    clothLayerState = 1;
                                    clearClothSlot(510);

                                    restoreClothSlot(506);
                                    restoreClothSlot(504);
                                    restoreClothSlot(508);
                                    restoreClothSlot(502);
                                    restoreMaterial(401, 422);
                                } else {
                                    streamManager.applyMaterial(itemSelected);
                                }
                            }

                            if (itemSelected.materialType == 400) {
                                //脸型从别的脸型切换过来时，需先清理原来脸型的参数
                                AppLog.verboseFormat(TAG, "onclick, %s, %s", faceMaterialBySendType.get(itemSelected.materialSendType), itemSelected);

                                if (faceMaterialBySendType.get(itemSelected.materialSendType) != itemSelected) {
                                    clearFaceParams(faceMaterialBySendType.get(itemSelected.materialSendType));
                                    faceMaterialBySendType.put(itemSelected.materialSendType, itemSelected);
                                }
                            }
                        }
                    }

                    // Stored colours are reapplied after every downloaded pick, suits and
                    // non-cloth items included.
                    if (!TextUtils.isEmpty(colorBySendType.get(itemSelected.materialSendType))) {
                        streamManager.applyMaterialString(AbsStarResourceHelper.toMaterialType(itemSelected.materialSendType), colorBySendType.get(itemSelected.materialSendType));
                    }
                }
            }

            // Prepares the custom face panel: values cached in faceParamsBySendType are copied
            // onto the material's own list wherever secondFaceId matches, so the panel opens with
            // the edited values rather than the material's originals. Null clicks are ignored.
            @Override
            public void onMaterialClick(AbsMaterialEntity m) {
                if (m == null) {
                    return;
                }

                AbsStarMaterialEntity entity = (AbsStarMaterialEntity) m;
                List<AbsStarFaceCustomEntity> faceList = faceParamsBySendType.get(entity.materialSendType);
                if (faceList != null && !faceList.isEmpty() && entity.faceParamList != null) {
                    for (AbsStarFaceCustomEntity face : faceList) {
                        for (AbsStarFaceCustomEntity f : entity.faceParamList) {
                            if (f != null && face != null) {
                                if (f.secondFaceId == face.secondFaceId) {
                                    f.paramValue = face.paramValue;
                                }
                            }
                        }
                    }
                }

                if (customFaceHelper != null) {
                    customFaceHelper.setMaterial(entity);
                }
            }
        });

        // Two-finger events go to the scale detector and one-finger events to the gesture
        // detector; events with more fingers reach neither. Returning true keeps this view
        // receiving the rest of each gesture.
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
    }

    /**
     * 确认选择的素材，预设形象直接进直播间，否则先截图保存再进入
     */
    private void confirmChoose() {
        // With needEnter true, uploadCover reaches finishToLiveStudio only after saveAvatar
        // succeeds; -1 is the sendType used whenever no saved entry was picked.
        if (AbsStarAvatarHelper.getConfig().isPreSet()) {
            finishToLiveStudio();
        } else {
            showLoading(true);
            uploadCover(-1, true);
        }
    }

    /**
     * Clears a cloth slot through selectMaterial with material type 500.
     */
    private void clearClothSlot(int slotId) {
        selectMaterial(500, slotId);
    }

    /**
     * 移除指定sendType的素材，并清除对应缓存
     *
     * @param slotId
     */
    private void removeMaterial(int slotId) {
        // Unlike selectMaterial it ignores keepMaterialOnClear and leaves the chooser untouched.
        if (streamManager != null) {
            streamManager.removeMaterial(slotId);
        }
        selectedBySendType.remove(slotId);
    }

    /**
     * 取消坑位选中态，并清除对应sendType的缓存
     *
     * @param materialType
     * @param sendType
     */
    private void unselectMaterial(int materialType, int sendType) {
        if (chooseView != null) {
            // Send type 416 is looked up under material type 401; the found material is not used,
            // and the cache entry is only dropped when the chooser exists.
            int type = sendType == 416 ? 401 : materialType;
            chooseView.findMaterial(type, sendType);
            selectedBySendType.remove(sendType);
        }
    }

    /**
     * Clears a slot: the engine drops the send type unless keepMaterialOnClear is set. In the new
     * 3D mode the cache entry is removed; otherwise whatever findMaterial returns for the slot is
     * cached, unless it is a suit, so a later restore brings that material back.
     */
    private void selectMaterial(int materialType, int sendType) {
        if (!AbsStarAvatarHelper.keepMaterialOnClear()) {
            if (streamManager != null) {
                streamManager.removeMaterial(sendType);
            }
        }

        if (chooseView != null) {
            if (AbsStarAvatarHelper.isNew3DMode()) {
                int type = sendType == 416 ? 401 : materialType;

                chooseView.findMaterial(type, sendType);
                selectedBySendType.remove(sendType);
            } else {
                AbsStarMaterialEntity entity = (AbsStarMaterialEntity) chooseView.findMaterial(materialType, sendType);
                if (entity != null) {
                    if (!entity.isSuitType()) {
                        selectedBySendType.put(sendType, entity);
                    }
                }
            }
        }
    }

    /**
     * Brings a cloth slot back through restoreMaterial with material type 500.
     */
    private void restoreClothSlot(int slotId) {
        restoreMaterial(500, slotId);
    }

    /**
     * 恢复缓存的选中项，没有缓存时取该坑位的第一个素材
     *
     * @param sendType
     */
    private void restoreMaterial(int materialType, int sendType) {
        // Does nothing unless both chooser and engine exist; the entity is marked in the chooser,
        // applied, and given its stored colour if there is one.
        if (chooseView != null && streamManager != null) {
            AbsStarMaterialEntity entity = selectedBySendType.get(sendType);
            if (entity == null) {
                entity = (AbsStarMaterialEntity) chooseView.getFirstMaterial(materialType, sendType);
            }
            if (entity != null) {
                chooseView.updateMaterial(entity);
                streamManager.applyMaterial(entity);
                if (!TextUtils.isEmpty(colorBySendType.get(entity.materialSendType))) {
                    streamManager.applyMaterialString(AbsStarResourceHelper.toMaterialType(entity.materialSendType), colorBySendType.get(entity.materialSendType));
                }
            }
        }
    }

    /**
     * Set just before finish() on the way to the live studio; onDestroy then stops the stream but
     * keeps the engine and avatar instead of releasing them.
     */
    private boolean finishingForLive;

    /**
     * Final list order: defaultMaterial first, then the chooser's selection, then the unchangeable
     * presets. The finish event is posted and finish() is called before the studio starts; finish
     * only schedules the teardown, so the hand-off to AbsStarAvatarHelper and startActivity still
     * run.
     */
    private void finishToLiveStudio() {
        List materials = chooseView.getSelectedMaterials();
        if (defaultMaterial != null) {
            materials.add(0, defaultMaterial);
        }
        if (unchangeableMaterials != null && unchangeableMaterials.size() > 0) {
            materials.addAll(unchangeableMaterials);
        }
        EventBus2.getInstance().post(new AbsStarFinishEvent());
        finishingForLive = true;
        finish();

        MobileLiveStaticCache.setMicLocked(true);
        AbsStarAvatarHelper.setSelectedMaterials(materials);
        AbsStarAvatarHelper.setColorMap(colorBySendType);
        AbsStarAvatarHelper.setFaceParamMap(faceParamsBySendType);
        Intent intent = new Intent(this, MobileLiveStudioActivity.class);
        if (!TextUtils.isEmpty(coverPath)) {
            intent.putExtra("cover_path", coverPath);
        }
        startActivity(intent);
    }


    /**
     * Turns the preset list into engine state and chooser pages. Each preset is matched to
     * catalogue entries by materialId; if no catalogue is cached or on disk, the editor finishes.
     * The base material is applied first, then every other matched material, while colours,
     * clothLayerState and cached cloth entries are derived from them. Page 0 selection, face
     * parameters, the auto face config and the first signature are deferred by 100 ms after
     * setEntities. New 3D face defaults are set even without presets.
     */
    private void loadMaterials() {
        if (presetMaterials != null) {
            List<AbsStarMaterialEntity> allMaterials = AbsStarResourceDownloader.getCachedMaterials();
            if (allMaterials == null) {
                allMaterials = AbsStarResourceDownloader.readMaterials();
            }
            if (allMaterials == null) {
                finish();
                return;
            }

            // Nested match: a catalogue entry whose id appears in several presets is added once
            // per preset, and the catalogue objects themselves receive the preset's colour and
            // face list.
            for (AbsStarMaterialEntity pre : presetMaterials) {
                for (AbsStarMaterialEntity m : allMaterials) {
                    if (m != null && m.materialId == pre.materialId) {
                        m.color = pre.color;
                        m.faceParamList = pre.faceParamList;

                        selectedMaterials.add(m);
                    }
                }
            }

            // The loading dialog shown here is dismissed when the stream reports it is
            // initialised.
            if (selectedMaterials != null && selectedMaterials.size() > 0) {
                showLoading(true);

                for (AbsStarMaterialEntity m : selectedMaterials) {
                    // Only the first official-preset or default-build material becomes
                    // defaultMaterial and is applied; later ones of that kind are applied neither
                    // here nor in the loop below.
                    if (m.isOfficalPreSet() || m.isDefaultBuildMode()) {
                        if (defaultMaterial == null) {
                            defaultMaterial = m;
                            streamManager.applyMaterial(m);
                        }
                    }

                    if (!canBuildImage) {
                        if (m.isCannotChangedMode()) {
                            if (unchangeableMaterials == null) {
                                unchangeableMaterials = new ArrayList<>();
                            }
                            unchangeableMaterials.add(m);
                        }
                    }
                }

                // Fallback base from getMaterials(600, sex): the first entry whose sex matches the
                // config, or the list's first entry when none matches; with a null or empty list
                // defaultMaterial stays null.
                if (defaultMaterial == null) {
                    ArrayList<AbsStarMaterialEntity> materialList = AbsStarResourceDownloader.getMaterials(600, AbsStarAvatarHelper.getConfig().sex);
                    if (materialList != null && materialList.size() > 0) {
                        for (AbsStarMaterialEntity entity : materialList) {
                            if (entity.sex == AbsStarAvatarHelper.getConfig().sex) {
                                defaultMaterial = entity;
                                streamManager.applyMaterial(entity);
                                break;
                            }
                        }
                        if (defaultMaterial == null) {
                            defaultMaterial = materialList.get(0);
                            streamManager.applyMaterial(defaultMaterial);
                        }
                    }
                }

                for (AbsStarMaterialEntity entity : selectedMaterials) {
                    if (!entity.isOfficalPreSet() && !entity.isDefaultBuildMode()) {
                        streamManager.applyMaterial(entity);

                        // Colours come from the presets: 412 under itself, any of 406, 416 and 426
                        // sets all three, and other colourable send types under their own key.
                        // E.g. a 406 preset with colour "aa7744" stores that value under 406, 416
                        // and 426.
                        if (!TextUtils.isEmpty(entity.color)) {
                            if (entity.materialSendType == 412) {
                                colorBySendType.put(412, entity.color);
                            } else if (entity.materialSendType == 406 || entity.materialSendType == 416 || entity.materialSendType == 426) {
                                //头发、眉毛、睫毛共用同一颜色
                                colorBySendType.put(416, entity.color);
                                colorBySendType.put(406, entity.color);
                                colorBySendType.put(426, entity.color);
                            } else if (AbsStarMaterialEntity.isCanChangeColor(entity.materialSendType)) {
                                colorBySendType.put(entity.materialSendType, entity.color);
                            }
                        }

                        // The starting clothLayerState follows the cloth presets: 510 or 554 gives
                        // 3, 509 or 553 gives 2, 555 gives 4, other send types keep the current
                        // value, so the last matching preset wins.
                        if (entity.materialType == 500 || entity.materialSendType == 422) {
                            if (entity.materialSendType == 510 || entity.materialSendType == 554) {
                                clothLayerState = 3;
                            } else if (entity.materialSendType == 509 || entity.materialSendType == 553) {
                                clothLayerState = 2;
                            } else if (entity.materialSendType == 555) {
                                clothLayerState = 4;
                            }

                            // Which cloth send types get cached depends on the mode:
                            // isClothTypeForNew3D in the new 3D mode, isClothType otherwise.
                            if (AbsStarAvatarHelper.isNew3DMode()) {
                                if (AbsStarMaterialEntity.isClothTypeForNew3D(entity.materialSendType)) {
                                    selectedBySendType.put(entity.materialSendType, entity);
                                }
                            } else {
                                if (AbsStarMaterialEntity.isClothType(entity.materialSendType)) {
                                    selectedBySendType.put(entity.materialSendType, entity);
                                }
                            }
                        }
                    }
                }
            }

            List<AbsStarChooseEntity> entities = AbsStarResourceHelper.buildChooseEntities(selectedMaterials, canBuildImage, AbsStarAvatarHelper.getConfig().canShowClothHairTab(), isAllModelType3(), isAllModelType7());
            if (entities != null && entities.size() > 0) {
                // In the new 3D mode the helper's default list is applied; otherwise each material
                // list under page type 300, sub-page 301 is applied.
                if (AbsStarAvatarHelper.isNew3DMode()) {
                    if (streamManager != null) {
                        streamManager.applyMaterialList(AbsStarResourceHelper.getDefaultMaterialList());
                    }
                } else {
                    for (AbsStarChooseEntity entity : entities) {
                        if (entity.type == 300) {
                            for (AbsStarChooseEntity.AbsStarChooseSecEntity sec : entity.data) {
                                if (sec.typeSec == 301) {
                                    List materials = (List) sec.getData();
                                    if (streamManager != null) {
                                        streamManager.applyMaterialList(materials);
                                    }
                                }
                            }
                        }
                    }
                }

                chooseView.setEntities(entities);
                // The signature is taken after the face parameters are stored, so an untouched
                // editor compares equal when the close button is pressed.
                chooseView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isImmersive()) {
                            return;
                        }

                        //默认选中第一页
                        if (chooseView != null) {
                            chooseView.setCurrentPage(0);
                        }
                        applyMaterialFaceParams();

                        loadAutoFaceConfig();

                        savedSignature = computeDecorationSignature();
                    }
                }, 100);
            } else {
                // No pages: the chooser is hidden, and the deferred face setup and first signature
                // do not run.
                chooseView.setVisibility(View.GONE);
            }
        }

        // New 3D face setup: defaults are reset, preset values override them by secondFaceId, the
        // map is published, and every published value is sent to the engine divided by 100, e.g.
        // the default "50" becomes 0.5. Values that fail to parse are skipped.
        if (AbsStarAvatarHelper.isNew3DMode()) {
            initDefaultFaceParams();

            if (presetFaceParams != null && presetFaceParams.size() > 0) {
                for (AbsStarFaceCustomEntity f : presetFaceParams) {
                    faceCustomById.put(f.secondFaceId, f);
                }
            }
            AbsStarResourceHelper.setFaceCustomParams(faceCustomById);

            //把预设参数覆盖到模型上
            if (streamManager != null && !AbsStarResourceHelper.getFaceCustomParams().isEmpty()) {
                for (AbsStarFaceCustomEntity f : AbsStarResourceHelper.getFaceCustomParams()) {
                    if (f != null) {
                        try {
                            streamManager.setFaceParam(f.secondFaceId, NumberFormatUtils.parseNumber(f.paramValue) / 100f);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog is built once and reused; hiding only dismisses it while it is showing, so
     * repeated hide calls have no effect.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogBuilder(asBaseActivity(), 923340312).create();
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Messages from the helpers. 910 opens the cover panel when arg1 is 1 and closes it otherwise,
     * except that closing while goToLive finishes the editor; 12222 with Integer 1 shows the
     * controls and crop button, any other Integer hides them without the notice; 911 caches the
     * face list of the material in obj; 12227 calls scheduleFaceRefresh with arg1 == 1 as the full
     * flag and arg2 as the delay. Every message is then passed to super.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 910) {
            if (goToLive && msg.arg1 != 1) {
                finish();
            } else {
                switchCoverPanelState(msg.arg1 == 1);
            }
        } else if (msg.what == 12222) {
            //切换控件显隐
            if (msg.obj instanceof Integer) {
                int show = ((Integer) msg.obj).intValue();
                if (show == 1) {
                    showControls();
                    setFaceButtonVisible(true);
                } else {
                    hideControls(false);
                    setFaceButtonVisible(false);
                }
            }
        } else if (msg.what == 911) {
            if (msg.obj instanceof AbsStarMaterialEntity) {
                cacheFaceParams((AbsStarMaterialEntity) msg.obj);
            }
        } else if (msg.what == 12227) {
            scheduleFaceRefresh(msg.arg1 == 1, msg.arg2);
        }

        return super.handleMessage(msg);
    }

    /**
     * Button dispatch. Close always asks for confirmation, with the unsaved-changes text when the
     * signature differs from the last saved one, and only OK finishes. The camera button opens the
     * preview only while it is hidden; the guide button hides the guide view.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_abs_star_close_btn) {
            boolean isChanged = !TextUtils.equals(savedSignature, computeDecorationSignature());
            DialogUtils2.showConfirmDialog(this, "", isChanged ? "尚未保存形象设置，确认要退出吗" : "要退出形象设置吗", "退出", "返回", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    finish();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                }
            });
        } else if (v.getId() == R.id.fx_abs_star_full_screen) {//全屏按钮，隐藏工具面板
            hideControls(true);
        } else if (v.getId() == R.id.fx_abs_star_crop_btn) {//截图
            captureScreenshot();
        } else if (v.getId() == R.id.fx_abs_star_camera_btn) {
            if (surfaceParent != null && surfaceParent.getVisibility() == View.GONE) {
                showCameraView();
            }
        } else if (v.getId() == R.id.fx_abs_star_guide_sure_btn) {
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.fx_abs_star_surface_close_btn) {
            hideCameraView();
        } else if (v.getId() == R.id.fx_abs_star_switch_camera) {
            if (streamManager != null) {
                streamManager.switchCamera();
            }
        }
    }

    /**
     * Enters full screen: hides the chooser, buttons, their labels and the colour and body panels;
     * the notice text appears only when called from the full screen button. The recovery panel is
     * hidden only when a full face page is current, matching showControls.
     */
    private void hideControls(boolean showNotice) {
        if (chooseView != null) {
            chooseView.hide(true);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (fullScreenButton != null) {
            fullScreenButton.setVisibility(View.GONE);
        }
        if (cameraButton != null) {
            cameraButton.setVisibility(View.GONE);
        }
        if (canBuildImage || AbsStarAvatarHelper.getConfig().canShowClothHairTab()) {
            if (colorPanel != null) {
                colorPanel.setShown(false);
            }
        }

        if (fullNoticeText != null && showNotice) {
            fullNoticeText.setVisibility(View.VISIBLE);
        }

        if (AbsStarAvatarHelper.isNew3DMode()) {
            if (bodyPositionPanel != null) {
                bodyPositionPanel.setVisible(false);
            }
        }

        findViewById(R.id.fx_abs_star_full_screen_tv).setVisibility(View.GONE);
        findViewById(R.id.fx_abs_star_camera_btn_tv).setVisibility(View.GONE);

        if (AbsStarAvatarHelper.isNew3DMode()) {
            if (recoveryPanel != null) {
                if (fullFaceSelected) {
                    recoveryPanel.setVisible(false);
                }
            }
        }

        fullScreenMode = true;
    }

    /**
     * Reverses hideControls; the colour panel returns only if the current page allows colour, and
     * the recovery panel only for a full face page.
     */
    private void showControls() {
        if (chooseView != null) {
            chooseView.show(true);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (fullScreenButton != null) {
            fullScreenButton.setVisibility(View.VISIBLE);
        }
        if (cameraButton != null) {
            cameraButton.setVisibility(View.VISIBLE);
        }
        if (canBuildImage || AbsStarAvatarHelper.getConfig().canShowClothHairTab()) {
            if (colorPanel != null && colorEnabled) {
                colorPanel.setShown(true);
            }
        }
        if (fullNoticeText != null) {
            fullNoticeText.setVisibility(View.GONE);
        }

        if (AbsStarAvatarHelper.isNew3DMode()) {
            if (bodyPositionPanel != null) {
                bodyPositionPanel.setVisible(true);
            }
        }

        findViewById(R.id.fx_abs_star_full_screen_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.fx_abs_star_camera_btn_tv).setVisibility(View.VISIBLE);

        if (AbsStarAvatarHelper.isNew3DMode()) {
            if (recoveryPanel != null) {
                if (fullFaceSelected) {
                    recoveryPanel.setVisible(true);
                }
            }
        }

        fullScreenMode = false;
    }

    /**
     * 加载已保存的形象列表，列表为空时直接截图上传
     */
    private void loadSavedList() {
        // A first entry flagged isLast is removed before the emptiness check. With entries left
        // the list is shown and loading hidden; otherwise, and on failure, a new cover is captured
        // and uploaded with sendType -1 while the loading dialog stays up. A network error only
        // shows a toast and hides loading.
        showLoading(true);
        AbsStarResourceHelper.loadSavedList(new AbsStarResourceHelper.LoadCallback<List<AbsStarSaveListEntity.AbsStarSaveData>>() {
            @Override
            public void onSuccess(List<AbsStarSaveListEntity.AbsStarSaveData> result) {
                if (isImmersive()) {
                    return;
                }

                if (result != null && result.size() > 0) {
                    if (result.get(0).isLast) {
                        result.remove(0);
                    }

                    if (result.size() > 0) {
                        if (savedListHelper != null) {
                            savedListHelper.setData(result);
                        }

                        showLoading(false);
                        return;
                    }
                }

                uploadCover(-1, false);
            }

            @Override
            public void onFail(String message) {
                uploadCover(-1, false);
            }

            @Override
            public void onNetworkError() {
                FxToast.showMessage(asBaseActivity(), R.string.network_error_tips);
                showLoading(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 截图上传封面后保存当前搭配
     *
     * @param sendType
     * @param needEnter 是否进直播间
     */
    private void uploadCover(final int sendType, final boolean needEnter) {
        // Nothing happens without a stream delegate. The captured bitmap is uploaded, and only a
        // non-empty URL, while the editor is not immersive, leads to saveDecoration; an upload
        // failure shows a toast and hides loading.
        if (streamManager != null) {
            streamManager.capture(new CaptureCallback() {
                @Override
                public void onResult(Bitmap bm) {
                    if (isImmersive()) {
                        return;
                    }

                    FileUploadHelper fileUploadHelper = new FileUploadHelper(asBaseActivity());
                    fileUploadHelper.uploadBitmap("fxmobilecover", bm, 60, false, new FileUploadHelper.UploadCallback() {
                        @Override
                        public void onUploadSuccess(String requestParam, String url, long uploadTime) {
                            if (!TextUtils.isEmpty(url) && !isImmersive()) {
                                saveDecoration(sendType, url, needEnter);
                            }
                        }

                        @Override
                        public void onUploadFail(Integer code, String msg) {
                            FxToast.showMessage(asBaseActivity(), "保存失败");

                            showLoading(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the chooser selection plus defaultMaterial and the unchangeable presets, the skin
     * colour, face custom params and both maps; the first argument is !needEnter, and
     * defaultMaterial goes at the end here, while finishToLiveStudio puts it first. On success
     * with needEnter the editor goes live; otherwise it hides loading, refreshes the saved list
     * and takes a new signature, so a later close shows the plain exit prompt. The saved event is
     * posted either way.
     */
    private void saveDecoration(int sendType, String url, final boolean needEnter) {
        if (chooseView == null) {
            return;
        }
        List materials = chooseView.getSelectedMaterials();
        materials.add(defaultMaterial);

        if (unchangeableMaterials != null && unchangeableMaterials.size() > 0) {
            materials.addAll(unchangeableMaterials);
        }

        AbsStarApi.saveAvatar(!needEnter, sendType, url, materials, skinColor, AbsStarResourceHelper.getFaceCustomParams(), colorBySendType, faceParamsBySendType, new AbsStarApi.AbsStarCallback() {
            @Override
            public void onSuccess() {
                if (needEnter) {
                    finishToLiveStudio();
                } else {
                    showLoading(false);
                    FxToast.showMessage(asBaseActivity(), "保存成功");

                    if (savedListHelper != null) {
                        savedListHelper.refresh();
                    }

                    savedSignature = computeDecorationSignature();
                }

                EventBus2.getInstance().post(new AbsStarSavedEvent());
            }

            @Override
            public void onFailure(String errorMsg) {
                showLoading(false);
                FxToast.showMessage(asBaseActivity(), errorMsg);
            }
        });
    }

    /**
     * Saves the current frame to the album as a timestamp-named JPEG with the given success
     * message.
     */
    private void captureScreenshot() {
        if (streamManager != null) {
            streamManager.capture((CaptureCallback) bitmap -> saveScreenshot(bitmap));
        }
    }

    /**
     * 保存截图到相册
     *
     * @param bitmap
     */
    private void saveScreenshot(Bitmap bitmap) {
        new ImageStorageHelper.ImageSaveBuilder()
                .setLegacyFolder(FAStoragePathUtil.getAlbumDir())
                .useTimestampName()
                .setSuccessMessage("已保存截图到相册")
                .asJpeg()
                .build()
                .save(this, bitmap, null);
    }

    /**
     * The cover panel and the editing controls are shown alternately, and the crop button follows
     * the controls; without a cover helper nothing changes.
     */
    private void switchCoverPanelState(boolean expand) {
        if (coverHelper != null) {
            if (expand) {
                coverHelper.show(1);
                hideControls(false);

                setFaceButtonVisible(false);
            } else {
                coverHelper.hide();
                showControls();

                setFaceButtonVisible(true);
            }
        }
    }

    /**
     * After delay milliseconds the engine level is set to (54, 100) when isFull and to (0, 0)
     * otherwise, unless the editor is finishing by then.
     */
    private void scheduleFaceRefresh(final boolean isFull, int delay) {
        if (streamManager != null && chooseView != null) {
            chooseView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (streamManager != null) {
                        if (isFull) {
                            streamManager.setLevel(54, 100);
                        } else {
                            streamManager.setLevel(0, 0);
                        }
                    }
                }
            }, delay);
        }
    }

    private void setFaceButtonVisible(boolean show) {
        if (cropButton != null) {
            cropButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (cropButtonText != null) {
            cropButtonText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the camera preview. The surface view is detached from any current parent first,
     * because a view that already has a parent cannot be added to another ViewGroup;
     * setZOrderMediaOverlay places its surface above regular surface views in the window.
     */
    private void showCameraView() {
        if (streamManager != null && surfaceParent != null) {
            surfaceParent.setVisibility(View.VISIBLE);

            GLSurfaceView view = streamManager.getSurfaceView(true);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            cameraContainer.addView(view);
            view.setZOrderMediaOverlay(true);
        }
    }

    /**
     * Detaches the surface view returned by getSurfaceView(false) from its parent and hides the
     * preview area.
     */
    private void hideCameraView() {
        if (streamManager != null && surfaceParent != null) {
            GLSurfaceView view = streamManager.getSurfaceView(false);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            surfaceParent.setVisibility(View.GONE);
        }
    }

    /**
     * On return to the foreground the stream is refreshed; moving to the background does nothing
     * here.
     */
    public void onEventMainThread(ForegroundEvent event) {
        if (event == null) {
            return;
        }

        if (event.isForeground) {
            if (streamManager != null) {
                streamManager.refreshStream();
            }
        }
    }

    /**
     * Posted by the download listeners after success or cancel, so the chooser cell shows the new
     * download status.
     */
    public void onEventMainThread(AbsStarMaterialHolder holder) {
        if (holder != null && holder.material != null) {
            if (chooseView != null) {
                chooseView.refreshMaterial(holder.material);
            }
        }
    }

    /**
     * Colour panel callback. A 416 colour is sent to hair, eyebrow and eyelash and stored under
     * 416, 406 and 426; in the new 3D mode the hair also gets the converted value. Skin (412) goes
     * through applySkinColor, and other send types are mapped to a material type. The value is
     * stored even when there is no stream delegate.
     */
    @Override
    public void onColorSelected(String value, int sendType) {
        if (sendType == 416) {//眉毛和睫毛与头发为同一个色值
            if (streamManager != null) {
                if (AbsStarAvatarHelper.isNew3DMode()) {
                    streamManager.applyMaterialStrings(MaterialType.HAIRSTYLE, new String[]{value, AbsStarResourceHelper.convertHairColor(value)});
                } else {
                    streamManager.applyMaterialString(MaterialType.HAIRSTYLE, value);
                }

                streamManager.applyMaterialString(MaterialType.EYEBROW, value);
                streamManager.applyMaterialString(MaterialType.EYELASH, value);
            }

            colorBySendType.put(416, value);
            colorBySendType.put(406, value);
            colorBySendType.put(426, value);
        } else if (sendType == 412) {//肤色
            if (streamManager != null) {
                streamManager.applySkinColor(value);
            }

            colorBySendType.put(sendType, value);
        } else {
            if (streamManager != null) {
                streamManager.applyMaterialString(AbsStarResourceHelper.toMaterialType(sendType), value);
            }

            colorBySendType.put(sendType, value);
        }
    }

    /**
     * Resume and pause are forwarded to the stream delegate and then the cover helper.
     */
    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        AppLog.debug(TAG, "dev onResumeCompat 1");

        if (streamManager != null) {
            streamManager.onResume();
        }
        AppLog.debug(TAG, "dev onResumeCompat 2");

        if (coverHelper != null) {
            coverHelper.onResume();
        }
        AppLog.debug(TAG, "dev onResumeCompat 3");
    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        AppLog.debug(TAG, "dev onPauseCompat 1");

        if (streamManager != null) {
            streamManager.onPause();
        }
        AppLog.debug(TAG, "dev onPauseCompat 2");

        if (coverHelper != null) {
            coverHelper.onPause();
        }
        AppLog.debug(TAG, "dev onPauseCompat 3");
    }

    /**
     * Releases helpers and panels. The engine is stopped but kept when finishingForLive is set;
     * otherwise it is released and the avatar destroyed. presetMaterials is reset to null, while
     * presetFaceParams keeps its last value.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug(TAG, "dev onDestroy 1");

        if (streamManager != null) {
            if (finishingForLive) {
                //入直播间，保留驱动对象
                streamManager.stopStream(false);
            } else {
                streamManager.release();
                AvatarFacade.getInstance().destroyAvatar();
            }
        }

        if (colorPanel != null) {
            colorPanel.release();
        }

        if (savedListHelper != null) {
            savedListHelper.release();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (coverHelper != null) {
            coverHelper.release();
        }

        if (customFaceHelper != null) {
            customFaceHelper.release();
        }

        if (AbsStarAvatarHelper.isNew3DMode()) {
            if (bodyPositionPanel != null) {
                bodyPositionPanel.release();
            }

            if (recoveryPanel != null) {
                recoveryPanel.release();
            }
        }

        presetMaterials = null;

        AppLog.debug(TAG, "dev onDestroy 2");
    }

    /**
     * Request 32 returns a picked cover: unless going live the cover panel closes, and the result
     * intent is forwarded to the upload screen as request 64. Request 64 with OK and data stores
     * the path and calls confirmChoose; result code 16 reopens the cover panel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                if (!goToLive) {
                    switchCoverPanelState(false);
                }

                openCoverUpload(resultIntent);
            }
        } else if (requestCode == 64) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultIntent != null && resultIntent.getData() != null) {
                    // Only the path part of the returned Uri is kept, and finishToLiveStudio
                    // passes it to the studio as cover_path.
                    coverPath = resultIntent.getData().getPath();
                    coverUploaded = true;

                    confirmChoose();
                }
            } else if (resultCode == 16) {
                switchCoverPanelState(true);
            }
        }
    }

    /**
     * Copies the incoming intent, keeping its data and extras, adds two flags and retargets it to
     * UploadStarCoverActivity; skipped when the intent is null or the editor is finishing.
     */
    private void openCoverUpload(Intent intent) {
        if (intent != null) {
            if (isFinishing()) {
                return;
            }
            Intent resultIntent = new Intent(intent);
            resultIntent.putExtra("cover_from_type", 1);
            resultIntent.putExtra("open_live_is_absstar_live", true);
            resultIntent.setClass(asBaseActivity(), UploadStarCoverActivity.class);
            asBaseActivity().startActivityForResult(resultIntent, 64);
        }
    }

    /**
     * This activity's own upload callback: the new URL becomes the cover path and confirmation
     * continues as if a cover had been chosen.
     */
    @Override
    public void onUploadSuccess(String originUrl, String newUrl, long fileSize) {
        coverPath = newUrl;

        coverUploaded = true;

        confirmChoose();
    }

    /**
     * Only shows a retry toast; coverUploaded stays false.
     */
    @Override
    public void onUploadFail(Integer code, String errorMsg) {
        FxToast.showMessage(this, "上传封面失败，请检查网络后重试");
    }

    /**
     * Back is offered to the cover panel first, then to the custom face panel; only when neither
     * consumes it does the base class handle it.
     */
    @Override
    public boolean handleCustomKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (coverHelper != null && coverHelper.handleBackPressed()) {
                return true;
            }

            if (customFaceHelper != null && customFaceHelper.handleBackPressed()) {
                return true;
            }
        }
        return super.handleCustomKeyDown(keyCode, event);
    }

    /**
     * Stores the material's own list object, so later edits to that list also show up in the
     * cache.
     */
    public void cacheFaceParams(AbsStarMaterialEntity entity) {
        if (entity != null) {
            if (entity.faceParamList != null) {
                faceParamsBySendType.put(entity.materialSendType, entity.faceParamList);
            }
        }
    }

    /**
     * Drops the material's own list reference, then resets every cached entry for its send type to
     * DEFAULT_VALUE and pushes each reset value to the custom face panel. The cached list stays in
     * faceParamsBySendType with the reset values; a null material does nothing.
     */
    public void clearFaceParams(AbsStarMaterialEntity entity) {
        AppLog.verboseFormat(TAG, "clearFaceParams, selectItem = %s", entity);

        if (entity != null) {
            //清除原脸型的捏脸参数
            entity.faceParamList = null;

            List<AbsStarFaceCustomEntity> list = faceParamsBySendType.get(entity.materialSendType);
            if (list != null && !list.isEmpty()) {
                for (AbsStarFaceCustomEntity item : list) {
                    if (item != null) {
                        item.paramValue = String.valueOf(AbsStarFaceCustomEntity.DEFAULT_VALUE);
                        if (customFaceHelper != null) {
                            customFaceHelper.updateFaceParam(item.secondFaceId, item.paramValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * 计算当前搭配的MD5签名
     *
     * @return 当前装扮和捏脸参数的md5签名
     */
    private String computeDecorationSignature() {
        // Hashes the chooser selection's JSON, a newline, then the face parameter map's JSON;
        // colours are not part of the text. Returns null without a chooser.
        if (chooseView != null) {
            String md5 = HashUtils.md5(JsonUtils2.toJson(chooseView.getSelectedMaterials()) + "\n" + JsonUtils2.toJson(faceParamsBySendType));
            AppLog.verboseFormat(TAG, "hasDecorateChanged, ms5 -> %s", md5);
            return md5;
        }
        return null;
    }

    /**
     * 身体位置回调
     *
     * @param mode
     */
    @Override
    public void onBodyPositionChanged(int mode) {
        // Body panel mode 1 maps to engine body mode 0, any other mode to 11.
        if (streamManager != null) {
            streamManager.setBodyMode(mode == 1 ? 0 : 11);
        }
    }

    /**
     * 恢复回调
     */
    @Override
    public void onRecovery() {
        // Only marks the chooser's virtual item as checked; no engine call is made here.
        if (chooseView != null) {
            chooseView.setVirtualChecked(true);
        }
    }

    /**
     * Resets faceCustomById to nine entries in groups 700, 800, 900 and 1000, each with value
     * "50", which loadMaterials then sends to the engine as 0.5.
     */
    private void initDefaultFaceParams() {
        if (faceCustomById != null) {
            faceCustomById.clear();
        }
        faceCustomById.put(701, new AbsStarFaceCustomEntity(700, 701, "50"));

        faceCustomById.put(801, new AbsStarFaceCustomEntity(800, 801, "50"));
        faceCustomById.put(802, new AbsStarFaceCustomEntity(800, 802, "50"));

        faceCustomById.put(901, new AbsStarFaceCustomEntity(900, 901, "50"));
        faceCustomById.put(902, new AbsStarFaceCustomEntity(900, 902, "50"));

        faceCustomById.put(1001, new AbsStarFaceCustomEntity(1000, 1001, "50"));
        faceCustomById.put(1002, new AbsStarFaceCustomEntity(1000, 1002, "50"));
        faceCustomById.put(1003, new AbsStarFaceCustomEntity(1000, 1003, "50"));
        faceCustomById.put(1004, new AbsStarFaceCustomEntity(1000, 1004, "50"));
    }

    /**
     * Returns null for any index; getRoomData, getRoomExtra, getRecordManagerObjectByType and
     * getPusher(int) forward here, so they return null too.
     */
    public IFAStreamPusherManager getStreamPusherManagerByIndex(int index) {
        return null;
    }

    @Override
    public LiveStream getLiveStream() {
        return null;
    }

    @Override
    public VideoSurfaceProvider getVideoSurface() {
        return null;
    }

    @Override
    public Object getPageData(int index, boolean refresh) {
        return null;
    }

    @Override
    public String getDefaultTitle() {
        return "";
    }

    @Override
    public Object getRoomState() {
        return null;
    }

    @Override
    public Object getRoomData(int index, boolean flag) {
        return getStreamPusherManagerByIndex(index);
    }

    @Override
    public Object getRoomExtra(int index) {
        return getStreamPusherManagerByIndex(index);
    }

    @Override
    public String getSingerSong() {
        return "";
    }

    /**
     * Forwards to getStreamPusherManager, which returns null, as getPusher() also does.
     */
    @Override
    public Object getRecordManagerObject() {
        return getStreamPusherManager();
    }

    @Override
    public Object getRecordManagerObjectByType(int type) {
        return getStreamPusherManagerByIndex(type);
    }

    /**
     * The account was kicked out: the editor shows the server's reason and closes.
     */
    @Override
    public void onSocketKicked(String msg, long userId) {
        FxToast.showMessage(asBaseActivity(), msg);
        finish();
    }

    /**
     * Opens the login screen only when no user is logged in, and does not wait for its result.
     */
    @Override
    public void ensureLogin() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin((Context) this);
        }
    }

    public IFAStreamPusherManager getStreamPusherManager() {
        return null;
    }

    @Override
    public RoomDelegate.RoomDelegateListener getRoomDelegate() {
        return null;
    }

    @Override
    public LiveRoomDelegate.LiveRoomDelegateListener getLiveRoomDelegate() {
        return null;
    }

    @Override
    public ViewerDelegate getViewerDelegate() {
        return null;
    }

    @Override
    public InputDelegate getInputDelegate() {
        return null;
    }

    public Object getDelegateByType(int code, boolean needRender) {
        return null;
    }

    public LiveMediaDelegate getMediaDelegate() {
        return null;
    }

    public Object getPusher(int index) {
        return getStreamPusherManagerByIndex(index);
    }

    public void notifyAttached() {
    }

    public String getSourceTag() {
        return null;
    }

    @Override
    public Object getPusher() {
        return getStreamPusherManager();
    }
}
