package com.zaltatro.android.kuqun.main.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ScreenRatioCropTransform;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunWebDialog;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.main.background.backdrop.BackgroundConfig;
import com.zaltatro.android.kuqun.packprop.PackPropDialog;
import com.zaltatro.android.kuqun.packprop.PackPropView;
import com.zaltatro.android.kuqun.packprop.PackagePropUtils;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.stat.KuqunEasyTrace;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.common.utils.BitmapStringUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**设置直播间背景*/
@PageInfoAnnotation(id = 496556687)
public class KuqunBackgroundSettingFragment extends DelegateFragment implements View.OnClickListener, BgCallbacks.SettingView {
    private View backgroundView;
    private KuqunRecyclerView recyclerView;
    private View bottomBar;
    private TextView applyButton;
    private TextView statusText;
    private KuqunBackgroundAdapter adapter;
    private View loadingView;
    private View emptyView;
    private KuqunBgSetViewModel presenter;
    private KuqunWebDialog bgPicker;
    private PackPropDialog propDialog;
    private int roomId;
    private boolean fromPreLive = false;
    private String bgUrl = "";
    private boolean needsLogin = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.af, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        bindViews(view);
        readArguments();
        loadBackgrounds();
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setBottomLineVisible(false);
        getTitleDelegate().setTitle(getResources().getString(R.string.ap));
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitleBarStyle(0);
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setTitleColor(-1);
        getTitleDelegate().setTitleBarBackgroundColor(getResources().getColor(R.color.bg));
    }

    private void bindViews(View view) {
        backgroundView = view.findViewById(R.id.iS);
        recyclerView = (KuqunRecyclerView) view.findViewById(R.id.iR);
        recyclerView.setItemAnimator(null);
        applyButton = (TextView) view.findViewById(R.id.iU);
        bottomBar = view.findViewById(R.id.iV);
        applyButton.setOnClickListener(this);
        statusText = (TextView) view.findViewById(R.id.iT);
        LevelStyleHelper.setBackgroundCompat(applyButton, LevelStyleHelper.createSolidDrawableRaw(SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET), SystemUtils.dpToPx(15.0F)));
        GridLayoutManager glm = new GridLayoutManager(getHostContext(), 3);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int bgCount = adapter.getBgItems().size();
                    if (bgCount > 0) {
                        if (position == 0) {
                            return 3;
                        }
                        if (position > 0 && position <= bgCount) {
                            return 1;
                        }
                    }

                    int propCount = adapter.getPropItems().size();
                    if (propCount > 0) {
                        int position2 = bgCount > 0 ? bgCount + 1 : 0;
                        if (position == position2) {
                            return 3;
                        }
                    }
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(glm);
        adapter = new KuqunBackgroundAdapter(getHostContext(), new KuqunBackgroundAdapter.BackgroundClickListener() {
            @Override
            public void onAddClick() {
                if (needsLogin) {
                    KuqunBgHelper.requestStoragePermission(KuqunBackgroundSettingFragment.this);
                } else {
                    //弹出用户自主选背景
                    if (!NetworkUtils.checkNetworkWithToast(getHostContext())) return;
                    if (bgPicker == null) {
                        bgPicker = new KuqunWebDialog();
                    }
                    bgPicker.open(KuqunBackgroundSettingFragment.this, KuqunUtils.getPanelConfig(10), 0, null);
                }
            }

            @Override
            public void onItemClick(int position, Object item) {
                if (adapter != null) {
                    adapter.setSelectedPosition(position, false, recyclerView);
                }
                refreshActionState(item);
            }
        });
        recyclerView.setAdapter(adapter);

        loadingView = view.findViewById(R.id.TW);
        emptyView = view.findViewById(R.id.UK);
        View errorView = emptyView.findViewById(R.id.UI);
        if (errorView != null) {
            errorView.setOnClickListener(this);
        }
        TextView retryButton = (TextView) emptyView.findViewById(R.id.UJ);
        if (retryButton != null) {
            retryButton.setTextColor(Color.WHITE);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getInt("param_set_bg_roomid");
            fromPreLive = bundle.getBoolean("from_pre_live");
            bgUrl = bundle.getString("params_bg_url", "");
            if (!TextUtils.isEmpty(bgUrl)) {
                loadBackgroundImage(bgUrl);
            }
        }
    }

    private void loadBackgrounds() {
        if (presenter != null) {
            if (UserInfoHelper.isLoggedIn() && NetworkUtils.checkNetworkWithToast(getHostContext())) {
                showLoading();
                presenter.loadBackground(roomId);
            } else {
                showErrorView();
            }
        }
    }

    @Override
    protected void createPresenter() {
        super.createPresenter();
        presenter = new KuqunBgSetViewModel(this);
        addLifeCycleObserver(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onListsLoaded(List<? extends PackagePropItem> propList, List<? extends PackagePropItem> packList,
                              long timestamp) {
        if (timestamp > 0) {
            adapter.setCurrentTime(timestamp, false);
        }
        if (propList != null) {
            adapter.setPropItems(propList);
        }
        if (ListUtils.isNotEmpty(packList)) {
            if (propDialog == null) {
                PackPropView packView = new PackPropView(getActivity(), false, 3, true);
                packView.setBackgroundMode(true);
                packView.setItems((List<PackagePropItem>) packList);
                propDialog = new PackPropDialog(getHostContext(), packView);
                propDialog.setListener(new PackPropView.OnPanelConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (presenter != null) {
                            presenter.loadPackPropList();
                        }
                        if (propDialog != null && KuqunBackgroundSettingFragment.this.isAlive() && propDialog.isShowing()) {
                            propDialog.dismiss();
                        }
                    }
                });
            } else {
                propDialog.setItems((List<PackagePropItem>) packList);
            }
            propDialog.show();
        }
    }

    @Override
    public void onBgListLoaded(List<KuqunRecBgItem> bgList, boolean needsLogin) {
        this.needsLogin = needsLogin;
        if (ListUtils.isNotEmpty(bgList)) {
            adapter.setBgItems(bgList);
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.UI) {
            //重试
            if (NetworkUtils.checkNetworkWithToast(getHostContext())) {
                showLoading();
                loadBackgrounds();
            }
        } else if (vid == R.id.iU) {
            //应用按钮
            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) return;
            if (roomId <= 0) {
                AppContext.showToast(getResources().getString(R.string.bC));
                return;
            }
            if (adapter == null || presenter == null) {
                return;
            }
            Object item = adapter.getSelectedItem();
            if (item instanceof PackagePropItem) {
                PackagePropItem propItem = (PackagePropItem) item;
                if (propItem.getStatus() == 1) {
                    //取消使用
                    showPropDialog(true, roomId, (PackagePropItem) item);
                } else if (propItem.getStatus() == 3) {
                    //直接使用
                    reportPropClick(propItem, false);
                    showProgressDialog();
                    presenter.usePackageProp(roomId, (PackagePropItem) item);
                } else if (propItem.getStatus() == 0) {
                    showPropDialog(false, roomId, (PackagePropItem) item);
                }
            } else if (item instanceof KuqunRecBgItem) {
                KuqunRecBgItem bgItem = (KuqunRecBgItem) item;
                if (bgItem.getType() == 3) {
                    return;
                }
                if (bgItem.getUseStatus() == 1) {
                    if (bgItem.getType() == 1) {
                        AppContext.showToast(getResources().getString(R.string.an));
                        return;
                    }
                    showProgressDialog();
                    presenter.setRecBackground(roomId, false, (KuqunRecBgItem) item);
                } else if (bgItem.getUseStatus() == 0) {
                    //使用
                    showProgressDialog();
                    presenter.setRecBackground(roomId, true, (KuqunRecBgItem) item);
                } else if (bgItem.getUseStatus() == 2) {
                    AppContext.showToast(getResources().getString(R.string.aB));
                } else if (bgItem.getUseStatus() == 3) {
                    AppContext.showToast(getResources().getString(R.string.az));
                }
            } else {
                AppContext.showToast("");
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        if (loading) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onPropVerified(PackagePropItem item, boolean cancel, boolean success, String msg) {
        //使用背景道具
        if (!TextUtils.isEmpty(msg)) {
            AppContext.showToast(msg);
        }
        if (success) {
            if (adapter != null) {
                if (cancel) {
                    adapter.cancelPropItem(item);
                } else {
                    adapter.useProp(item);
                }
            }
            bgUrl = (!cancel && item.getExtra() != null) ? item.getExtra().backgroundUrl : "";
            refreshActionState(item);
            loadBackgroundImage(bgUrl);
        }
    }

    @Override
    public void onTimeSynced(long time) {
        if (time > 0) {
            if (adapter != null) {
                adapter.setCurrentTime(time, true);
            }
        }
    }

    @Override
    public void onIndexChanged(int type) {
        if (!NetworkUtils.checkNetworkWithToast(getHostContext())) return;
        if (presenter != null) {
            presenter.loadBackgroundState(true, type);
        }
    }

    @Override
    public void onItemVerified(KuqunRecBgItem bgItem, boolean cancel, boolean success, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            AppContext.showToast(msg);
        }
        if (success) {
            if (adapter != null) {
                adapter.applyBgItem(bgItem, cancel);
                refreshActionState(adapter.getSelectedItem());
            }
            if (!cancel) {
                if (bgItem.getType() == 2) {
                    bgUrl = bgItem.getBgImgUrl();
                } else if (bgItem.getType() == 1) {
                    bgUrl = "";
                }
            } else if (bgItem.getType() == 2) {
                bgUrl = "";
            }
            loadBackgroundImage(bgUrl);
        }
    }

    private void refreshActionState(Object item) {
        statusText.setVisibility(item != null ? View.VISIBLE : View.GONE);
        boolean using = false;
        if (item instanceof PackagePropItem) {
            using = ((PackagePropItem) item).getStatus() == 1;
            if (((PackagePropItem) item).getStatus() == 0 &&
                    ((PackagePropItem) item).getExpiretime() != -1) {
                statusText.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    long diff = ((PackagePropItem) item).getExpiretime() - adapter.getCurrentTime();
                    statusText.setText(PackagePropUtils.formatExpiryText(diff, (PackagePropItem) item));
                }
            } else {
                statusText.setText(getResources().getString(R.string.fB));
            }
        }
        if (item instanceof KuqunRecBgItem) {
            using = ((KuqunRecBgItem) item).getUseStatus() == 1;
            statusText.setText(getResources().getString(R.string.fB));
        }
        applyButton.setText(using ? "" : "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                if (data != null) {
                    Intent resultIntent = AdapterManager.getInstance().getAppMediaAdapter().getShareIntent(getActivity());
                    resultIntent.setData(data.getData());
                    int[] screenSize = SystemUtils.getScreenSize(getHostContext());
                    boolean isCustomSize = true;
                    resultIntent.putExtra("outputX", 1080);
                    resultIntent.putExtra("outputY", 2340);
                    resultIntent.putExtra("aspectX", 6);
                    resultIntent.putExtra("aspectY", 13);
                    resultIntent.putExtra("quality", 80);
                    resultIntent.putExtra("moduleId", 1);
                    resultIntent.putExtra("isCustomSize", isCustomSize);
                    resultIntent.putExtra("maxPixels", screenSize[0] * screenSize[1] * 2);
                    resultIntent.putExtra("cropRatio", 1f);
                    startActivityForResult(resultIntent, 13);
                }
            } else if (requestCode == 13) {
                Bitmap bmp = null;
                String action = data.getAction();
                if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                    String data_ = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(data_)) {
                        bmp = BitmapStringUtils.decodeBitmap(data_);
                    }
                } else {
                    if (action == null) return;
                    Uri uri = Uri.parse(action);
                    try {
                        bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    } catch (FileNotFoundException e) {
                        if (KgLog.debugEnabled) KgLog.logDebug(e.getMessage());
                    } catch (IOException e) {
                        if (KgLog.debugEnabled) KgLog.logDebug(e.getMessage());
                    }
                }

                if (!NetworkUtils.isNetworkAvailableWithContext(getActivity())) {
                    ToastUtils.showToastById(getHostContext(), R.string.hz);
                    return;
                }

                if (!UserInfoHelper.isKuqunEnabled()) {
                    SystemUtils.muteAudio(getActivity());
                    return;
                }


                if (bmp != null && !bmp.isRecycled() && presenter != null) {
                    //upload to server
                    showProgressDialog();
                    presenter.uploadCustomBackground(roomId, bmp);
                }
            }
        }
    }

    private void showPropDialog(final boolean isCancel, final int roomId, final PackagePropItem item) {
        MessageDialog dialog = PackagePropUtils.buildUseConfirmDialog(getHostContext(), item, isCancel);
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onOptionClick(DialogItem dialogItem) {
            }

            @Override
            public void onPositiveClick() {
                //确认
                if (!NetworkUtils.checkNetworkWithToast(getHostContext())) return;
                if (presenter != null) {
                    showProgressDialog();
                    reportPropClick(item, isCancel);
                    if (isCancel) {
                        //取消
                        presenter.cancelPackageProp(roomId, item);
                    } else {
                        presenter.usePackageProp(roomId, item);
                    }
                }
            }

            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }

    private void reportPropClick(PackagePropItem item, boolean isCancel) {
        KuqunEasyTrace trace = new KuqunEasyTrace(getHostContext(), isCancel ? KuqunStatEvents.statEvent14848 : KuqunStatEvents.statEvent14847);
        trace.setSvarValue(String.valueOf(item.getProp_id()));
        BiTraceSender.sendBiEvent(trace);
    }

    @Override
    public void onOperationError(int errorCode, String msg) {
        dismissProgressDialog();
        switch (errorCode) {
            case 0:
                AppContext.showToast(getResources().getString(R.string.ax));
                break;
            case 1:
            case 2:
                AppContext.showToast(getResources().getString(R.string.aw));
                break;
            case 3:
                AppContext.showToast(TextUtils.isEmpty(msg) ? getResources().getString(R.string.aw) : msg);
                break;
        }
    }

    @Override
    public void onItemUsed(KuqunRecBgItem item) {
        dismissProgressDialog();
        if (adapter == null) return;
        adapter.updateBgItem(item);
        adapter.selectItem(item);
        if (item.getUseStatus() == 1) {
            //成功
            adapter.applyBgItem(item, false);
            bgUrl = item.getBgImgUrl();
            loadBackgroundImage(bgUrl);
            AppContext.showToast(getResources().getString(R.string.aA));
        } else if (item.getUseStatus() == 2) {
            AppContext.showToast(getResources().getString(R.string.ay));
        } else if (item.getUseStatus() == 3) {
            AppContext.showToast(getResources().getString(R.string.az));
        }
        refreshActionState(adapter.getSelectedItem());
    }


    @Override
    public void onDataSelected(Object data, boolean matchSelect) {
        if (data instanceof PackagePropItem) {
            PackagePropItem propItem = (PackagePropItem) data;
            if (propItem.getExtra() != null) {
                bgUrl = propItem.getExtra().backgroundUrl;
            }
        }
        if (data instanceof KuqunRecBgItem) {
            bgUrl = ((KuqunRecBgItem) data).getBgImgUrl();
        }
        loadBackgroundImage(bgUrl);
        if (matchSelect && adapter != null && data != null) {
            adapter.selectItem(data);
            refreshActionState(data);
        }
    }

    @Override
    public void onDismiss() {
        if (adapter != null) {
            Object lastData = KuqunBgHelper.pickSelectedBg(adapter.getPropItems(), adapter.getBgItems());
            onDataSelected(lastData, true);
        }
    }

    private void loadBackgroundImage(String bgUrl) {
        if (TextUtils.isEmpty(bgUrl)) {
            Drawable drawable = getResources().getDrawable(R.drawable.gS);

            backgroundView.setBackground(KuqunBgHelper.applyDimFilter(drawable));
        } else {
            ImageLoader.withContext(getHostContext())
                    .buildRequest(bgUrl)
                    .transform(new ImageTransformation[]{new ScreenRatioCropTransform(this)})
                    .format(Bitmap.Config.ARGB_8888)
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object obj) {
                            Bitmap bitmap = (Bitmap) obj;
                            Drawable drawable = BitmapDrawableUtil.createDrawable(getHostContext(), bitmap);
                            backgroundView.setBackground(KuqunBgHelper.applyDimFilter(drawable));
                        }

                        @Override
                        public void onError(boolean failed) {
                            Drawable drawable = getResources().getDrawable(R.drawable.gS);
                            backgroundView.setBackground(KuqunBgHelper.applyDimFilter(drawable));
                        }
                    })
                    .start();
        }
        if (fromPreLive) {
            EventBus.getDefault().post(new BackgroundConfig(this.bgUrl));
        }
    }

}
