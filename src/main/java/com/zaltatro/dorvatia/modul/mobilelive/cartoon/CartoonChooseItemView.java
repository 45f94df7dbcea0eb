/*
 * Shows cartoon-face or background materials as a paged grid of ten cells per page, with a dot
 * indicator when there are two or more pages. setMaterials splits the list into pages and notes
 * the flagged selection. MaterialPagerAdapter builds a GridPageHolder for each page, and that
 * holder's MaterialGridAdapter draws the cells. Grid taps and selectMaterial both go through
 * markSelected, which moves the selection flag by materialId and redraws every grid adapter still
 * reachable. A cartoon-face item with download status 1 is downloaded first, and the listener
 * hears about it on the UI thread when the download ends. Binding a selected cartoon-face cell can
 * open a failure dialog or a tip bubble, once per selection.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.base.image.glide4.transformations.RoundCornerTransformation;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.android.app.widget.CirclePageIndicator;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.api.CartoonApi;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonMaterialEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonModeEvent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonDownloadHelper;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonHelper;
import com.zaltatro.dorvatia.utils.HandlerUtils;
import com.zaltatro.dorvatia.virtualavatar.entity.VAHandResultEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :  漫画脸/背景图素材 选择界面
 */
public class CartoonChooseItemView extends LinearLayout {
    private CirclePageIndicator indicator;
    private ViewPager viewPager;
    private MaterialPagerAdapter pagerAdapter;
    private List<CartoonMaterialEntity> materials;//所有的素材
    /**
     * Each inner list holds the same entity objects as materials, so isSelect flags changed
     * through materials show up in the grids without rebuilding pages.
     */
    private List<List<CartoonMaterialEntity>> pages = new ArrayList<>();//按10个一页分页,显示数据
    private MaterialListener listener;//素材选中等事件的监听
    /**
     * Set by setMaterials from the entities' isSelect flags and by markSelected, which always
     * stores the list's own instance rather than the caller's object.
     */
    private CartoonMaterialEntity selectedMaterial;//当前选中的素材
    /**
     * Created lazily by the first download and then reused for every later download and unzip.
     */
    private CartoonDownloadHelper downloadHelper;
    /**
     * Read when a tap or download completes, not stored per material, so it is the value passed to
     * the listener and it picks the plus-cell dialog and limit text.
     */
    private int chooseType;//选择的素材类型：60100 为漫画脸，60200 为背景图
    /**
     * One weak entry is added for every grid adapter bindEntities creates, so markSelected can
     * refresh all pages without keeping them alive; cleared entries are skipped, and the list only
     * grows.
     */
    private List<WeakReference<MaterialGridAdapter>> adapterRefs = new ArrayList<>();
    //key是pager的位置，value是对应pager中的格子
    private Map<Integer, GridView> gridViewMap = new HashMap<>();
    /**
     * markSelected resets this to null so the next bind of the selected cartoon-face cell may
     * prompt again; bind stores the entity it prompted for.
     */
    private CartoonMaterialEntity promptedMaterial;//已弹出提示的选中素材

    /**
     * Every constructor runs initViews, so the layout and pager exist whichever way the view is
     * inflated.
     */
    public CartoonChooseItemView(Context context) {
        super(context);
        initViews();
    }

    public CartoonChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CartoonChooseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public int getChooseType() {
        return chooseType;
    }

    /**
     * Only affects later taps, selections and callbacks; already shown cells are not redrawn.
     */
    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }

    //初始化pagerView
    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.fx_cartoon_choose_item_view, this, true);
        indicator = findViewById(R.id.fx_cartoon_indicator);
        viewPager = findViewById(R.id.fx_cartoon_viewpager_item);
        pagerAdapter = new MaterialPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * 设置数据源
     */
    public void setMaterials(List<CartoonMaterialEntity> materials) {
        this.materials = materials;
        if (materials != null && materials.size() > 0) {
            //漫画脸pager 分页展示，每页10个格子，这里先计算实际会有多少页
            int pagerCount = (int) Math.ceil(materials.size() / 10f);
            pages.clear();
            for (int i = 0; i < pagerCount; i++) {
                List<CartoonMaterialEntity> temp = new ArrayList<>();
                for (int j = 0; j < 10; j++) {
                    int index = i * 10 + j;
                    // Indexes past the end are skipped, so only the last page can be short.
                    if (index < materials.size()) {
                        CartoonMaterialEntity material = materials.get(index);
                        temp.add(material);
                        // If several entities are flagged, the last one in list order becomes the
                        // selection.
                        if (material.isSelect) {
                            selectedMaterial = material;
                        }
                    }
                }
                pages.add(temp);
            }

            if (pages.size() > 1) {
                indicator.setVisibility(VISIBLE);
            } else {
                indicator.setVisibility(GONE);
            }
            if (pagerAdapter != null) {
                // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                // rebuild every page with fresh grid adapters.
                pagerAdapter.notifyDataSetChanged();
            }
            if (viewPager != null) {
                // A limit equal to the page count keeps all pages instantiated once created, so
                // their adapters stay reachable for markSelected refreshes.
                viewPager.setOffscreenPageLimit(pages.size());
            }

        }
    }


    public CartoonMaterialEntity getSelectedMaterial() {
        return selectedMaterial;
    }

    /**
     * 选中素材，如果素材未下载，则执行下载
     */
    public void selectMaterial(CartoonMaterialEntity materialEntity) {
        if (materialEntity == null)
            return;
        markSelected(materialEntity);
        if (selectedMaterial == null) {
            return;
        }
        //未下载的漫画脸素材先下载，下载结束后再回调
        if (selectedMaterial.materialType == 60100
                && selectedMaterial.getDownloadStatus() == 1) {
            downloadMaterial(selectedMaterial);
        } else {
            if (listener != null) {
                listener.onMaterialChosen(selectedMaterial, chooseType);
            }

        }
    }

    //设置默认选中的素材
    public void selectDefaultMaterial() {
        if (chooseType == 60100) {
            //取第一个可用的素材为默认选中
            if (materials != null && materials.size() > 1) {
                CartoonMaterialEntity target = findFirstReady(materials);
                selectMaterial(target);
            }
        } else {
            //取第二个素材为默认选中
            if (materials != null && materials.size() > 1) {
                selectMaterial(materials.get(1));
            }
        }


    }

    /**
     * Linear scan in list order that skips null entries and returns null when nothing has status
     * 1.
     */
    private CartoonMaterialEntity findFirstReady(List<CartoonMaterialEntity> materials) {
        for (CartoonMaterialEntity entity : materials) {
            if (entity != null && entity.status == 1) {
                return entity;
            }
        }
        return null;
    }


    /**
     * Every entity whose materialId equals the chosen one is flagged; with duplicate ids the last
     * match becomes selectedMaterial.
     */
    public void markSelected(CartoonMaterialEntity chosenOne) {

        if (chosenOne == null) {
            return;
        }
        if (materials != null) {
            for (CartoonMaterialEntity entity : materials) {
                if (entity.materialId == chosenOne.materialId) {
                    entity.isSelect = true;
                    selectedMaterial = entity;
                } else {
                    entity.isSelect = false;
                }

            }
        }

        // This is the same condition that shows the red dot in bind, so saving the id here hides
        // that dot on the refresh below.
        if (selectedMaterial != null && selectedMaterial.status == 1 && selectedMaterial.specificType == 2
                && selectedMaterial.materialType == 60100) {
            CartoonHelper.saveClickedMaterialId(getContext(), selectedMaterial.materialId);
        }
        // Reset before the adapters redraw, so the newly selected cell's bind can show its dialog
        // or tip.
        promptedMaterial = null;
        //所有adapter更新
        for (WeakReference<MaterialGridAdapter> adapterWF : adapterRefs) {
            if (adapterWF != null && adapterWF.get() != null) {
                MaterialGridAdapter adapter = adapterWF.get();
                adapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * 统计指定类型中 specificType 为 2 的素材数量
     */
    private int countByType(int materialType) {
        List<CartoonMaterialEntity> temp = new ArrayList<>();
        if (materials != null) {
            for (CartoonMaterialEntity entity : materials) {
                if (entity != null && entity.materialType == materialType && entity.specificType == 2) {
                    temp.add(entity);
                }
            }
        }
        return temp.size();
    }

    /**
     * 按 id 下载素材，不处理下载回调
     */
    public void downloadById(int materialId) {
        if (materials != null) {
            for (CartoonMaterialEntity entity : materials) {
                if (entity != null && entity.materialId == materialId) {
                    if (downloadHelper == null) {
                        downloadHelper = new CartoonDownloadHelper();
                    }
                    downloadHelper.downloadMaterial(entity, new DownloadManager.DownloadListener2() {
                        @Override
                        public void onProgress2(LogRecord logRecord, final long currentByte, final long totalByte) {

                        }

                        @Override
                        public void onTaskStart(LogRecord logRecord) {

                        }

                        @Override
                        public void onTaskSuccess(LogRecord logRecord) {

                        }

                        @Override
                        public void onTaskFailure(LogRecord logRecord) {

                        }

                        @Override
                        public void onTaskCancel(LogRecord logRecord) {

                        }
                    });
                    break;
                }
            }

        }
    }

    /**
     * 下载素材
     */
    private void downloadMaterial(CartoonMaterialEntity materialEntity) {
        if (materialEntity == null) {
            return;
        }
        if (downloadHelper == null) {
            downloadHelper = new CartoonDownloadHelper();
        }
        materialEntity.setDownloadStatus(2);
        //漫画脸素材需要下载
        downloadHelper.downloadMaterial(materialEntity, new DownloadManager.DownloadListener2() {
            @Override
            public void onProgress2(LogRecord logRecord, final long currentByte, final long totalByte) {
                AppLog.debug("CartoonDownloadHelper onProgress soFarBytes = " + currentByte + " totalBytes = " + totalByte);
            }

            @Override
            public void onTaskStart(LogRecord logRecord) {

            }

            @Override
            public void onTaskSuccess(LogRecord logRecord) {
                AppLog.debug("CartoonDownloadHelper onComplete");
                // Status becomes 3 on success; the tap handler treats 3 as the only cartoon-face
                // state that can be selected directly.
                materialEntity.setDownloadStatus(3);
                if (materialEntity != null && logRecord != null && downloadHelper != null) {
                    // The local path comes from unzipping the finished download record and is
                    // stored on the same entity the grid shows.
                    String local = downloadHelper.unzipMaterial(logRecord);
                    materialEntity.setLocalPath(local);
                    AppLog.debug("CartoonDownloadHelper onComplete cartoonMaterialEntity.getLocalPath() = " + materialEntity.getLocalPath());
                }
                //同步主线程更新界面选中效果，并返回素材下载、选中事件到调用方
                HandlerUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        markSelected(materialEntity);
                        if (listener != null) {
                            listener.onMaterialChosen(materialEntity, chooseType);
                        }
                    }
                });
            }

            @Override
            public void onTaskFailure(LogRecord logRecord) {
                AppLog.debug("CartoonDownloadHelper onError");
                // Reset to 1 so a later tap retries the download; the listener is still told the
                // item was chosen.
                materialEntity.setDownloadStatus(1);
                //同步主线程更新界面选中效果，并返回素材下载失败，但选中事件
                HandlerUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        markSelected(materialEntity);
                        if (listener != null) {
                            listener.onMaterialChosen(materialEntity, chooseType);
                        }
                    }
                });
            }

            @Override
            public void onTaskCancel(LogRecord logRecord) {

            }

        });
    }


    /**
     * 漫画脸素材失败弹窗，可继续使用或删除
     */
    private void showMaterialDialog(CartoonMaterialEntity dialogData) {
        View contextView = LayoutInflater.from(getContext()).inflate(R.layout.fx_cartoon_ai_faile_dialog_layout, null);
        Activity activity = (Activity) getContext();
        int width = DisplayUtils.dip2px(getContext(), 275f);

        Dialog dialog = DialogUtils2.createDialog(activity, contextView, width, ViewGroup.LayoutParams.WRAP_CONTENT
                , Gravity.CENTER, true, false, R.style.fa_Dorvatia_LiveRoom_Dialog);

        String path = appendSizeSuffix(dialogData.materialUrl, "400x400");
        int radius = DisplayUtils.dip2px(getContext(), 10f);
        Glide.with(getContext()).load(path).transform(new Transformation[]{new CenterCrop(),
                new RoundCornerTransformation(radius)})
                .into((ImageView) contextView.findViewById(R.id.fx_cartoon_icon_iv));

        // Close shares this handler, so closing also calls continueUseCartoon, and the dialog
        // stays open until that call succeeds.
        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartoonApi.continueUseCartoon(dialogData.materialId, new CartoonApi.Callback2<VAHandResultEntity>() {
                    @Override
                    public void onSuccess(VAHandResultEntity entity) {
                        if (getContext() == null) {
                            return;
                        }

                        dialog.dismiss();
                        // Continuing posts the three-argument event; deleting posts the
                        // one-argument form.
                        EventBus2.getDefault().post(new CartoonModeEvent(dialogData.materialType, false, true));
                    }

                    @Override
                    public void onError(int errorCode, String e) {
                        if (getContext() == null) {
                            return;
                        }
                        // An empty server message is replaced by a local retry prompt before the
                        // toast is shown.
                        if (TextUtils.isEmpty(e)) {
                            e = "使用失败，请重试";
                        }
                        FxToast.show((Activity) getContext(), e);
                    }
                });
            }
        };
        contextView.findViewById(R.id.fx_cartoon_use_tv).setOnClickListener(onClickListener);
        contextView.findViewById(R.id.fx_cartoon_close_iv).setOnClickListener(onClickListener);
        contextView.findViewById(R.id.fx_cartoon_delete_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartoonApi.deleteMaterial(dialogData.materialId, new CartoonApi.Callback2<VAHandResultEntity>() {
                    @Override
                    public void onSuccess(VAHandResultEntity entity) {
                        if (getContext() == null) {
                            return;
                        }
                        dialog.dismiss();
                        EventBus2.getDefault().post(new CartoonModeEvent(dialogData.materialType));

                        FxToast.show((Activity) getContext(), "漫画脸形象已删除");

                    }

                    @Override
                    public void onError(int errorCode, String e) {
                        if (getContext() == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(e)) {
                            e = "删除失败，请重试";
                        }
                        FxToast.show((Activity) getContext(), e);
                    }
                });
            }
        });

        // Outside touches do not dismiss it, so it closes only after one of the API calls
        // succeeds.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * selectedIndex is the cell's position inside its page. (selectedIndex + 1) % 5 picks the
     * column of a five-wide grid; index 0 gives 1 (left), index 4 gives 0 (right), and index 7
     * gives 3 (centered arrow).
     */
    private void showTipsPopup(View gridItemView, int selectedIndex) {

        View tipsView = View.inflate(getContext(), R.layout.fx_cartoon_live_tips, null);
        final ImageView arrorLayout = (ImageView) tipsView.findViewById(R.id.fa_image_arror);
        LayoutParams arrorLayoutParams = (LayoutParams) arrorLayout.getLayoutParams();

        final View tipsTextLayout = tipsView.findViewById(R.id.fa_tips_text_layout);
        LayoutParams layoutParams = (LayoutParams) tipsTextLayout.getLayoutParams();

        int colume = (selectedIndex + 1) % 5;
        if (colume == 1) {
            arrorLayoutParams.gravity = Gravity.LEFT;
            // The arrow sits under the cell's middle: 20dp plus half the cell width, minus 15
            // pixels.
            arrorLayoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 20f) + gridItemView.getWidth() / 2 - 15;
            layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 10f);
        } else if (colume == 0) {
            arrorLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 20f) + gridItemView.getWidth() / 2 - 15;
            arrorLayoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 10f);
        } else {
            arrorLayoutParams.gravity = Gravity.CENTER;
        }


        final PopupBuilder popup = PopupBuilder.create().setContentView(tipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).setFocusable(true).setOutsideTouchable(true)
                .setBackgroundDimEnable(false).apply();
        popup.showAtAnchorView(gridItemView, 1, 0);

        // Closes the popup after 3000 ms if it is still showing.
        gridItemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }, 3000);
    }


    /**
     * 为 jpg/jpeg/png 图片地址追加尺寸后缀
     */
    private String appendSizeSuffix(String url, String size) {
        if (url.endsWith(".jpg")) {
            url = url + "_" + size + ".jpg";
        } else if (url.endsWith(".jpeg")) {
            url = url + "_" + size + ".jpeg";
        } else if (url.endsWith(".png")) {
            url = url + "_" + size + ".png";
        }
        return url;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Every instantiateItem inflates a fresh page and grid adapter, and each one adds another weak
     * reference to adapterRefs.
     */
    public class MaterialPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so new
            // page data always shows.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridPageHolder holder = new GridPageHolder(LayoutInflater.from(getContext()).inflate(R.layout.fx_cartoon_gridview, null));

            holder.bindEntities(pages.get(position));
            container.addView(holder.rootView);
            //存储当前正在展示的格子
            gridViewMap.put(position, holder.gridView);
            return holder.rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * 每个pager界面，绑定一个gridview格子
     */
    public class GridPageHolder {
        public View rootView;
        public GridView gridView;
        private List<CartoonMaterialEntity> entities;

        public void bindEntities(List<CartoonMaterialEntity> entities) {
            final MaterialGridAdapter adapter = new MaterialGridAdapter(entities);
            adapterRefs.add(new WeakReference<>(adapter));
            gridView.setAdapter(adapter);
            this.entities = entities;
        }


        public GridPageHolder(View rootView) {
            this.rootView = rootView;
            gridView = rootView.findViewById(R.id.fx_cartoon_gridview);

            //格子的点击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps the throttle refuses are dropped before any lookup.
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }
                    if (entities == null || position >= entities.size()) {
                        return;
                    }
                    CartoonMaterialEntity chosenOne = entities.get(position);
                    if (chosenOne == null) {
                        return;
                    }

                    // materialType -999999 marks the plus cell. Once six specificType 2 items of
                    // the current type exist, an alert replaces the create dialog.
                    if (chosenOne.materialType == -999999) {
                        //同一类型的素材最多6个
                        if (countByType(chooseType) >= 6) {
                            //弹窗提示
                            final Activity context = (Activity) rootView.getContext();
                            DialogUtils.showAlertDialog(context, null,
                                    chooseType == 60100 ? "最多创建6个形象，请删除已有形象再创建" : "最多上传6张背景图，请删除后再新增",
                                    "我知道了", false, new DialogUtils.DialogClickListener() {
                                        @Override
                                        public void onCancelClick(DialogInterface dialog) {
                                        }

                                        @Override
                                        public void onOKClick(DialogInterface dialog) {
                                            if (context == null || context.isFinishing()) {
                                                return;
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                        } else if (chooseType == 60100) {
                            //漫画脸+号，弹出漫画脸创建弹窗
                            CartoonHelper.showPhotoEntranceDialog((Activity) rootView.getContext()).show();
                        } else if (chooseType == 60200) {
                            //背景图的+号，弹出对应的弹窗
                            CartoonHelper.showBackgroundEntranceDialog((Activity) rootView.getContext()).show();
                        }

                    } else if (chosenOne.materialType == 60100) {//漫画脸素材
                        // Status 1 starts a download, and 3 selects and notifies. Any other
                        // status, such as 2 during a download, only shows a toast.
                        if (chosenOne.getDownloadStatus() == 1) {
                            //选中未下载的素材 则下载
                            downloadMaterial(chosenOne);

                        } else if (chosenOne.getDownloadStatus() == 3) {
                            //漫画脸只有已下载完成的素材才会选中，才能回调
                            markSelected(chosenOne);
                            if (listener != null) {
                                listener.onMaterialChosen(chosenOne, chooseType);
                            }
                        } else {
                            FxToast.show((Activity) rootView.getContext(), "素材下载中，请稍后");
                        }

                    } else {//其他素材
                        // Non-cartoon-face items need no download, so they are selected and
                        // reported at once.
                        markSelected(chosenOne);
                        if (listener != null) {
                            listener.onMaterialChosen(chosenOne, chooseType);
                        }
                    }
                }
            });
        }
    }

    /**
     * 格子内每个item项的适配器
     */
    public class MaterialGridAdapter extends BaseListAdapter<CartoonMaterialEntity> {


        public MaterialGridAdapter(List<CartoonMaterialEntity> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_cartoon_gird_item_layout, parent, false);
                holder = new GridItemHolder();
                holder.rootView = convertView;
                holder.iconView = convertView.findViewById(R.id.fx_cartoon_icon_iv);
                holder.iconBgView = convertView.findViewById(R.id.fx_cartoon_icon_bg_iv);
                holder.statusView = convertView.findViewById(R.id.fx_cartoon_status_tv);
                holder.selectedView = convertView.findViewById(R.id.fx_cartoon_icon_sel_iv);
                holder.redDotView = convertView.findViewById(R.id.fx_cartoon_red);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            holder.bind(getItem(position), position);

            return convertView;
        }

        public class GridItemHolder {
            public View rootView;
            public ImageView iconView;//图标
            public ImageView iconBgView;//图标背景
            public TextView statusView;//状态文字
            public View selectedView;//选中框
            public View redDotView;//未点击过的红点


            /**
             * Reused cells are fully reset here, including padding, background, status text,
             * selection frame and red dot, so no state leaks between items.
             */
            public void bind(CartoonMaterialEntity data, int position) {
                if (data == null) {
                    return;
                }
                // 15dp of padding shrinks the plus icon inside its cell; material cells get zero
                // padding and a 200x200 thumbnail with 10dp rounded corners.
                int defaultSize = DisplayUtils.dip2px(CartoonChooseItemView.this.getContext(), 15f);

                if (data.materialType == -999999) {
                    //设置+号按钮的样式
                    iconView.setPadding(defaultSize, defaultSize, defaultSize, defaultSize);
                    iconView.setImageResource(R.drawable.fx_master_vphoto_icon_add);
                    iconView.setBackgroundResource(R.drawable.fx_cartoon_bg_424242_corner10);

                } else {
                    //设置图标样式（素材样式）
                    iconView.setPadding(0, 0, 0, 0);
                    iconView.setBackgroundResource(R.drawable.fx_cartoon_bg_f2f2f5_corner10);
                    String path = appendSizeSuffix(data.materialUrl, "200x200");
                    int radius = DisplayUtils.dip2px(iconView.getContext(), 10f);
                    Glide.with(iconView.getContext()).load(path).transform(new Transformation[]{new CenterCrop(),
                            new RoundCornerTransformation(radius)})
                            .into(iconView);
                }
                //状态文字只在 status 为 101 时显示
                statusView.setVisibility(data.status == 101 ? VISIBLE : GONE);
                selectedView.setVisibility(data.isSelect ? VISIBLE : GONE);
                //红点
                redDotView.setVisibility((data.materialType == 60100
                        && data.status == 1 && data.specificType == 2
                        && !CartoonHelper.hasClickedMaterialId(CartoonChooseItemView.this.getContext(), data.materialId)) ? VISIBLE : GONE);

                // This runs from bind, but each selection made through markSelected prompts at
                // most once, however often the item is redrawn. Status 102
                // opens the failure dialog, and 201 shows the tip bubble.
                if (data.materialType == 60100 && data.isSelect && data != promptedMaterial) {
                    // The entity is recorded before any prompt, so a selected item with a status
                    // other than 102 or 201 counts as prompted too.
                    promptedMaterial = data;
                    if (data.status == 102) {//失败弹窗
                        showMaterialDialog(data);
                    } else if (data.status == 201) {
                        //气泡提示
                        showTipsPopup(rootView, position);
                    }
                }
            }
        }
    }


    /**
     * May be null; every callback site checks for null before calling.
     */
    public void setListener(MaterialListener listener) {
        this.listener = listener;
    }

    /**
     * This view only calls onMaterialChosen, from grid taps, selectMaterial and the end of each
     * cartoon-face download, whether it succeeded or failed.
     */
    public interface MaterialListener {
        void onMaterialChosen(CartoonMaterialEntity materialEntity, int type);
        void onAddClick();
        void onMaterialDownloaded(CartoonMaterialEntity cartoonMaterialEntity, int type);
        void onEmptyClick();
    }

}
