/*
 * Shows a preview-only page. It builds the same VideoEditModel as the editor, but always from the
 * route manager's session route, and wires a single CanvasDelegate to a MergeCanvasVideoTask
 * registered in a PresenterHost as CanvasPresenter. Resume, pause, stop and destroy are forwarded
 * to the host. This page does not resume, stop, release or discard the session, and does not watch
 * the network.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.route.RouteManager;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;
import com.zaltatro.dorvatia.shortvideo.song.helper.SVPageStyleHelper;
import com.zaltatro.shortvideo.common.base.AbsSlideFragmentActivity;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideoapp.module.videoedit.contract.CanvasContract.CanvasPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.model.impl.VideoEditModelImpl;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MergeCanvasVideoTask;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.event.BeatReportEvent;

import java.util.List;

@PageInfoAnnotation(id = 548302895)
public class VideoPreViewActivity extends AbsSlideFragmentActivity {

    private VideoEditModel editModel;

    /**
     * Null when onCreate finished early because the model could not be built; the lifecycle
     * forwarders check for this.
     */
    private PresenterHost presenter;
    /**
     * Starts at 1; createEditModel sets it to 0 for upload sessions or 4 for template entities,
     * and BeatReportEvent replaces it only while it equals 2.
     */
    private int materialType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing session or beat entity yields null, and the page closes before the layout is
        // set.
        editModel = createEditModel();
        if (editModel == null) {
            finish();
            return;
        }
        setContentView(R.layout.sv_video_preview_layout);
        setSlideEnabled(false);
        // The page style is applied using the stub view found in the preview layout, so this must
        // follow setContentView.
        SVPageStyleHelper.applyWithStubView(this, findViewById(R.id.sv_video_edit_stubs_view));
        SVLightModeHelper.setLightMode(this, false);
        initDelegates();
        // The back view only finishes the page and leaves the shared session in place.
        findViewById(R.id.sv_video_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the canvas task is created and registered, so this host serves the CanvasPresenter
     * contract alone.
     */
    private void initDelegates() {
        presenter = new PresenterHost();

        CanvasDelegate canvasDelegate = new CanvasDelegate(this);
        addDelegate(canvasDelegate);
        MergeCanvasVideoTask canvasPresenter = new MergeCanvasVideoTask(canvasDelegate, editModel, presenter);
        presenter.register(CanvasPresenter.class, canvasPresenter);
    }

    /**
     * Applies the same rules as the editor. Upload sessions get type 3 and material type 0,
     * template entities get type 2 and material type 4, and others get type 1. For example, an
     * upload session leaves material type 0 in the entity and ends with prepareUploadMode.
     */
    private VideoEditModel createEditModel() {
        RecordSession recordSession = RouteManager.getInstance().sessionRoute.getSession(4); //获取录制的音频视频
        if (recordSession == null || recordSession.getBeatEntity() == null) return null;
        BeatEntity entity = recordSession.getBeatEntity();
        int type = 3;
        if (recordSession.isUploadMode()) {
            type = 3;
            materialType = 0;
        } else if (entity != null) {
            entity.mMaterialType = materialType;
            type = entity.isTemplateType() ? 2 :
                    1;
            if (entity.isTemplateType()) {
                materialType = 4;
            }
        }

        VideoEditModel model = new VideoEditModelImpl(type);
        entity.mMaterialType = materialType;
        model.setRecordSession(recordSession);

        // A recorded canvas replaces the entry with the same non-empty canvasId, or is inserted
        // and selected at index 2, which needs at least 2 items in the list.
        if (recordSession.getCanvasEntity() != null) {
            VideoCanvasEntity recordCanvas = recordSession.getCanvasEntity();
            List<VideoCanvasEntity> canvasEntityList = model.getCanvasList();
            int index = -1;
            for (int i = 0; i < canvasEntityList.size(); i++) {
                String canvasId = canvasEntityList.get(i).canvasId;
                if (!TextUtils.isEmpty(canvasId) && canvasId.equals(recordCanvas.canvasId)) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                model.setSelectedCanvasIndex(index);
                canvasEntityList.set(index, recordCanvas);
            } else {
                //未匹配到时插入到第 3 位并选中
                model.setSelectedCanvasIndex(2);
                canvasEntityList.add(2, recordCanvas);
            }
        }

        // Selects only the first play param and enables image mode if any param is an image; an
        // empty list selects nothing.
        List<VideoEditPlayParam> playParamList = recordSession.getBeatEntity().mEditPlayParamList;
        boolean hasImagePlayParam = false;
        for (int i = 0; i < playParamList.size(); i++) {
            VideoEditPlayParam playParam = playParamList.get(i);
            if (playParam.isImageType) {
                hasImagePlayParam = true;
            }
            if (i == 0) {
                playParam.isSelect = true;
            } else {
                playParam.isSelect = false;
            }
        }

        if (hasImagePlayParam) {
            model.setImageMode(true);
        } else {
            model.setImageMode(false);
        }
        if (model.isImageMode()) {
            model.setImageMode(true);
        } else {
            model.setImageMode(false);
        }

        // Translate apply-all is enabled only for a recorded type above -1.
        if (recordSession.getTranslateApplyAllType() > -1) {
            model.setTranslateApplyAll(true);
            model.setTranslateApplyAllType(recordSession.getTranslateApplyAllType());
        }
        if (model.isCanvasApplyAll()) {
            model.setCanvasApplyAll(true);
        } else {
            model.setCanvasApplyAll(false);
        }
        if (recordSession.isSplitScreenApplyAll()) {
            model.setSplitScreenApplyAll(true);
        } else {
            model.setSplitScreenApplyAll(false);
        }
        model.setSplitScreenApplyAllType(recordSession.getSplitScreenApplyAllType());
        String beatJsonPath = null;
        // The beat JSON path is set only for templates whose local resource file exists.
        if (entity != null && entity.isTemplateType()) {
            beatJsonPath = entity.res.localPath;
            if (FileUtils.isFileExists(beatJsonPath)) {
                model.setBeatJsonPath(beatJsonPath);
            }
        }


        if (recordSession.isAutoEffectAnim()) {
            model.setAutoEffectAnim(true);
        } else {
            model.setAutoEffectAnim(false);
        }
        model.applyAutoEffectAnim(model.isAutoEffectAnim());

        // Upload-type models are prepared after all other settings.
        if (type == 3) {
            model.prepareUploadMode();
        }
        return model;
    }


    @Override
    protected void onPageResume() {
        super.onPageResume();
        PresenterHost currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onResume();
        }
        FloatController.getInstance().sendShowEvent();
    }

    @Override
    protected void onPagePause() {
        super.onPagePause();
        PresenterHost currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PresenterHost currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onStop();
        }
    }


    /**
     * 仅当素材类型为 2 时采用事件中的素材类型
     */
    public void onEventMainThread(BeatReportEvent event) {
        AppLog.debug("BeatReportEvent " + event.materialType);
        if (materialType != 2)
            return;
        materialType = event.materialType;
    }



    @Override
    public boolean isSlideSupported() {
        return false;
    }

    @Override
    protected void onSlideBack() {
        finishWithAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PresenterHost currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onDestroy();
        }
        FloatController.getInstance().sendHideEvent();
    }


}
