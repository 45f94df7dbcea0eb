/*
 * Hosts the highlight-replay editing screen in one of two modes, published list or drafts, chosen
 * from the fragment arguments. It builds a video list plus either a bottom publish bar or a draft
 * publish panel, registers each with a DelegateManager, and routes header clicks and selection
 * changes between them. The auto-publish authorization flag is held here: it is queried on every
 * resume and toggled through DynamicsProtocol, and EditResultCallback writes the results back into
 * the fragment and whichever publish control exists. A requesting flag and a loading dialog
 * bracket each toggle request until success or failure arrives.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsProtocol;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.information.helper.HighlightStatReporter;
import com.zaltatro.dorvatia.modul.information.helper.HighlightStatusHelper;
import com.zaltatro.dorvatia.modul.information.highlight.BottomPublishDelegate;
import com.zaltatro.dorvatia.modul.information.highlight.DraftPublishDelegate;
import com.zaltatro.dorvatia.modul.information.highlight.HighlightListDelegate;
import com.zaltatro.dorvatia.modul.information.violation.UserHighLightAdapter;
import com.zaltatro.shortvideoapp.module.videoedit.state.EnabledState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * The page id here is the same value passed to the loading dialog builder and to
 * LoadingDialog.setPageId further down.
 */
@PageInfoAnnotation(id = 977676876)
public class UserHightLightVideoEditFragment extends BaseTabFragment implements View.OnClickListener {
    /**
     * Created in onCreate, or lazily by getDelegateManager if asked for earlier; every delegate
     * built in the init methods is added to it.
     */
    private DelegateManager helper;

    private View backLayout; /*头部返回布局*/
    private TextView liveResultText; /*头部左边按钮，来源为直播结果时可见*/
    private TextView titleText; /*头部标题*/
    private ImageView helpIcon;  /* 头部右边帮助*/
    private TextView selectMoreText;  /* 头部右边多选*/
    private BottomPublishDelegate bottomPublishBar;
    private DraftPublishDelegate publishPanel;
    private HighlightListDelegate videoListHelper;
    private DynamicsProtocol dynamicProtocol;
    /**
     * Created once per fragment and shared by the status query in onResume and by every update
     * request, so all answers arrive through the same object.
     */
    private EditResultCallback resultCallback;

    /**
     * Defaults to PUBLISHED when no arguments are given; drives the title, header buttons, which
     * publish control is built, and which delete dialog appears.
     */
    private int dataType = TYPE_STATUS.PUBLISHED;
    private int dataSource = TYPE_SOURCE.MINE;
    /**
     * Mirrors the last auto-publish state reported through resultCallback and is false until the
     * first answer arrives; only EditResultCallback changes it.
     */
    private boolean authorized = false;
    /**
     * True from the moment an update request is sent until onUpdateSuccess or onUpdateFailed
     * clears it, so repeated taps cannot send a second request meanwhile.
     */
    private boolean requesting = false;
    /**
     * Built lazily on the first showLoading and reused after that.
     */
    private Dialog loadingDialog;

    /**
     * Only changed through setSelectMode, which ignores calls outside draft mode, so it stays
     * false on the published screen.
     */
    private boolean selectMode = false;

    /**
     * Source-retention annotations used only as holders for the int constants; the values must
     * match the integers stored under the argument keys read in onCreate.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE_STATUS {
        int PUBLISHED = 1;
        int UNPUBLISHED = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE_SOURCE {
        int MINE = 1;
        int LIVE_RESULT = 2;
    }

    public UserHightLightVideoEditFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new DelegateManager();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to 1, which is PUBLISHED here and MINE for the source,
            // matching the field defaults.
            dataType = bundle.getInt("data_tye", 1);
            dataSource = bundle.getInt("data_source", 1);
        }

        resultCallback = new EditResultCallback(this);
        dynamicProtocol = new DynamicsProtocol();
    }

    public DelegateManager getDelegateManager() {
        // Guards against callers that reach this before onCreate has created the manager.
        if (helper == null) {
            helper = new DelegateManager();
        }
        return helper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fx_fragment_user_hight_light_video, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        if (contentView != null) {
            backLayout = contentView.findViewById(R.id.fa_hlvideo_top_home_as_up_layout);
            liveResultText = contentView.findViewById(R.id.fa_hlvideo_live_result);
            liveResultText.setVisibility(View.GONE);
            titleText = contentView.findViewById(R.id.fa_hlvideo_title_text);
            helpIcon = contentView.findViewById(R.id.fa_hlvideo_top_right_image);
            helpIcon.setImageResource(R.drawable.fx_hight_light_right_icon_help);

            selectMoreText = contentView.findViewById(R.id.fa_hlvideo_top_right_select_more_tv);

            // Published mode shows the help icon only when a guide address is configured; the same
            // address is opened by the help click in onClick.
            if (dataType == TYPE_STATUS.PUBLISHED) {
                titleText.setText("编辑精彩回放");
                if (TextUtils.isEmpty(FAConstant.getUserHighLightVideoGuide())) {
                    helpIcon.setVisibility(View.GONE);
                } else {
                    helpIcon.setVisibility(View.VISIBLE);
                }

                selectMoreText.setVisibility(View.GONE);

            } else {
                titleText.setText("草稿");
                // Draft mode uses a 16dip title; setSelectMode(false) runs here before the list
                // and panel exist, so at this point it only restores the title and sets the
                // multi-select label.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                helpIcon.setVisibility(View.GONE);
                selectMoreText.setVisibility(View.VISIBLE);
                setSelectMode(false);
            }

            // The extra left button appears only when the screen was opened from a live result;
            // clicking it finishes the activity, like the back layout does.
            if (dataSource == TYPE_SOURCE.LIVE_RESULT) {
                liveResultText.setVisibility(View.VISIBLE);
            } else {
                liveResultText.setVisibility(View.GONE);
            }

            liveResultText.setOnClickListener(this);
            backLayout.setOnClickListener(this);
            helpIcon.setOnClickListener(this);
            selectMoreText.setOnClickListener(this);

            // Exactly one publish control is built per mode, and it is built before the list so
            // the list listeners find it already set.
            if (dataType == TYPE_STATUS.UNPUBLISHED) {
                initPublishPanel(contentView);
            } else {
                initBottomPublishBar(contentView);
            }
            initVideoList(contentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the authorization state each time the page comes back, so changes made
        // elsewhere show up; the query itself is static and only needs the callback.
        if (dynamicProtocol != null) {
            DynamicsProtocol.queryAutoPublishStatus(resultCallback);
        }
    }

    private void initVideoList(View contentView) {
        if (videoListHelper == null && contentView != null) {
            videoListHelper = new HighlightListDelegate(getActivity(), dataType);
            videoListHelper.bindView(contentView.findViewById(R.id.video_list_content));

            videoListHelper.setCountListener(new HighlightListDelegate.NoPublishCountListener() {
                @Override
                public void onNoPublishCount(int count) {
                    // Counts are only shown in draft mode; a negative count is clamped so the
                    // title never shows a value below zero, e.g. -1 shows as "草稿(0)".
                    if (!HighlightStatusHelper.isUnpublished(dataType)) {
                        return;
                    }
                    if (count < 0) {
                        count = 0;
                    }
                    if (titleText != null) {
                        titleText.setText("草稿(" + count + ")");
                    }

                    if (selectMoreText != null) {
                        // With no drafts left, multi-select is hidden and select mode is forced
                        // off; otherwise the current mode is applied again so title, label, list
                        // and panel agree.
                        if (count <= 0) {
                            selectMoreText.setVisibility(View.GONE);
                            setSelectMode(false);
                        } else {
                            selectMoreText.setVisibility(View.VISIBLE);
                            setSelectMode(selectMode);
                        }
                    }
                }
            });
            videoListHelper.setSelectionListener(new UserHighLightAdapter.SelectModeListener() {
                @Override
                public void onSelectModeChanged(boolean selectMode) {
                    if (videoListHelper != null) {
                        videoListHelper.setEditMode(selectMode);
                        if (publishPanel != null) {
                            publishPanel.setSelectedCount(videoListHelper.getSelectedCount());
                        }
                    }
                }
            });
            if (helper != null) {
                helper.addDelegate(videoListHelper);
            }
        }
    }

    private void initBottomPublishBar(View contentView) {
        if (bottomPublishBar == null && contentView != null) {
            bottomPublishBar = new BottomPublishDelegate(getActivity());
            bottomPublishBar.attachView(contentView.findViewById(R.id.bottom_publish));
            // Receives the authorized value known at build time, usually false before the first
            // query answers; EditResultCallback updates the bar later.
            bottomPublishBar.setAuthorized(authorized);
            bottomPublishBar.initView();
            bottomPublishBar.setOnActionListener(new BottomPublishDelegate.OnActionListener() {
                @Override
                public void onDeleteClick(View view) {
                    // Nothing is deleted directly: with a selection the count goes to the
                    // confirmation dialog, and with none a toast asks the user to pick a video.
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    if (videoListHelper != null) {
                        int num = videoListHelper.getSelectedCount();
                        if (num > 0) {
                            showDeleteDialog(num);
                        } else {
                            FxToast.showToast((Context) getActivity(), "请选择视频", 1);
                        }
                    }
                }

                @Override
                public void onAuthorizeClick(View view) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    toggleAutoPublish();
                }
            });
            if (helper != null) {
                helper.addDelegate(bottomPublishBar);
            }
        }
    }

    private void showDeleteDialog(int number) {
        // Draft mode gets a short message dialog; published mode gets a titled warning that
        // deletion cannot be undone. In both, OK dismisses and deletes the list's current
        // selection.
        if (HighlightStatusHelper.isUnpublished(dataType)) {
            String content = "确定删除" + number + "个精彩回放视频?";
            DialogUtils2.showMessageConfirmDialog(getContext(), content, "删除", "取消", false, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dia) {
                    // The throttle check runs before dismiss, so a throttled tap leaves the dialog
                    // open.
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    dia.dismiss();
                    if (videoListHelper != null) {
                        videoListHelper.deleteSelected();
                    }
                }

                @Override
                public void onCancelClick(DialogInterface dia) {
                    dia.dismiss();
                }
            });
            return;
        }

        String content = "即将删除 " + number + " 个精彩回放。删除后不可恢复，也不能吸引更多粉丝哦";
        DialogUtils2.showConfirmDialog(getContext(), "确认删除吗?", content, "确定", "取消", false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dia) {
                if (!ClickThrottle.canClick()) {
                    return;
                }
                dia.dismiss();
                if (videoListHelper != null) {
                    videoListHelper.deleteSelected();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dia) {
                dia.dismiss();
            }
        });
    }

    private void toggleAutoPublish() {
        // Turning auto-publish off needs no confirmation; turning it on first asks through the
        // authorization dialog.
        if (authorized) {
            requestAutoPublishChange();
        } else {
            showAuthorizeDialog();
        }
    }

    private void showAuthorizeDialog() {
        DialogUtils2.showConfirmDialogEx(getContext(), "确定授权自动发布吗?",
                "即将自动发布后续生成的所有\"精彩回放\"。授权后，你就可以专注直播，同时自动吸粉！",
                "确定", "取消", false, true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dia) {
                        if (!ClickThrottle.canClick()) {
                            return;
                        }
                        if (dia != null) {
                            dia.dismiss();
                        }
                        // Reached only while authorized is false, so the request asks to enable
                        // auto-publish; the stat is reported only from the draft screen.
                        requestAutoPublishChange();

                        if (HighlightStatusHelper.isUnpublished(dataType)) {
                            HighlightStatReporter.reportAuthorize(getContext(), true);
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dia) {
                    }
                });
    }

    private void requestAutoPublishChange() {
        if (dynamicProtocol != null) {
            // Silently drops the call while an earlier request is still pending; the flag and
            // dialog are released in the callback.
            if (requesting) {
                return;
            }
            requesting = true;
            showLoading();
            // Requests the opposite of the current state, e.g. authorized true sends false; the
            // local flag changes only when the callback reports success.
            dynamicProtocol.updateAutoPublishStatus(!authorized, resultCallback);
        }
    }

    private void initPublishPanel(View contentView) {
        if (publishPanel == null && contentView != null) {
            publishPanel = new DraftPublishDelegate(getActivity());
            publishPanel.attachView(contentView);
            // Same start value as the bottom bar: the panel shows false until the status query
            // answers.
            publishPanel.setAuthorized(authorized);
            publishPanel.setOnActionListener(new DraftPublishDelegate.OnActionListener() {

                @Override
                public void onDeleteClick(View view) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    if (videoListHelper != null) {
                        int num = videoListHelper.getSelectedCount();
                        if (num > 0) {
                            showDeleteDialog(num);
                        } else {
                            FxToast.showToast((Context) getActivity(), "请选择视频", 1);
                        }
                    }
                }

                @Override
                public void onAuthorizeClick(View view) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    // The toggle is asynchronous, so the panel is reset to the value held before
                    // the request; the report fires only when the state was authorized, which
                    // means the request asks to disable.
                    toggleAutoPublish();

                    if (publishPanel != null) {
                        publishPanel.setAuthorized(authorized);
                    }

                    if (authorized) {
                        HighlightStatReporter.reportAuthorize(getContext(), false);
                    }
                }

                @Override
                public void onRefreshAuthorizeState() {
                    if (publishPanel != null) {
                        publishPanel.setAuthorized(authorized);
                    }
                }

                @Override
                public void onPublishClick(View view) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    if (videoListHelper != null) {
                        int num = videoListHelper.getSelectedCount();
                        if (num > 0) {
                            // Publishes whatever is selected in the list; with nothing selected
                            // only the toast is shown.
                            videoListHelper.publishSelected();
                        } else {
                            FxToast.showToast((Context) getActivity(), "请选择视频", 1);
                        }
                    }
                }
            });
            if (helper != null) {
                helper.addDelegate(publishPanel);
            }
        }
    }

    /**
     * Static nested class holding the fragment through a WeakReference, so a pending network
     * answer does not keep a closed fragment alive; every callback drops out if the fragment is
     * gone or its host is invalid.
     */
    public static class EditResultCallback implements DynamicsProtocol.AuthorizeUpdateCallback {

        private WeakReference<UserHightLightVideoEditFragment> fragmentRef;

        public EditResultCallback(UserHightLightVideoEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAuthorizedChanged(boolean isAuthorized) {
            if (fragmentRef != null) {
                UserHightLightVideoEditFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (fragment.isHostInvalid()) {
                        return;
                    }
                    fragment.authorized = isAuthorized;
                    if (fragment.dataType == TYPE_STATUS.PUBLISHED && fragment.bottomPublishBar != null) {
                        fragment.bottomPublishBar.setAuthorized(isAuthorized);
                    } else if (fragment.dataType == TYPE_STATUS.UNPUBLISHED && fragment.publishPanel != null) {
                        fragment.publishPanel.setAuthorized(isAuthorized);
                    }
                }
            }
        }

        @Override
        public void onUpdateSuccess(boolean isAuthorized) {
            if (fragmentRef != null) {
                UserHightLightVideoEditFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (fragment.isHostInvalid()) {
                        return;
                    }
                    // Clears the in-flight flag and hides loading before applying the new state,
                    // then confirms with a toast; enabling also records an auto-publish stat.
                    fragment.requesting = false;
                    fragment.hideLoading();
                    fragment.authorized = isAuthorized;
                    if (fragment.dataType == TYPE_STATUS.PUBLISHED && fragment.bottomPublishBar != null) {
                        fragment.bottomPublishBar.setAuthorized(isAuthorized);
                    } else if (fragment.dataType == TYPE_STATUS.UNPUBLISHED && fragment.publishPanel != null) {
                        fragment.publishPanel.setAuthorized(isAuthorized);
                    }

                    FxToast.showStyledToast((Context) fragment.hostActivity, "修改成功", 0, 1);
                    if (isAuthorized) {
                        HighlightStatReporter.reportAutoPublishEnabled(fragment.hostActivity);
                    }
                }
            }
        }

        @Override
        public void onUpdateFailed(boolean isAuthorized, int errorCode, String message) {
            if (fragmentRef != null) {
                UserHightLightVideoEditFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (fragment.isHostInvalid()) {
                        return;
                    }
                    // Leaves authorized unchanged, so the controls keep showing the state held
                    // before the request; the server message is shown if present, otherwise a
                    // generic retry text.
                    fragment.requesting = false;
                    fragment.hideLoading();
                    FxToast.showStyledToast((Context) fragment.hostActivity, TextUtils.isEmpty(message) ? "修改失败,请重试" : message, 0, 1);

                }
            }
        }
    }

    private void showLoading() {
        if (isHostInvalid()) {
            return;
        }
        // The first call builds, configures and shows the dialog; later calls only show it again
        // if it is not already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(hostActivity, 977676876).setCancelable(false).setCanceledOnTouchOutside(true).build();
            if (loadingDialog instanceof LoadingDialog) {
                ((LoadingDialog) loadingDialog).setPageId(977676876);
            }
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Safe to call when no dialog was ever built; it does nothing in that case.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header button uses its own ClickThrottle check; back and live-result both just
        // finish the host activity if it is not already finishing.
        switch (v.getId()) {
            case R.id.fa_hlvideo_top_home_as_up_layout: {
                if (!ClickThrottle.canClick()) {
                    return;
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            }
            case R.id.fa_hlvideo_top_right_image: {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                ApplicationController.openWebPage(getContext(), FAConstant.getUserHighLightVideoGuide());
                break;
            }
            case R.id.fa_hlvideo_top_right_select_more_tv: {
                if (!ClickThrottle.canClickQuickly()) {
                    return;
                }
                // Flips the current mode; setSelectMode ignores this unless the screen is in draft
                // mode, where the button is visible.
                setSelectMode(!selectMode);
                break;
            }
            case R.id.fa_hlvideo_live_result: {
                if (!ClickThrottle.canClickLong()) {
                    return;
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            }
            default:
                // not handle
                break;
        }

    }

    /**
     * In select mode the title is hidden and the button reads "取消", otherwise "多选"; the list's
     * selectable state and the panel's mode follow along when they exist.
     */
    private void setSelectMode(boolean isSelectMode) {
        if (!HighlightStatusHelper.isUnpublished(dataType)) {
            return;
        }
        selectMode = isSelectMode;
        if (titleText != null) {
            titleText.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
        }

        if (selectMoreText != null) {
            selectMoreText.setText(isSelectMode ? "取消" : "多选");
        }

        if (videoListHelper != null) {
            videoListHelper.setSelectable(isSelectMode);
        }

        if (publishPanel != null) {
            publishPanel.setSelectMode(isSelectMode);
        }
    }

    /**
     * On the draft screen, an enabled EnabledState closes the activity; null or disabled events
     * and the published screen are ignored.
     */
    public void onEventMainThread(EnabledState event) {
        if (!isHostInvalid() && HighlightStatusHelper.isUnpublished(dataType) && event != null && event.getEnabled()) {
            getActivity().finish();
        }
    }
}
