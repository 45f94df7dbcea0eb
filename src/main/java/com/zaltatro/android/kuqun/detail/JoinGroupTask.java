/*
 * Joins a group directly, with no verification step, when its inMode is 3, and then opens the
 * group's slide page. run() posts a progress dialog to the UI thread and calls
 * GroupJoiner.joinGroup synchronously on its own thread. It then posts a second runnable that
 * dismisses the dialog and either navigates into the group or shows the error. The fragment is
 * held weakly, so once it is cleared or no longer alive the task does nothing. The dialog helpers
 * build one ProgressDialogView on first use and reuse it.
 */
package com.zaltatro.android.kuqun.detail;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.IntValueEvent;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.widget.ProgressDialogView;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.allinone.YSFacade;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 直接加群的task
 */
public class JoinGroupTask implements Runnable {
    /**
     * Held weakly so a queued task does not keep a closed page alive; run() returns at once when
     * it is cleared.
     */
    private WeakReference<BaseFragment> activityRef;
    private KunQunChatGroupInfo groupInfo;
    /**
     * The page that the slide fragment replaces when fromWhere is not 101; it is set to null after
     * navigation so the task drops its strong reference.
     */
    private BaseFragment sourcePage;
    /**
     * Compared against 101 to choose between starting a new slide fragment instance and replacing
     * sourcePage.
     */
    private int fromWhere;
    /**
     * Created by the first showProgress call and reused afterwards; within run() it is only
     * touched from runnables posted to the UI thread.
     */
    protected ProgressDialogView progressDialog;
    /**
     * Passed to TeamStatistics.reportRoleSource only after a join succeeds with a positive member
     * id.
     */
    private String joinSource;

    public JoinGroupTask(BaseFragment activity, KunQunChatGroupInfo groupInfo, BaseFragment sourcePage, int fromWhere,String joinSource) {
        this.activityRef = new WeakReference<>(activity);
        this.groupInfo = groupInfo;
        this.sourcePage = sourcePage;
        this.fromWhere = fromWhere;
        this.joinSource=joinSource;
    }

    @Override
    public void run() {
        final BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive()) return;
        // A null info, a non-positive id or any inMode other than 3 falls through, and the task
        // then has no effect.
        if (groupInfo != null && groupInfo.getGroupId() > 0) {
            // inMode为3时直接加群
            if (groupInfo.inMode == 3) {
                // This runnable is posted before the request and the result runnable after it, so
                // in the UI queue the dialog is shown before it is dismissed.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isProgressShowing()) {
                            showProgress(fragment);
                        }
                    }
                });
                // Called synchronously on the thread executing run() with an empty answer string;
                // the result is captured as final for the UI runnable.
                final KuqunNetResult result = new GroupJoiner().joinGroup(groupInfo.getGroupId(), "", KuQunConfig.getBaseUrl());
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (result.status == 1) {
                            // 请求成功
                            long memid = YSFacade.refresh();
                            // The value of YSFacade.refresh() is used as the member id; a
                            // non-positive value ends the flow silently after the dialog is
                            // dismissed, with no toast and no navigation.
                            if (memid > 0) {
                                KuqunUtils.showToast("鱼团加入成功");
                                // Broadcasts the joined group id over EventBus before leaving this
                                // page.
                                EventBus.getDefault().post(new IntValueEvent(groupInfo.getGroupId()));
                                Bundle bundle = new Bundle();
                                bundle.putInt("grouid", groupInfo.getGroupId());
                                bundle.putLong("memid", memid);
                                bundle.putString("groupname", groupInfo.getName());
                                bundle.putString("groupnimg", groupInfo.getGroupImg());
                                bundle.putBoolean("isfromver", true);
                                bundle.putBoolean("isfromoutdetail",true);
                                PlaybackServiceUtil.beforeEnterKuqun();
                                // A fromWhere of 101 pushes a fresh slide fragment on top; any
                                // other value swaps sourcePage out for it.
                                if (fromWhere == 101) {
                                    bundle.putBoolean("flag_new_instance", true);
                                    fragment.startFragment(KuqunNavigationUtils.slideFragmentClass, bundle, true);
                                } else {
                                    fragment.replaceFragment(sourcePage, KuqunNavigationUtils.slideFragmentClass, bundle);
                                }
                                sourcePage = null;
                                TeamStatistics.reportRoleSource(joinSource);
                            }
                        } else {
                            KuqunUtils.showResultError(fragment.getActivity(), result);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the dialog once with the fragment's activity and outside-touch cancel turned off,
     * then shows it only if hidden, so repeated calls keep a single dialog on screen.
     */
    public void showProgress(BaseFragment fragment) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogView(fragment.getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("请稍候...");
        }
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Any exception thrown by dismiss is swallowed, so the result handling that follows in run()
     * still takes place.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
