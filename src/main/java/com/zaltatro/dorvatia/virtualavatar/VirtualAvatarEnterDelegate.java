/*
 * Drives entry into the virtual avatar feature, from a config entity and the current page through
 * to a message carrying mode, page and flag. When the beauty feature is on, a sex must be known
 * first: it comes from the config, or from a sex dialog whose choice is saved and then re-runs the
 * entry. The default decorate materials are refreshed when that sex differs from the cached one.
 * Entry then goes through an optional tips dialog and a resource download. For page 4 it loads
 * decorate data through the view model, whose observed status toggles one shared loading dialog
 * and stores the result before sending the message.
 */
package com.zaltatro.dorvatia.virtualavatar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CustomDialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.absstar.api.AbsStarApi;
import com.zaltatro.dorvatia.modul.absstar.helper.SexSelectCallback;
import com.zaltatro.dorvatia.modul.externalreport.entity.LoadStatus;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarApi;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarDownloader;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarConfigEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDefaultDecorateEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;
import com.zaltatro.dorvatia.virtualavatar.viewmodel.VirtualAvatarEnterViewModel;

import java.util.List;

/**
 * 处理虚拟形象进入
 */
public class VirtualAvatarEnterDelegate extends BaseVirtualAvatarDelegate implements SexSelectCallback<Integer> {

    /**
     * Set only when a successful decorate load arrives with data; cleared by reset and read
     * through getDecorateEntity.
     */
    private VirtualAvatarDecorateEntity decorateEntity;
    /**
     * The config from the most recent handleVirtualAvatarEnter call; onSexSelected updates its sex
     * and re-enters with it.
     */
    private VirtualAvatarConfigEntity configEntity;
    /**
     * Page from the most recent handleVirtualAvatarEnter call, reused when entry resumes after a
     * sex choice or a default config fetch.
     */
    private int curPage;
    private VirtualAvatarEnterViewModel viewModel;
    /**
     * Created on first use and kept, so repeated prompts reuse one dialog with this delegate as
     * its callback.
     */
    private SexSelectDialog sexDialog;
    /**
     * Created lazily by showLoading and reused; hiding it dismisses but keeps the instance.
     */
    private Dialog loadingDialog;

    public VirtualAvatarEnterDelegate(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
        // The delegate itself serves as the ViewModel store owner and, in observeLoadStatus, as
        // the lifecycle owner, so the view model and its observer follow the delegate rather than
        // the activity.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        viewModel = new ViewModelProvider(this, factory).get(VirtualAvatarEnterViewModel.class);
        // Registered once, here, so each later loadDecorate result reaches the single observer
        // below.
        observeLoadStatus();
    }

    /**
     * 监听加载状态
     */
    private void observeLoadStatus() {
        viewModel.decorateStatus.observe(this, new Observer<LoadStatus<Pair<EnterParams, VirtualAvatarDecorateEntity>>>() {
            @Override
            public void onChanged(LoadStatus<Pair<EnterParams, VirtualAvatarDecorateEntity>> status) {
                // A null status is ignored and leaves the loading dialog as it is.
                if (status == null) {
                    return;
                }
                // Codes not listed here change nothing, so a loading dialog shown for code 0 stays
                // up until a listed code arrives.
                switch (status.code) {
                    case 0:
                        showLoading(true);
                        break;
                    case -100000000:
                        showLoading(false);
                        FxToast.show(getActivity(), "\u65e0\u7f51\u7edc\u8fde\u63a5");
                        break;
                    case 2:
                        showLoading(false);
                        if (status.data != null) {
                            Pair<EnterParams, VirtualAvatarDecorateEntity> pair = status.data;
                            EnterParams enterParams = pair.first;
                            decorateEntity = pair.second;
                            // Forwards the mode, page and flag that started the load, so the
                            // receiver sees the same values passed to loadDecorate.
                            sendMessage(Delegate.createMessageWithObj(122239,
                                    enterParams.mode, enterParams.page, enterParams.flag));
                        } else {
                            FxToast.show(getActivity(), "\u83b7\u53d6\u865a\u62df\u5934\u50cf\u8d44\u6e90\u5931\u8d25");
                        }
                        break;
                    case 3:
                    case -100000001:
                        showLoading(false);
                        if (!TextUtils.isEmpty(status.errorMessage)) {
                            FxToast.show(getActivity(), status.errorMessage);
                        } else {
                            FxToast.show(getActivity(), "\u83b7\u53d6\u865a\u62df\u5934\u50cf\u8d44\u6e90\u5931\u8d25");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 处理虚拟形象进入事件
     */
    public void handleVirtualAvatarEnter(VirtualAvatarConfigEntity configEntity, int curPage) {
        Logger.log("VirtualAvatarEnterDelegate", "handleVirtualAvatarEnter configEntity:" + configEntity + "  curPage:" + curPage);
        // A null config ends entry before any state is stored, so the earlier configEntity and
        // curPage stay in place.
        if (configEntity == null) {
            return;
        }
        this.configEntity = configEntity;
        this.curPage = curPage;
        // Without the beauty feature, the sex prompt and the default config check are skipped
        // entirely.
        if (MobileLiveStaticCache.isBeautyFeatureOn()) {
            // A sex of 0 or below counts as unknown and triggers the dialog; onSexSelected later
            // calls back into this method with the saved sex.
            if (configEntity.getSex() > 0) {
                checkDefaultDecorateConfig(configEntity.getSex());
            } else {
                showSexSelectDialog();
            }
        } else {
            innerHandleVirtualAvatarEnter(configEntity, curPage);
        }
    }

    /**
     * 展示性别选择弹窗
     */
    private void showSexSelectDialog() {
        Logger.log("VirtualAvatarEnterDelegate", "showSexSelectDialog");
        if (sexDialog == null) {
            sexDialog = new SexSelectDialog(activity);
            sexDialog.setCallback(this);
        }
        if (!sexDialog.isShowing()) {
            sexDialog.show();
            // Any loading dialog is hidden while the user picks a sex.
            showLoading(false);
        }
    }

    public void innerHandleVirtualAvatarEnter(VirtualAvatarConfigEntity configEntity, int curPage) {
        Logger.log("VirtualAvatarEnterDelegate", "innerHandleVirtualAvatarEnter");
        // Requires a config and a live activity; otherwise nothing happens.
        if (configEntity != null && getActivity() != null) {
            if (configEntity.isShowTips) {
                final int finalPage = curPage;
                StatisticsEvents.onEvent(getContext(), "fx_virtual_live_image_create_show");

                // Mode is 3 without the beauty feature and 5 with it. Here the current page goes
                // into showTipsDialog's first parameter, mode, and this value into its second,
                // page.
                final int mode = !MobileLiveStaticCache.isBeautyFeatureOn() ? 3 : 5;
                showTipsDialog(finalPage, mode);
            } else {
                // Example: curPage 5 gives enterWithDialog(5, 4, true), so after the download,
                // decorate data loads with EnterParams(5, 4, true).
                enterWithDialog(curPage, 4, curPage == 5);
            }
        }
    }

    /**
     * The download always runs first, with no dialog passed. The finish callback picks the path:
     * page 4 with a view model loads decorate data, whose result reaches the observer; any other
     * page sends the message at once.
     */
    public void enterWithDialog(final int mode, final int page, final boolean flag) {
        VirtualAvatarDownloader downloader = new VirtualAvatarDownloader(getActivity());
        downloader.setFinishCallback(new Runnable() {
            @Override
            public void run() {
                if (page == 4 && viewModel != null) {
                    viewModel.loadDecorate(new EnterParams(mode, page, flag));
                } else {
                    sendMessage(Delegate.createMessageWithObj(122239, mode, page, flag));
                }
            }
        });
        downloader.download((Dialog) null);
    }

    /**
     * 进入默认
     */
    public void enterDefault() {
        //获取资源数据
        if (viewModel != null) {
            // Skips the download step and loads decorate data directly with mode 1, page 4 and no
            // flag.
            viewModel.loadDecorate(new EnterParams(1, 4, false));
        }
    }

    private void showTipsDialog(final int mode, final int page) {
        if (getActivity() == null) {
            return;
        }
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_star_virtual_avatar_tips_dialog, null, false);
        ImageView logoView = dialogView.findViewById(R.id.fx_iv_guard_logo);
        if (logoView != null) {
            // A skin drawable is preferred, with a fixed color resource as the fallback image.
            Drawable drawable = SkinResourceManager.getInstance(getActivity()).getDrawable("fa_master_vphoto_img_intro");
            if (drawable != null) {
                logoView.setImageDrawable(drawable);
            } else {
                logoView.setImageResource(R.color.fx_c_6cf1ff);
            }
        }

        CustomDialogUtils.showCustomDialog(getActivity(), dialogView, R.id.fx_tv_btn, R.id.fx_iv_close, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                StatisticsEvents.onEvent(getContext(), "fx_virtual_live_image_create_click");
                // Flag is always false from this dialog. When reached from
                // innerHandleVirtualAvatarEnter, page is 3 or 5, not 4, so enterWithDialog sends
                // the message without loading decorate data.
                enterWithDialog(mode, page, false);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                // Closing only dismisses the dialog; entry stops here.
                dialog.dismiss();
            }
        });


    }

    private void showLoading(boolean visible) {
        if (getActivity() == null) {
            return;
        }
        if (visible) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogBuilder(getActivity(),
                        com.zaltatro.dorvatia.R.style.FxPKDialog)
                        .setIsLightBg(true)
                        .create();
                // Not cancelable, so only a later showLoading(false) from the observer or the sex
                // dialog removes it.
                loadingDialog.setCancelable(false);
            }
            // Guards against a second show() when status code 0 arrives while the dialog is
            // already up.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    public VirtualAvatarDecorateEntity getDecorateEntity() {
        return decorateEntity;
    }

    /**
     * Clears the stored decorate result and asks the view model to clear its status.
     */
    public void reset() {
        decorateEntity = null;
        if (viewModel != null) {
            viewModel.clearStatus();
        }
    }

    @Override
    public void onSexSelected(final Integer sex) {
        Logger.log("VirtualAvatarEnterDelegate", "action sex:" + sex);
        // Only 1 and 2 are saved. Any other value ends the prompt without a save, and in guest
        // mode it closes the activity.
        if (sex > 0 && sex <= 2) {
            AbsStarApi.saveStarMessage(sex, null, new AbsStarApi.AbsStarCallback() {
                @Override
                public void onSuccess() {
                    Logger.log("VirtualAvatarEnterDelegate", "action setAbsStarSex success");
                    // Updates both the cached config and this delegate's config, so the re-entry
                    // below sees sex above 0 and goes to checkDefaultDecorateConfig instead of the
                    // dialog again.
                    VirtualAvatarConfigEntity configEntity = VirtualAvatarCache.getConfig();
                    if (configEntity != null) {
                        configEntity.setSex(sex);
                    }
                    if (VirtualAvatarEnterDelegate.this.configEntity != null) {
                        VirtualAvatarEnterDelegate.this.configEntity.setSex(sex);
                    }
                    dismissSexDialog();
                    // Re-enters with the stored page, so the flow resumes where the sex dialog
                    // interrupted it.
                    handleVirtualAvatarEnter(VirtualAvatarEnterDelegate.this.configEntity, curPage);

                }

                @Override
                public void onFailure(String message) {
                    Logger.log("VirtualAvatarEnterDelegate", "action setAbsStarSex fail");
                    // On failure the dialog closes and entry stops, with a server message or a
                    // fixed fallback toast.
                    dismissSexDialog();
                    if (!TextUtils.isEmpty(message)) {
                        FxToast.showMessage(activity, message);
                    } else {
                        FxToast.showMessage(activity, "\u670d\u52a1\u5668\u5f02\u5e38");
                    }
                }
            });
        } else {
            if (MobileLiveStaticCache.isGuestMode()) {
                getActivity().finish();
            }
        }

    }

    private void dismissSexDialog() {
        if (sexDialog != null && sexDialog.isShowing()) {
            sexDialog.dismiss();
        }
    }

    /**
     * 性别与缓存的默认装扮性别不同时，重新获取默认装扮配置
     */
    private void checkDefaultDecorateConfig(int sex) {
        Logger.log("VirtualAvatarEnterDelegate", "checkDefaultDecorateConfig currentSex:" + sex);
        // A sex matching the cached one means the cached default materials still fit, so entry
        // continues without a request.
        if (sex == VirtualAvatarCache.getSex()) {
            innerHandleVirtualAvatarEnter(configEntity, curPage);
        } else {
            VirtualAvatarApi.getHeadDefaultConfig(sex, new ResponseCallback<List<VirtualAvatarDefaultDecorateEntity>>() {
                @Override
                public void onNetworkError() {
                    // A network error or a failure only shows a toast; entry does not continue.
                    FxToast.showMessage(activity, "\u65e0\u7f51\u7edc\u8fde\u63a5");
                }

                @Override
                public void onSuccess(List<VirtualAvatarDefaultDecorateEntity> response) {
                    Logger.log("VirtualAvatarEnterDelegate", "checkDefaultDecorateConfig getVirtualAvatarHeadDefaultConfig success");
                    SparseArray<VirtualAvatarMaterialEntity> materialArray = new SparseArray<>();
                    // An empty or null response leaves the cached materials unchanged but still
                    // continues entry.
                    if (response != null && response.size() > 0) {
                        for (VirtualAvatarDefaultDecorateEntity entity : response) {
                            // Keyed by code; if two entries share a code, the later one replaces
                            // the earlier in the SparseArray.
                            materialArray.put(entity.code, entity.material);
                        }
                        VirtualAvatarCache.setMaterialsById(materialArray);
                    }
                    innerHandleVirtualAvatarEnter(configEntity, curPage);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        FxToast.showMessage(activity, errorMessage);
                    } else {
                        FxToast.showMessage(activity, "\u670d\u52a1\u5668\u5f02\u5e38");
                    }
                }
            });
        }
    }

    /**
     * Immutable carrier of mode, page and flag through loadDecorate and back in the status pair.
     * Its private fields are read directly by the enclosing class.
     */
    public static class EnterParams {
        private final int mode;
        private final int page;
        private final boolean flag;

        public EnterParams(int mode, int page, boolean flag) {
            this.mode = mode;
            this.page = page;
            this.flag = flag;
        }
    }
}
