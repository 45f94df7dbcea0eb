/*
 * Shows the preview of one MvPreviewEntity, read from the "args_entity" argument. initContent
 * creates a MvPreviewContentDelegate and registers it with a lazily made DelegateManager. It then
 * either plays the entity's video URL or, when the URL is empty, shows a toast. The manager relays
 * resume, pause, visibility and destroy to the delegate. As the SeekHost, the fragment receives
 * the delegates' messages and toggles the loading view. A RoomSilentEvent is posted when the
 * preview starts and another on destroy.
 */
package com.zaltatro.dorvatia.modul.mvupload.preview;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.DynamicsBaseFragment;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.SeekHost;

@PageInfoAnnotation(id = 392394284)
public class MvPreviewFragment extends DynamicsBaseFragment implements SeekHost {
    private DelegateManager pageDelegate;
    /**
     * Set when the entity has no video URL; startPreview then shows a toast instead of playing.
     */
    boolean unsupportedMedia = false;
    private MvPreviewContentDelegate playerDelegate;
    private MvPreviewEntity entity;
    private View rootView;
    private FACommonLoadingView loadingView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_mv_preview, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initContent(this.rootView);
        onContentViewCreated();
    }

    private void initContent(View view) {
        this.unsupportedMedia = false;
        Bundle arguments = getArguments();
        this.entity = (MvPreviewEntity) arguments.getParcelable("args_entity");
        // A null entity returns before any view is touched and leaves no delegate, so later calls
        // skip playback.
        if (this.entity == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.content_container);
        this.loadingView = (FACommonLoadingView) frameLayout.findViewById(R.id.loading_view);
        this.loadingView.setPageId(392394284);
        this.loadingView.startLoading();
        // An existing delegate is reused; releaseContent nulls it, so a new view gets a fresh one.
        if (this.playerDelegate == null) {
            this.playerDelegate = new MvPreviewContentDelegate(getActivity(), this, this.entity);
            this.playerDelegate.bindView(frameLayout);
            getPageDelegate().addDelegate(this.playerDelegate);
        }
        String videoUrl = this.entity.getVideoUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            showLoading();
            this.playerDelegate.playVideo(videoUrl);
        } else {
            this.unsupportedMedia = true;
        }
        startPreview();
    }

    private void showLoading() {
        FACommonLoadingView commonLoadingView = this.loadingView;
        // The checks skip redundant visibility changes.
        if (commonLoadingView != null && commonLoadingView.getVisibility() != View.VISIBLE) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        FACommonLoadingView commonLoadingView = this.loadingView;
        if (commonLoadingView != null && commonLoadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    public void startPreview() {
        if (this.unsupportedMedia) {
            FxToast.show(DorvatiaRouter.getAppContext(), "暂时不支持该媒体类型");
        } else if (this.playerDelegate != null) {
            this.playerDelegate.startPlayback();
        }
        // Posted whether or not playback started; onDestroy posts the matching event with first
        // argument 0.
        EventDispatcher.getInstance().post(new RoomSilentEvent(1, false, 3));
    }

    @Override
    public void onResume() {
        super.onResume();
        DelegateManager delegateManager = this.pageDelegate;
        if (delegateManager != null) {
            delegateManager.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DelegateManager delegateManager = this.pageDelegate;
        if (delegateManager != null) {
            delegateManager.dispatchPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DelegateManager delegateManager = this.pageDelegate;
        if (delegateManager != null) {
            // onStart tells the delegates the page is in the foreground, onStop that it left it.
            delegateManager.dispatchVisibility(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DelegateManager delegateManager = this.pageDelegate;
        if (delegateManager != null) {
            delegateManager.dispatchVisibility(false);
        }
    }

    @Override
    public void onDestroyView() {
        // releaseContent runs here and again in onDestroy. The second pass finds playerDelegate
        // already null and a manager that has had clearDelegates called.
        super.onDestroyView();
        releaseContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseContent();
        EventDispatcher.getInstance().post(new RoomSilentEvent(0, false, 3));
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                showLoading();
                break;
            case 2:
                hideLoading();
                break;
            case 3:
                hideLoading();
                break;
            case 4:
                hideLoading();
                break;
            case 5:
                hideLoading();
                break;
            case 7:
                if (message.obj != null && (message.obj instanceof Integer)) {
                    int intValue = ((Integer) message.obj).intValue();
                    break;
                }
        }
        return super.handleMessage(message);
    }

    /**
     * Created on first use, so lifecycle callbacks that arrive before initContent find it null and
     * skip dispatching.
     */
    private DelegateManager getPageDelegate() {
        if (this.pageDelegate == null) {
            this.pageDelegate = new DelegateManager();
        }
        return this.pageDelegate;
    }

    /**
     * Destroys and drops all delegates, then tells the base class the content view is released.
     */
    private void releaseContent() {
        getPageDelegate().dispatchDestroy();
        getPageDelegate().clearDelegates();
        this.playerDelegate = null;
        onContentViewReleased();
    }

    public void onNetworkChanged() {
        // Changes are ignored unless pageVisible, a base-class field, is set; otherwise the active
        // network info goes to the video delegate.
        if (!pageVisible) {
            return;
        }
        MvPreviewContentDelegate playerDelegate = this.playerDelegate;
        if (playerDelegate != null) {
            playerDelegate.onNetworkChanged(AppFacade.getActiveNetworkInfo());
        }
    }

    @Override
    public int getLabel() {
        return 0;
    }

    @Override
    public boolean isReadyToExit() {
        return false;
    }
}
