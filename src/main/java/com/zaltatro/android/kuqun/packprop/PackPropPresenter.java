package com.zaltatro.android.kuqun.packprop;

import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropEntryBase;
import com.zaltatro.android.kuqun.packprop.entity.PackPropMergeUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.util.collection.ListUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PackPropPresenter implements PackPropCallbacks.PackPropPageCallback {
    private PackPropCallbacks.PackPropDialogCallback view;
    private SubscriptionManager requestQueue;
    private int page = 0;
    private Subscription subscription;
    private boolean loading;

    public PackPropPresenter(PackPropCallbacks.PackPropDialogCallback view) {
        this.view = view;
        requestQueue = SubscriptionManager.getInstance();
    }

    @Override
    public void setSelected(int count) {
        page = count;
    }

    @Override
    public int getSelectedCount() {
        return page;
    }

    @Override
    public void setLoading(boolean useCache) {
        cancelPending();
        if (loading) {
            return;
        }
        setSelected(0);
        loadList(useCache, "");
        loading = true;
    }

    @Override
    public void setEnabled(boolean cacheEnabled) {
        Subscription sub = PackPropApi.getPropTypeList(UserInfoHelper.getUserId(), "", true).subscribeOn(Schedulers.io())
                .map(new Func1<PackagePropTypeListEntity, PackPropPanelData>() {
                    @Override
                    public PackPropPanelData call(PackagePropTypeListEntity resultEntity) {
                        return PackagePropUtils.buildPropListResult(resultEntity, true, true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropPanelData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onVisibilityChanged(true);
                    }

                    @Override
                    public void onNext(PackPropPanelData panel) {
                        if (panel == null
                                || panel.current == null) {
                            handleResult(false, true);
                            return;
                        }
                        view.onCountChanged(panel.current.getCount(), true);
                        if (panel.current.getPropId() == 1) {
                            if (panel.boxItems != null) {
                                PackPropResManager.getInstance().applyPropItems(panel.boxItems);
                            }
                            List<PackagePropItem> data = panel.bagItems;
                            if (ListUtils.isNotEmpty(data)) {
                                view.onListLoaded(data);
                            } else {
                                view.onEmptyState(true);
                            }
                        } else {
                            handleResult(false, true);
                        }
                    }
                });
        requestQueue.add(sub);
    }

    private void loadList(boolean useCache, String content) {
        Subscription sub = PackPropApi.getPropTypeList(UserInfoHelper.getUserId(), content, false)
                .subscribeOn(Schedulers.io())
                .map(new Func1<PackagePropTypeListEntity, PackagePropTypeListEntity>() {
                    @Override
                    public PackagePropTypeListEntity call(PackagePropTypeListEntity resultEntity) {
                        view.onClose();
                        return resultEntity;
                    }
                })
                .map(new Func1<PackagePropTypeListEntity, PackPropPanelData>() {
                    @Override
                    public PackPropPanelData call(PackagePropTypeListEntity resultEntity) {
                        return PackagePropUtils.buildPropListResult(resultEntity, true, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropPanelData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        handleResult(useCache, false);
                    }

                    @Override
                    public void onNext(PackPropPanelData panel) {
                        loading = false;
                        if (panel == null
                                || panel.current == null) {
                            handleResult(useCache, false);
                            return;
                        }
                        view.onCountChanged(panel.current.getCount(), false);
                        if (panel.current.getPropId() == 1) {
                            if (panel.boxItems != null) {
                                PackPropResManager.getInstance().applyPropItems(panel.boxItems);
                            }
                            List<PackagePropItem> data = panel.bagItems;
                            List<PackagePropItem> data1 = panel.giftItems;
                            if (ListUtils.isNotEmpty(panel.useItems)) {
                                view.onPropsUsedReset();
                            }
                            if (ListUtils.isNotEmpty(data)) {
                                setSelected(3);
                                view.onDataRefreshed(false, data, data1);
                                showList(data, panel.current.getCount());
                            } else {
                                setSelected(1);
                                view.onEmptyState(false);
                            }
                        } else {
                            handleResult(useCache, false);
                        }
                    }
                });
        requestQueue.add(sub);
    }

    @Override
    public void onItemChecked(final int op, final boolean enabled, final PackagePropItem vh) {
        KuqunPackPropApmUtils.reportPageShow();
        final PackPropEntryBase entity = new PackPropEntryBase(vh, vh.getId(), 0L, op);
        Subscription sub = PackPropApi.usePropWithSwitch(enabled, op, vh.getProp_id(), vh.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropBaseEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        KuqunPackPropApmUtils.reportError(1, error);
                        view.onLoading(false);
                        view.onGiftSelected(entity, false, "", enabled);
                    }

                    @Override
                    public void onNext(PackPropBaseEntity result) {
                        view.onLoading(false);
                        if (result == null) {
                            KuqunPackPropApmUtils.reportFlow(1, "", "");
                            view.onGiftSelected(entity, false, "", enabled);
                        } else {
                            if (result.status == 1) {
                                KuqunPackPropApmUtils.reportState(1);
                                view.onCountChanged(result.getTimeStamp(), enabled);
                                if (result instanceof PackPropMergeUseEntity) {
                                    PackPropMergeUseEntity entity1 = (PackPropMergeUseEntity) result;
                                    PackPropMergeUseEntity.MergeUseResult res = entity1.getData();
                                    if (res != null) {
                                        entity.selected = true;
                                        entity.nextItem = res.getNextPropItem();
                                    }
                                }
                                view.onGiftSelected(entity, true, result.error, enabled);
                            } else {
                                KuqunPackPropApmUtils.reportFlow(1, "", String.valueOf(result.errcode));
                                view.onGiftSelected(entity, false, result.error, enabled);
                                if (result.isPropUnValid()) {
                                    view.onEnableChanged(enabled);
                                }
                            }
                        }
                    }
                });
        requestQueue.add(sub);
    }

    @Override
    public void onItemUpdated(final int op, final boolean checked, final PackagePropItem entity) {
        Subscription sub = PackPropApi.cancelProp(op, UserInfoHelper.getUserId(), entity.getProp_id(), entity.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropBaseEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.onLoading(false);
                        view.onPropSelected(entity, false, "", checked);
                    }

                    @Override
                    public void onNext(PackPropBaseEntity result) {
                        view.onLoading(false);
                        if (result != null) {
                            if (result.status == 1) {
                                view.onPropSelected(entity, true, result.error, checked);
                            } else {
                                view.onPropSelected(entity, false, TextUtils.isEmpty(result.error) ? "" : result.error, checked);
                                if (result.isPropUnValid()) {
                                    view.onEnableChanged(checked);
                                }
                            }
                        } else {
                            view.onPropSelected(entity, false, "", checked);
                        }
                    }
                });
        requestQueue.add(sub);
    }

    @Override
    public void clearSelection() {
        if (requestQueue != null) {
            requestQueue.clear();
        }
    }

    @Override
    public void showList(List<PackagePropItem> data, long currentTimestamp) {
        if (!KuqunUtils.isDisabled()) return;
        cancelPending();
        if (!ListUtils.isNotEmpty(data)) {
            return;
        }
        long time = currentTimestamp <= 0L ? SystemUtils.getCurrentTimeSeconds() : currentTimestamp;
        long refreshAt = Long.MAX_VALUE;
        for (PackagePropItem temp : data) {
            if (temp.getStatus() == 0
                    && temp.getExpiretime() != -1) {
                long duration = temp.getExpiretime() - time;
                if (duration >= 0) {
                    refreshAt = Math.min(duration, refreshAt);
                }
            }
        }
        if (refreshAt < Long.MAX_VALUE) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("", "" + refreshAt);
            }
            // 最近一个道具到期后重新加载列表
            subscription = Observable.just((Object) null).delay(refreshAt + 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
                @Override
                public Object call(Object o) {
                    setLoading(true);
                    return null;
                }
            }).subscribe();
            requestQueue.add(subscription);
        }
    }

    private void handleResult(boolean empty, boolean cacheEnabled) {
        if (!empty) {
            if (!cacheEnabled) {
                setSelected(2);
            }
            view.onVisibilityChanged(cacheEnabled);
        }
    }

    private void cancelPending() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}
