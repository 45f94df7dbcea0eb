package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.UnifyPanelClickHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomLifecycle;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DismissEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;

import java.util.ArrayList;
import java.util.List;

public class UnifyPanel extends ResettableMediaDelegate implements ReadyCallback, IndexCallback {

    private View unifyView;
    private boolean inflated; // 是否已经初始化 UnifyView
    private List<LiveRoomLifecycle> mediaItems = new ArrayList<>();

    public UnifyPanel(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    private void showUnifyView() {
        // 如果没有初始化则初始化
        if (!inflated) {
            inflateUnifyView();
            inflated = true;
        }

        if (unifyView != null) {
            unifyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化 UnifyView
     */
    private void inflateUnifyView() {
        // 如果 view 没有赋值则直接返回
        if (view == null) {
            return;
        }

        if (view instanceof ViewStub) {
            unifyView = ((ViewStub) view).inflate();
        } else {
            unifyView = view;
        }

        if (unifyView != null) {
            unifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }

                    syncUnifyState();
                    UnifyPanelClickHelper.handleClick(activity, "1", "");

                }
            });
        }
    }

    private void hideUnifyView() {
        if (unifyView != null) {
            unifyView.setVisibility(View.GONE);
        }
    }

    public void addMedia(LiveRoomLifecycle... media) {
        if (media == null || media.length <= 0) {
            return;
        }
        for (LiveRoomLifecycle item : media) {
            if (item == null) {
                continue;
            }
            if (mediaItems != null && !mediaItems.contains(item)) {
                mediaItems.add(item);
            }
        }
    }

    @Override
    public void onDestroy2() {
        syncUnifyState();
        if (mediaItems != null) {
            mediaItems.clear();
        }
    }

    public void onEventMainThread(LayoutEvent event) {
        if (event == null) {
            return;
        }
        syncUnifyState();
    }

    public void onEventMainThread(DismissEvent event) {
        if (event == null) {
            return;
        }
        syncUnifyState();
    }

    @Deprecated
    public void syncUnifyState() {
        if (!LiveRoomInOneStaticCache.isUnifyShown()) {
            LiveRoomInOneStaticCache.setUnifyShown(true);
            setUnifyVisible(LiveRoomInOneStaticCache.isUnifyShown());
        }
    }

    public void setUnifyVisible(boolean isShow) {
        if (mediaItems == null || mediaItems.size() <= 0) {
            return;
        }
        if (isShow) {
            hideUnifyView();
        } else {
            showUnifyView();
        }
        for (LiveRoomLifecycle item : mediaItems) {
            if (item == null) {
                continue;
            }
            if (isShow) {
                AppLog.debug("test_cpk_chat", "showUnify");
                item.onStart();
            } else {
                AppLog.debug("test_cpk_chat", "hideunify");
                item.onStop();
            }
        }
    }

    @Override
    public void destroy() {
        syncUnifyState();
        if (mediaItems != null) {
            mediaItems.clear();
        }
        super.destroy();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onIndexChanged2(int index) {
        syncUnifyState();
    }
}
