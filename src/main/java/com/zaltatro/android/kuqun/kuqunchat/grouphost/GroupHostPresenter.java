package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListProtocol;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.ListUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 群主管理业务负责
 */
public class GroupHostPresenter {
    public interface HostListCallback {
        void onResult(boolean succeed, HostListResult.Data data);

        void onResult(boolean succeed, long memberId);
    }

    public interface HostStateCallback {
        void onResult(boolean succeed, boolean isCycle);
    }

    /**
     * 请求获取群主列表
     */
    public void loadHostList(final DelegateFragment fragment, final HostListCallback callback) {
        HostListProtocol.getHostInfo(GroupStatusManager.getInstance().getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HostListResult>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logThrowable("devlog", e);
                        showError(null);
                    }

                    @Override
                    public void onNext(HostListResult hostListResult) {
                        handleResult(hostListResult);
                    }

                    private void handleResult(HostListResult hostListResult) {
                        if (HostListResult.isNetSuceed(hostListResult)) {
                            moveHostToTop(hostListResult.data, callback);
                        } else {
                            String error = null;
                            if (HostListResult.isErrorAvailable(hostListResult)) {
                                error = hostListResult.error;
                            }
                            showError(error);
                        }
                    }

                    private void showError(String error) {
                        if (TextUtils.isEmpty(error)) {
                            error = fragment.getString(KuqunResources.StringRes.kuqun_default_error);
                        }
                        AppContext.showToast(error);
                        callback.onResult(false, null);
                    }
                });
    }

    /**
     * 更换群主
     */
    public void changeHost(final DelegateFragment fragment, final HostListCallback callback, boolean isCycle, final long magicNumber) {
        HostListProtocol.handleHostRequest(isCycle, GroupStatusManager.getInstance().getGroupId(), magicNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logThrowable("devlog", e);
                        showError(null);
                    }

                    @Override
                    public void onNext(KuqunNetResult netResult) {
                        handleResult(netResult);
                    }

                    private void handleResult(KuqunNetResult netResult) {
                        if (HostListResult.isNetSuceed(netResult)) {
                            callback.onResult(true, magicNumber);
                        } else {
                            String error = null;
                            if (HostListResult.isErrorAvailable(netResult)) {
                                error = netResult.error;
                            }
                            showError(error);
                        }
                    }

                    private void showError(String error) {
                        if (TextUtils.isEmpty(error)) {
                            error = fragment.getString(KuqunResources.StringRes.kuqun_default_error);
                        }
                        AppContext.showToast(error);
                        callback.onResult(false, magicNumber);
                    }
                });
    }

    /**
     * 更新群主状态
     */
    public void updateHostState(final DelegateFragment fragment, final HostStateCallback callback, final boolean isRole) {
        HostListProtocol.setHostMode(isRole, GroupStatusManager.getInstance().getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logThrowable("devlog", e);
                        showError(null);
                    }

                    @Override
                    public void onNext(KuqunNetResult netResult) {
                        handleResult(netResult);
                    }

                    private void handleResult(KuqunNetResult netResult) {
                        if (HostListResult.isNetSuceed(netResult)) {
                            callback.onResult(true, isRole);
                        } else {
                            String error = null;
                            if (HostListResult.isErrorAvailable(netResult)) {
                                error = netResult.error;
                            }
                            showError(error);
                        }
                    }

                    private void showError(String error) {
                        if (TextUtils.isEmpty(error)) {
                            error = fragment.getString(KuqunResources.StringRes.kuqun_default_error);
                        }
                        AppContext.showToast(error);
                        callback.onResult(false, isRole);
                    }
                });
    }


    public void applyHostState(final DelegateFragment fragment, final HostStateCallback callback, final boolean isAppend) {
        HostListProtocol.setHosting(isAppend, GroupStatusManager.getInstance().getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logThrowable("devlog", e);
                        showError(null);
                    }

                    @Override
                    public void onNext(KuqunNetResult netResult) {
                        handleResult(netResult);
                    }

                    private void handleResult(KuqunNetResult netResult) {
                        if (HostListResult.isNetSuceed(netResult)) {
                            callback.onResult(true, isAppend);
                        } else {
                            String error = null;
                            if (HostListResult.isErrorAvailable(netResult)) {
                                error = netResult.error;
                            }
                            showError(error);
                        }
                    }

                    private void showError(String error) {
                        if (TextUtils.isEmpty(error)) {
                            error = fragment.getString(KuqunResources.StringRes.kuqun_default_error);
                        }
                        AppContext.showToast(error);
                        callback.onResult(false, isAppend);
                    }
                });
    }

    private void moveHostToTop(HostListResult.Data data, HostListCallback callback) {
        if (data == null || data.hosting_id == 0L || !ListUtils.isNotEmpty(data.list)) {
            callback.onResult(true, data);
            return;
        }

        for (HostListResult.HostPerson member : data.list) {
            if (member.userid == data.hosting_id) {
                data.list.remove(member);
                data.list.add(0, member);
                break;
            }
        }
        callback.onResult(true, data);
    }
}
