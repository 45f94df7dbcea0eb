package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialKind;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MimeType;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils.GiftController;
import com.zaltatro.dorvatia.mvupload.MvUploadDelegate;
import com.zaltatro.dorvatia.shortvideo.entry.CostarEntry;
import com.zaltatro.shortvideo.common.base.FinishablePage;
import com.zaltatro.shortvideo.common.utils.ClickUtil;
import com.zaltatro.shortvideo.guide.GuideHelper;
import com.zaltatro.shortvideo.utils.ShortVideoPermissionHelper;
import com.zaltatro.shortvideoapp.common.BaseShortVideoFragment;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditBackEvent;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;
import com.zaltatro.shortvideoapp.module.videotemplate.select.event.MaterialKindLoadedEvent;
import com.zaltatro.shortvideoapp.module.videotemplate.select.kind.MaterialKindCollector;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.Album;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.AlbumLoaderHelper;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.IntelligentItemCollection;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.SelectedCollection;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui.AlbumPreviewActivity;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui.adapter.AlbumMediaAdapter;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui.adapter.AlbumsAdapter;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui.widget.AlbumTopBar;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.event.BeatReportEvent;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.material.filter.MaterialSelectionFilter;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.material.list.MaterialListPresenter;
import com.zaltatro.svmontage.material.event.MaterialFinishEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists local videos and images to pick as template material.
 */
@PageInfoAnnotation(id = 938415744)
public class MaterialListFragment extends BaseShortVideoFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        FinishablePage, AlbumLoaderHelper.Callbacks,
        SelectedCollection.OnSelectionUpdateListener, MaterialListPresenter.Listener {

    private Dialog recordDialog;
    private static final int minKindCount = AppLog.printLog ? 1:3;

    private static final String[] emptyPaths = {""};

    private final AlbumLoaderHelper materialLoaderHelper = new AlbumLoaderHelper();
    private View kindLayout;
    private View emptyView;
    private TextView recordTipView;
    private SelectionSpec spec;
    private View rootView;
    private View takeVideoLayout;

    @Override
    public void finishPage() {
        if(mvUploadMode && mvUploadPanel!=null){
            mvUploadPanel.handleBack();
            return;
        }
        if(getActivity()!=null)
            getActivity().finish();
    }

    private boolean multiDynamic, chooseMaterialEdit, videoCoverMode, mvUploadMode;
    private boolean savedSpecEnabled;
    private MvUploadDelegate mvUploadPanel;
    private int sourceType;
    private CostarEntry recordEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        multiDynamic = bundle!=null && bundle.getBoolean("multi_dynamic_type", false);
        chooseMaterialEdit = bundle!=null && bundle.getBoolean("choose_material_edit", false);
        videoCoverMode = bundle!=null && bundle.getBoolean("extra_type_video_cover", false);
        mvUploadMode = bundle!=null && bundle.getBoolean("extra_type_mv_upload", false);

        if(chooseMaterialEdit) multiDynamic = true;
        spec = SelectionSpec.getInstance();
        BeatEntity beatEntity = spec.beatEntity;
        if(beatEntity!=null){
            if(beatEntity.isTemplateType()){
                spec.pageSource = "";
            }else if(beatEntity.isUploadType()){
                spec.pageSource = "";
            }else{
                spec.pageSource = "";
            }

        }
        savedSpecEnabled = SelectionSpec.intelligentEnabled;

        spec.materialCallback = new GuessResultAdapter.GuessResultViewHolder() {
            @Override
            public SelectedCollection getSelectionCollection() {
                return selectionManager;
            }

            public SelectedCollection getIntelligentCollection(){
                return intelligentImageLoader;
            }

            @Override
            public void onKindSelected(MaterialKind materialKind) {
                if(SelectionSpec.getInstance().isKindMode()){
                    //Composite.
                    List<MaterialItem> materialItems = materialKind.mMaterialItems;
                    if(materialItems.isEmpty()){
                        return;
                    }
                    List<MaterialItem> result = new ArrayList<>();
                    int maxCount = SelectionSpec.getInstance().maxSelectable;
                    SelectedCollection imageLoader = getIntelligentCollection();
                    if(imageLoader!=null)imageLoader.clear();
                    if(materialItems.size() < maxCount){
                        for(int i=0; i<materialItems.size(); i++){
                            // add as result.
                            result.add(materialItems.get(i).clone());
                        }
                        if(selectionFilter!=null && selectionFilter.shouldSupplement(result)){
                            int imageCount = materialKind.getImageList().size();
                            List<MaterialItem> list = selectionFilter.supplement(result, imageCount, maxCount - imageCount);
                            list = selectionFilter.arrange(list, selectionFilter.isShuffle());
                            result.clear();
                            result.addAll(list);
                        }
                    }else{
                        List<MaterialItem> videoList = materialKind.getVideoList();
                        List<MaterialItem> imageList = materialKind.getImageList();
                        pickItems(maxCount, result, videoList);
                        if(result.size() < maxCount) pickItems(maxCount, result, imageList);
                        for(MaterialItem mi : result){
                            if(imageLoader!=null)
                                imageLoader.add(mi);
                        }
                    }

                    int position = SelectionSpec.getInstance().
                                    selectedPosition;

                    if(spec.selectionCallback!=null){
                        spec.selectionCallback.onSelected(result, getBaseActivity(), getArguments());
                    }

                }
            }

            @Override
            public void onSearch(String keyword) {
                searchMode = true;
                kindLayout.setVisibility(View.GONE);
                if(topBarWidget!=null){
                    topBarWidget.showSearch(keyword);
                }
            }
        };
        spec.onMediaClickListener = new AlbumMediaAdapter.OnMediaClickListener() {

            @Override
            public void onMediaClick(Album album, MaterialItem item, int adapterPosition) {
                if(ClickUtil.isFastDoubleClick())
                    return;

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // 增加文件存在判断
                if(!FileUtils.isFileExists(item.path)) {
                    FxToast.show(ApplicationController.getContext(), "文件路径不存在");
                    return;
                }
                if(spec.selectMode == 2){
                    if(!selectionManager.isEmpty()) applySelection();
                }
                else if(!SelectionSpec.getInstance().isKindMode()){
                    Intent intent = new Intent(getActivity(), AlbumPreviewActivity.class);
                    intent.putExtra("extra_album", album);
                    intent.putExtra("extra_item", item);
                    intent.putExtra("extra_type_mv_upload", mvUploadMode);
                    intent.putExtra("extra_default_bundle", selectionManager.getDataWithBundle());
                    if(videoCoverMode){
                        intent.putExtra("extra_type_video_cover", videoCoverMode);
                        startActivityForResult(intent, 25);
                    }else{
                        startActivityForResult(intent, 23);
                    }
                }
            }
        };

        selectionManager = new SelectedCollection(getContext());
        SelectionSpec.getInstance().selectionCollection = selectionManager;

        super.onCreate(savedInstanceState);
        if(!ShortVideoPermissionHelper.hasStoragePermission(getActivity())){
            getActivity().finish();
            return;
        }
        if (!spec.enabled) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
            return;
        }

        sourceType = spec.sourceType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_material_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseUIActivity)getBaseActivity()).setTopBarVisible(false);

        if (spec.needOrientationRestriction()) {
            getActivity().setRequestedOrientation(spec.orientation);
        }

        if(spec.capture) {
            captureHelper = new GiftController(getActivity());
            if(spec.captureStrategy == null) {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
            captureHelper.setCaptureStrategy(spec.captureStrategy);
        }

        kindLayout = findView(rootView, R.id.ll_material_type);

        backButton = (ImageView) findView(rootView, R.id.tv_back);
        backButton.setOnClickListener(this);
        backButton.setRotation(spec.isPanelMode?270:0);

        applyButton = (TextView) findView(rootView, R.id.button_apply);
        applyButton.setOnClickListener(this);
        if(mvUploadMode){ // 视频贴片模式.
            applyButton.setVisibility(View.INVISIBLE);
            mvUploadPanel = new MvUploadDelegate(getActivity(), selectionManager,
                    spec.uploadStrategy);
            mvUploadPanel.bindView(rootView);
            mvUploadPanel.setUploadVisible(true);
        }else{
            applyButton.setVisibility(spec.selectMode == 2 ? View.INVISIBLE : View.VISIBLE);
        }

        container = findView(rootView, R.id.container);
        emptyView = findView(rootView, R.id.empty_view);

        takeVideoLayout = findView(rootView, R.id.ll_takeVideo);
        takeVideoLayout.setOnClickListener(this);
        takeVideoLayout.setVisibility(View.GONE);

        if(spec.selectMode!=2){ // not single mode.
            materialListPresenter = new MaterialListPresenter(getActivity(), selectionManager, videoCoverMode);
            selectionFilter = new MaterialSelectionFilter(materialListPresenter, selectionManager);
            selectionFilter.setShuffle(FAConstant.isSplitMaterialShuffle());
            materialListPresenter.setFilter(selectionFilter);
            materialListPresenter.setListener(this);
            addDelegate(materialListPresenter);
            getDelegateManager().addDelegate(selectionFilter);
            materialListPresenter.bindView(rootView);
            if(mvUploadMode) materialListPresenter.setMvUploadMode(true);
        }

        selectionManager.onCreate(savedInstanceState);
        selectionManager.setOnSelectionUpdateListener(this);

        albumAdapter = new AlbumsAdapter(getContext(), null, false);

        if (!videoCoverMode) {
            topBarWidget = new AlbumTopBar(getContext());
            topBarWidget.setOnItemSelectedListener(this);
            topBarWidget.attach( (ViewGroup)findView(rootView, R.id.top_bar_layout));
            topBarWidget.setAdapter(albumAdapter);
        }

        materialLoaderHelper.init(getActivity(), this);
        materialLoaderHelper.restoreState(savedInstanceState);
        materialLoaderHelper.loadAlbums();

        minSelectable = spec.minSelectable;
        maxCount = spec.maxSelectable;
        updateApplyButton();

        if(spec.showMimeTypeTabs){
            View kindAllB = findView(rootView, R.id.fl_all_type),
                    kindVideoB = findView(rootView, R.id.fl_video_type),
                    kindImageB = findView(rootView, R.id.fl_image_type),
                    kindIntelligentImageB = findView(rootView, R.id.fl_intelligent_image_type);

            allText = (TextView) findView(rootView, R.id.tv_all_type);
            videoText = (TextView) findView(rootView, R.id.tv_video_type);
            imageText = (TextView) findView(rootView, R.id.tv_image_type);
            intelligentImageText = (TextView) findView(rootView, R.id.tv_intelligent_image_type);

            allIndicator = findView(rootView, R.id.v_indicator_all);
            videoIndicator = findView(rootView, R.id.v_indicator_video);
            imageIndicator = findView(rootView, R.id.v_indicator_image);
            intelligentImageIndicator = findView(rootView, R.id.v_indicator_intelligent_image);

            kindAllB.setOnClickListener(this);
            kindVideoB.setOnClickListener(this);
            kindImageB.setOnClickListener(this);
            kindIntelligentImageB.setOnClickListener(this);

            updateTabs(spec.mimeTypeSet, false);

            if(SelectionSpec.intelligentEnabled){
                kindCollector = MaterialKindCollector.getInstance();
                if(!kindCollector.isEmpty()){ //有数据
                    List<MaterialKind> datas = kindCollector.getKinds();
                    if(!datas.isEmpty() && datas.size() >= minKindCount) {
                        kindIntelligentImageB.setVisibility(View.VISIBLE);
                        intelligentImageLoader = new IntelligentItemCollection(getActivity());
                        intelligentImageLoader.onCreate((Bundle)null);
                        intelligentImageLoader.setOnSelectionUpdateListener(this);
                        SelectionSpec.getInstance().intelligentCollection = intelligentImageLoader;
                    }
                }
            }
        }else{
            findView(rootView, R.id.ll_material_type).setVisibility(View.GONE);
        }

        recordTipView = (TextView) findView(rootView, R.id.tv_record_video_tip);

        if(chooseMaterialEdit) restoreSelection(getArguments());

        if (multiDynamic) {
            restoreLastMimeType();
            selectionManager.setMaxSelectable(9);
        }
        if(videoCoverMode){
            takeVideoLayout.setVisibility(View.GONE);
            selectionManager.setSelectType(1);
            TextView albumType = (TextView) findView(rootView, R.id.tv_selected_album);
            albumType.setText("");
            findView(rootView, R.id.iv_more).setVisibility(View.GONE);
            setMimeTypes(MimeType.ofVideo());
        }

        showRecordTipIfNeeded();

    }

    public void onEventMainThread(MaterialKindLoadedEvent event) {
        if(kindCollector!=null && !kindCollector.isEmpty()){
            List<MaterialKind> datas = kindCollector.getKinds();
            if(!datas.isEmpty() && datas.size() >= 3) {
                View kindIntelligentImageB = findView(rootView, R.id.fl_intelligent_image_type);
                kindIntelligentImageB.setVisibility(View.VISIBLE);
                intelligentImageLoader = new IntelligentItemCollection(getActivity());
                intelligentImageLoader.onCreate((Bundle)null);
                intelligentImageLoader.setOnSelectionUpdateListener(this);
                SelectionSpec.getInstance().intelligentCollection = intelligentImageLoader;
            }
        }
    }

    public void onEventMainThread(VideoEditBackEvent event) {
        if (isFragmentVisible()) {
            handleBack();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectionManager.onSaveInstanceState(outState);
        if(intelligentImageLoader!=null)
            intelligentImageLoader.onSaveInstanceState(outState);
        materialLoaderHelper.saveState(outState);
        outState.putBoolean("checkState", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(((Activity)getContext()).isFinishing()){
            releaseOnce();
        }
    }

    /**
     * 保证资源只释放一次。
     */
    private void releaseOnce() {
        if(released) return;
        releaseResources();
        released = true;
    }

    private void releaseResources() {
        materialLoaderHelper.destroy();
        spec.onCheckedListener = null;
        spec.onSelectedListener = null;
        selectionManager.onDestroy();
        SelectionSpec.reset();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean handleBack() {
        if (searchMode) {
            searchMode = false;
            kindLayout.setVisibility(View.VISIBLE);
            if(topBarWidget!=null) topBarWidget.hideSearch();
            if(previewFragment!=null) previewFragment.clearSearch();
            return true;
        }
        getActivity().setResult(Activity.RESULT_CANCELED);
        if(spec.selectionCallback!=null)spec.selectionCallback.onCancel();
        if (mvUploadMode && mvUploadPanel != null) {
            mvUploadPanel.handleBack();
            return true;
        }
        if(!spec.isPanelMode){
            getActivity().onBackPressed();
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) return;

        if(requestCode == 23){
            Bundle bundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<MaterialItem> selected = bundle.getParcelableArrayList("state_selection");
            int collectionType = bundle.getInt("state_collection_type", 0);

            selectionManager.overwrite(selected, collectionType);
            if(data.getBooleanExtra("extra_result_apply", false)) {
                applySelection();
            } else {
                selectionManager.notifyChanged();
            }
        }else if(requestCode == 24){
            Uri uri = captureHelper.getCurrentPhotoUri();
            String path = captureHelper.getCurrentPhotoPath();

            ArrayList<Uri> selectedUris = new ArrayList<>();
            ArrayList<String> selectedPaths = new ArrayList<>();
            selectedUris.add(uri);
            selectedPaths.add(path);
            Intent result = new Intent();
            result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
            result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
            getActivity().setResult(Activity.RESULT_OK, result);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getActivity().revokeUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            getActivity().finish();
        }else if(requestCode == 25){
            applySelection();
        }
    }

    private View container, intelligentImageIndicator;
    private int minSelectable = 0;
    private int maxCount;
    private boolean released = false;
    private boolean searchMode = false;


    private View allIndicator, videoIndicator, imageIndicator;
    private TextView allText, videoText, imageText, intelligentImageText;

    private SelectedCollection intelligentImageLoader, selectionManager;
    private GiftController captureHelper;
    private MaterialListPresenter materialListPresenter;
    // 过滤器.
    private MaterialSelectionFilter selectionFilter;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    private void updateApplyButton() {
        int size = selectionManager.count();
        if(size < minSelectable) {
            applyButton.setEnabled(false);
            applyButton.setAlpha(0.3f);
        } else if(size == 1 && spec.singleSelectionAllowed()) {
            applyButton.setAlpha(1);
            applyButton.setEnabled(true);
            GuideHelper.showApplyGuide(hostActivity, applyButton, new GuideHelper.OnGuideClickListener() {
                @Override
                public void onClick() {
                    if(ClickUtil.isFastDoubleClick())
                        return;
                    applySelection();
                }
            });
        } else {
            applyButton.setAlpha(1);
            applyButton.setEnabled(true);
            GuideHelper.showApplyGuide(hostActivity, applyButton, new GuideHelper.OnGuideClickListener() {
                @Override
                public void onClick() {
                    if(ClickUtil.isFastDoubleClick())
                        return;
                    applySelection();
                }
            });
        }
        if(size > 0) {
            applyButton.setText("" + size +")");
        } else {
            applyButton.setText("");
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.button_apply){
            if(ClickUtil.isFastDoubleClick()) return;
            applySelection();
            reportApplyStatistics();
        }else if(v.getId()==R.id.tv_back){
            handleBack();
        }

        int i = v.getId();
        if (i == R.id.fl_all_type) {
            setMimeTypes(MimeType.ofAll());

        } else if (i == R.id.fl_video_type) {
            if (checkMimeTypeSwitch(true)) {

                setMimeTypes(MimeType.ofVideo());
                saveLastMimeType(0);
            }

        } else if (i == R.id.fl_image_type) {
            if (checkMimeTypeSwitch(false)) {

                setMimeTypes(MimeType.ofImage());
                saveLastMimeType(1);
            }

        } else if (i == R.id.fl_intelligent_image_type) {


            setMimeTypes(MimeType.ofIntelligentImage());
        } else if (i == R.id.ll_takeVideo) {
            if (ClickUtil.isFastDoubleClick()) return;
            StatisticsEvents.onEvent(hostActivity, "fx3_shortvideo_record_btn_click");
            StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_496_shoot_sv.getKey(), "6");
            showRecordDialog();
        }
    }

    private void reportApplyStatistics() {
        List<MaterialItem> selected = selectionManager.asList();
        int vc = 0;
        for(MaterialItem mi : selected) {
            if(mi.mimeType != null && ((mi.mimeType.contains("video") || mi.mimeType.contains("")))) {
                vc++;
            }
        }
        int ic = selected.size() - vc;
        String params = ParamBuilder.create().put("1", vc).
                put("2", ic).toEscapedJson();
        AppLog.debug("wdw-statistic", "json = " + params);

        StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_496_sv_choose.getKey() ,
                "" + sourceType, params);
    }


    private void pickItems(int maxCount, List<MaterialItem> arrayList, List<MaterialItem> originData) {
        List<MaterialItem> originH = new ArrayList<>(), originV = new ArrayList<>();
        List<MaterialItem> size720Max = new ArrayList<>(), size720Min = new ArrayList<>();
        if(originData.size() > maxCount) {
            int nW, nH;
            for(MaterialItem item : originData) {
                nW = item.width;
                nH = item.height;
                if(item.rotation != 90 && item.rotation != 270) {
                    int tmp = nH;
                    nH = nW;
                    nW = tmp;
                }
                if(nW >= nH) {
                    originH.add(item);
                } else {
                    originV.add(item);
                }
            }
            if(originH.size() > maxCount) {
                for(MaterialItem item : originH) {
                    if((item.width >= item.height && item.height > 720)
                            || (item.height >= item.width && item.width > 720)) {
                        size720Max.add(item);
                    } else {
                        size720Min.add(item);
                    }
                }
                if(size720Max.size() > maxCount) {
                    for(MaterialItem item : size720Max) {
                        if(arrayList.size() >= maxCount) {
                            break;
                        }
                        arrayList.add(item);
                    }
                } else {
                    for(MaterialItem item : size720Max) {
                        if (arrayList.size() >= maxCount) {
                            break;
                        }
                        arrayList.add(item);
                    }
                    for(MaterialItem item : size720Min) {
                        if (arrayList.size() >= maxCount) {
                            break;
                        }
                        arrayList.add(item);
                    }
                }
            } else {
                for(MaterialItem item : originH) {
                    if (arrayList.size() >= maxCount) {
                        break;
                    }
                    arrayList.add(item);
                }
                for(MaterialItem item : originV) {
                    if (arrayList.size() >= maxCount) {
                        break;
                    }
                    arrayList.add(item);
                }
            }
        } else {
            for(MaterialItem item : originData) {
                if (arrayList.size() >= maxCount) {
                    break;
                }
                arrayList.add(item);
            }
        }
    }

    public void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<MaterialItem> gg = savedInstanceState.getParcelableArrayList("state_selection");
            if(gg!= null) {
                for(MaterialItem item : gg) {
                    selectionManager.add(item);
                }
            }
        }
    }
    private void saveLastMimeType(int mime) {
        if(multiDynamic) {
            SpUtils.put(hostActivity, "last_select_mime_type", mime);
        }
    }

    private void restoreLastMimeType() {
        int mime = SpUtils.get(hostActivity, "last_select_mime_type", 0);
        if(mime == 0) {
            setMimeTypes(MimeType.ofVideo());
        } else {
            setMimeTypes(MimeType.ofImage());
        }
    }

    public void applySelection() {
        if(spec.finishForResult) {
            Intent result = new Intent();
            ArrayList<Uri> selectedUris = (ArrayList<Uri>) selectionManager.asListOfUri();
            ArrayList<String> selectedPaths = (ArrayList<String>) selectionManager.asListOfString();
            result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
            result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
            result.putExtra("extra_result_original_enable", true);
            getActivity().setResult(Activity.RESULT_OK, result);
        } else {
            if (spec.selectionCallback != null) {
                spec.selectionCallback.onSelected(selectionManager.asList(), getActivity(), getArguments());
                if(spec.selectMode == 2) selectionManager.clear();
            }
            if(spec.finishOnSelect) {
                getActivity().finish();
                return;
            }
        }
        int rPos = SelectionSpec.getInstance().selectedPosition;
        final boolean beatChange = rPos == 0 ? SelectionSpec.intelligentEnabled : false;
        int count = selectionManager.getReplacedCount();
        final String timePoint =
                SelectionSpec.getInstance().
                        beatEntity != null && SelectionSpec.getInstance().
                        beatEntity.audio != null ? SelectionSpec.getInstance().
                        beatEntity.audio.hash : "";

        BeatReportEvent event = new BeatReportEvent();
        if(count>0)event.materialType =2 ;
        EventBus.getDefault().postSticky(event);
        boolean final_beatChange = SelectionSpec.getInstance().isKindMode();
        if(spec.finishOnApply) getActivity().finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(SelectionSpec.getInstance().isKindMode()){
            return;
        }
        materialLoaderHelper.setCurrentSelection(position);
        albumAdapter.getCursor().moveToPosition(position);
        Album album = Album.valueOf(albumAdapter.getCursor());
        if(album.isAll()&& SelectionSpec.getInstance().capture) {
            album.addCaptureCount();
        }
        showAlbum(album);
    }

    @Override
    public void onResume() {
        super.onResume();
        SelectionSpec.intelligentEnabled = savedSpecEnabled;
        super.onResume();
    }

    @Override
    public void onAlbumCursorLoaded(final Cursor cursor) {
        albumAdapter.swapCursor(cursor);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(cursor!=null && !cursor.isClosed()) {
                    Album album;
                    try {
                        materialLoaderHelper.setCurrentSelection(0);
                        cursor.moveToPosition(materialLoaderHelper.getCurrentSelection());
                        album = Album.valueOf(cursor);
                    } catch (Exception e) {
                        // fall back to the first album
                        try {
                            cursor.moveToFirst();
                            album = Album.valueOf(cursor);
                            e.printStackTrace();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            return;
                        }
                    }
                    try {
                        if (topBarWidget != null)
                            topBarWidget.setSelection(getContext(), materialLoaderHelper.getCurrentSelection());
                        if(album != null && album.isAll() && SelectionSpec.getInstance().capture) {
                            album.addCaptureCount();
                        }
                        showAlbum(album);
                        AppLog.info("cursor.getCount(): " + cursor.getCount());
                        if(MimeType.ofVideo().containsAll(SelectionSpec.getInstance().mimeTypeSet)) {
                            checkForGuide(cursor.getCount(), -1);
                        }
                        if(MimeType.ofImage().containsAll(SelectionSpec.getInstance().mimeTypeSet)) {
                            checkForGuide(-1, cursor.getCount());
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onCursorReset() {
        albumAdapter.swapCursor(null);
    }

    private MaterialKindCollector kindCollector;
    private AlbumTopBar topBarWidget;
    private GuessResultAdapter previewFragment;
    private AlbumsAdapter albumAdapter;
    public void setMimeTypes(Set<MimeType> d) {
        if(d != null && SelectionSpec.getInstance().mimeTypeSet != null) {
            if(d.size() == SelectionSpec.getInstance().mimeTypeSet.size() && MimeType.ofVideo().containsAll(d) &&
                    MimeType.ofVideo().containsAll(SelectionSpec.getInstance().mimeTypeSet))
                return;
            if(d.size() == SelectionSpec.getInstance().mimeTypeSet.size() && MimeType.ofImage().containsAll(d) &&
                    MimeType.ofImage().containsAll(SelectionSpec.getInstance().mimeTypeSet))
                return;
            if(d.size() == SelectionSpec.getInstance().mimeTypeSet.size() && MimeType.ofIntelligentImage().containsAll(d) &&
                    MimeType.ofIntelligentImage().containsAll(SelectionSpec.getInstance().mimeTypeSet))
                return;
            if(d.size() == SelectionSpec.getInstance().mimeTypeSet.size() && MimeType.ofAll().containsAll(d) &&
                    MimeType.ofAll().containsAll(SelectionSpec.getInstance().mimeTypeSet))
                return;
            if(spec.selectionCallback !=null) spec.selectionCallback.onSelectionModified();
            updateTabs(d, true);
            SelectionSpec.getInstance().mimeTypeSet = d;
            materialLoaderHelper.destroy();
            materialLoaderHelper.init(getActivity(), this);
            materialLoaderHelper.loadAlbums();
        }
    }

    private void updateTabs(Set<MimeType> d, boolean refresh) {
        if(d == null) return;
        if(MimeType.ofVideo().containsAll(d)) {
            setTabState(allText, allIndicator, false);
            setTabState(videoText, videoIndicator, true);
            setTabState(imageText, imageIndicator, false);
            setTabState(intelligentImageText, intelligentImageIndicator, false);
        } else if (MimeType.ofImage().containsAll(d)) {
            setTabState(allText, allIndicator, false);
            setTabState(videoText, videoIndicator, false);
            setTabState(imageText, imageIndicator, true);
            setTabState(intelligentImageText, intelligentImageIndicator, false);
        } else if (MimeType.ofIntelligentImage().containsAll(d)) {
            setTabState(allText, allIndicator, false);
            setTabState(videoText, videoIndicator, false);
            setTabState(imageText, imageIndicator, false);
            setTabState(intelligentImageText, intelligentImageIndicator, true);
        } else {
            setTabState(allText, allIndicator, true);
            setTabState(videoText, videoIndicator, false);
            setTabState(imageText, imageIndicator, false);
            setTabState(intelligentImageText, intelligentImageIndicator, false);
        }
    }

    public void setTabState(TextView tab, View indicator, boolean state) {
        tab.getPaint().setFakeBoldText(state);
        tab.setTextColor(getResources().getColor(state ? R.color.dk_normal_text_color
                : R.color.fa_c_FF999999));
        indicator.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
    }

    private ImageView backButton;
    private TextView applyButton;

    private void showAlbum(final Album album) {
        if(album == null) return;
        if (album.isAll() && album.isEmpty()) {
            container.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if(previewFragment == null && spec.isPanelMode) {
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isAdded()) {
                            return;
                        }
                        if (isDetached() || SelectionSpec.getInstance().materialCallback == null) return;
                        container.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        previewFragment = GuessResultAdapter.newInstance(getArguments(), album);
                        getChildFragmentManager().beginTransaction().replace(R.id.container, previewFragment, GuessResultAdapter.class.getSimpleName()).commitAllowingStateLoss();
                    }
                }, 500);
            } else {
                if(!isAdded()) {
                    return;
                }
                if (isDetached() || SelectionSpec.getInstance().materialCallback == null) return;
                container.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                previewFragment = GuessResultAdapter.newInstance(getArguments(), album);
                getChildFragmentManager().beginTransaction().replace(R.id.container, previewFragment, GuessResultAdapter.class.getSimpleName()).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onSelectionChanged() {
        updateApplyButton();
        if(spec.onSelectedListener!=null){
            spec.onSelectedListener.onSelected(selectionManager.asListOfUri(), selectionManager.asListOfString());
        }
        if(mvUploadMode && mvUploadPanel!=null){ // 视频贴片调用
            mvUploadPanel.updateButtonState();
        }
    }

    private boolean checkMimeTypeSwitch(boolean isVideo) {
        if(multiDynamic && selectionManager.count() > 0) {
            boolean currentIsImage = isFirstSelectedImage();
            if((currentIsImage && isVideo) || (!currentIsImage && !isVideo)){
                FxToast.showWithDuration(getContext(),
                        "不能同时选择图片和视频", 0);
                return false;
            }
        }
        return true;
    }

    private boolean isFirstSelectedImage() {
        List<MaterialItem> selected = selectionManager.asList();
        return selected.get(0).isImage();
    }

    @Override
    public void onItemChecked(MaterialItem item, boolean checked) {
        if(spec.selectionCallback!=null) spec.selectionCallback.onSelectionModified();
    }

    @Override
    public void onMaterialsSelected(List<MaterialItem> list) {
        selectionManager.overwrite(list, selectionManager.getCollectionType());
        selectionManager.notifyChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.info("setShowingGuide false LocalMaterialListFrament onDestroyView");
        if(GuideHelper.isShowingGuide()){
            GuideHelper.setShowingGuide(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseOnce();
        dismissRecordDialog();

        if(mvUploadMode && mvUploadPanel!=null) mvUploadPanel.destroy();
    }

    @Override
    protected boolean isTransparentBar() {
        return false;
    }

    public void onEventMainThread(MaterialFinishEvent event) {
        getActivity().finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    public void checkForGuide(int videoC, int imageC) {
        AppLog.info("checkForGuide: " + videoC + ", " + imageC);
        if(!GuideHelper.isShowingGuide()) return;
        if(videoC != -1 && videoC >= 6) {
            GuideHelper.showCheckGuide(hostActivity, minSelectable, new GuideHelper.OnGuideClickListener() {
                @Override
                public void onClick() {
                    clickFirstCheckView();
                }
            });
        } else if(videoC != -1 && videoC < 6) {
            setMimeTypes(MimeType.ofImage());
        } else if(imageC != -1 && imageC >= 6) {
            GuideHelper.showCheckGuide(hostActivity, minSelectable, new GuideHelper.OnGuideClickListener() {
                @Override
                public void onClick() {
                    clickFirstCheckView();
                }
            });
        }
    }


    private void clickFirstCheckView() {
        if(rootView != null && rootView.findViewById(R.id.check_view) != null) {
            rootView.findViewById(R.id.check_view).performClick();
        }
    }

    private void showRecordDialog() {
        if(recordEntry==null) recordEntry = new CostarEntry();
        recordDialog = recordEntry.showEntry(hostActivity, "", "",
                "", "", "", "", null);
    }

    private void dismissRecordDialog() {
        if(recordDialog!=null && recordDialog.isShowing())
            recordDialog.dismiss();
    }

    private void showRecordTipIfNeeded(){
        if(takeVideoLayout == null || takeVideoLayout.getVisibility() != View.VISIBLE)
            return;
        boolean showed = SpUtils.get(getContext(), "key_record_video_tip_id", false);
        if(showed) return;
        SpUtils.put(getContext(), "key_record_video_tip_id", true);
        if(recordTipView == null || recordTipView.getVisibility() == View.VISIBLE)
            return;
        recordTipView.setVisibility(View.VISIBLE);
        recordTipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordTipView.setVisibility(View.GONE);
            }
        }, 3000);
    }
}
