/*
 * Lists appeal options loaded by AppealNaviListLoader and, for the certification option, runs a
 * flow that ends by opening the young-mode page. A type-1 item calls checkCertification, which
 * opens that page, shows a manual-review notice, or starts identity verification tagged with an
 * app code. The AuthResult carrying that code is handled by onEventMainThread, which hands its
 * transaction id to requestAppealStatus. That method starts a polling chain: pollAppealStatus
 * queries the status, and StatusPollHandler calls it again one second later, until the status is
 * 1, a failure arrives or five queries have run. The requesting and retryCount fields hold that
 * chain's state, and onDestroy clears it along with pending messages.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetErrorException;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.PlatformRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.ListCallback;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.TimeoutTimer;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.idauth.result.AuthResult;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.adapter.AppealNaviAdapter;
import com.zaltatro.dorvatia.core.modul.user.entity.AppealNaviEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.CheckCertificationEntity;
import com.zaltatro.dorvatia.core.modul.user.protocol.AppealNaviRequest;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeHelper;
import com.zaltatro.dorvatia.modul.authv2.certification.CertificationStatusRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 青少年模式申诉入口页
 */
@PageInfoAnnotation(id = 833929735)
public class YoungModeAppealActivity extends BaseUIActivity implements AdapterListeners.OnItemClickListener {

    private View rootLayout2;
    private AppealNaviListLoader naviListLoader;
    private RecyclerView appealList;
    private FixLinearLayoutManager layoutManager;
    private AppealNaviAdapter appealAdapter;
    /**
     * Rows handed to the adapter: the server list with a title row inserted at index 0 on each
     * non-empty load.
     */
    private ArrayList<AppealNaviEntity> naviEntities = new ArrayList<>();

    private TimeoutTimer timeoutTimer;
    private StatusPollHandler statusHandler;
    /**
     * Counts status queries. It is incremented before each query and reset when a new polling
     * chain starts and in onDestroy.
     */
    private int retryCount;
    /**
     * Blocks a second polling chain while one is running. It is cleared on success, on failure,
     * when retries run out and in onDestroy.
     */
    private boolean requesting = false;
    /**
     * Message id that StatusPollHandler turns into the next pollAppealStatus call.
     */
    private static final int MESSAGE_WORK = 4;//轮询任务

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_young_mode_appeal_activity);
        setTopBarVisible(true);
        // initViews must run first, because refreshList does nothing while naviListLoader is null.
        initViews();
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Resets the polling state and drops every pending handler message, so no delayed poll
        // runs against a destroyed page.
        requesting = false;
        timeoutTimer.stop();
        retryCount = 0;
        statusHandler.removeCallbacksAndMessages(null);
    }

    private void refreshList() {
        if (naviListLoader != null) {
            naviListLoader.refresh(true);
        }
    }

    private void initViews() {
        rootLayout2 = findViewById(R.id.fx_appeal_root_layout);

        naviListLoader = new AppealNaviListLoader(this);
        // The same layout id serves as both refresh and content layout; with paging and pull
        // refresh disabled below, the only load is the refresh(true) from onCreate.
        naviListLoader.setRefreshLayoutId(R.id.fa_common_pulltorefresh_layout);
        naviListLoader.setContentLayoutId(R.id.fa_common_pulltorefresh_layout);
        naviListLoader.getStatusView().setEmptyText("\u6682\u65e0\u7533\u8bc9\u5217\u8868");
        naviListLoader.getStatusView().setEmptyImage(R.drawable.fa_pub_img_status_emptypeople);
        naviListLoader.attachView(rootLayout2);
        naviListLoader.setLoadMoreEnabled(false);
        naviListLoader.setPullRefreshEnabled(false);

        appealAdapter = new AppealNaviAdapter(this);
        appealAdapter.setOnItemClickListener(this);
        appealList = findViewById(R.id.fa_recyclerview);
        layoutManager = new FixLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setLogTag(YoungModeAppealActivity.class.getSimpleName());
        appealList.setLayoutManager(layoutManager);
        appealList.setAdapter(appealAdapter);

        // StatusPollHandler keeps only a weak reference, so a delayed message cannot keep this
        // activity alive.
        statusHandler = new StatusPollHandler(this);
        timeoutTimer = new TimeoutTimer(this, 500L, "");
    }

    @Override
    public void onItemClick(View view, int i) {
        // Type 1 starts the certification check, and type 2 opens the item's url when it has one;
        // any other type, including the 9999 title row, does nothing.
        AppealNaviEntity entity = (AppealNaviEntity) appealAdapter.getItem(i);
        if (entity != null) {
            if (entity.appealType == 1) {//check实名认证
                checkCertification();
            } else if (entity.appealType == 2) {//申诉网页
                if (!TextUtils.isEmpty(entity.url)) {
                    ApplicationController.openUrl(getBaseContext(), entity.url);
                }
            }
        }
    }

    //检测实名认证
    private void checkCertification() {
        // The loading dialog is dismissed on every response path except when the page is already
        // finishing.
        showLoadingDialog("");
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/user/youngModeService/checkCertification")
                .type(PlatformRequestType.CHECK_CERTIFICATION)
                .param("appId", AppConstants.appId)
                .param("token", SessionState.getUserToken())
                .param("kugouId", SessionState.getUserId())
                .param("ctime", System.currentTimeMillis())
                .build()
                .enqueue(new ResponseCallback<PhpRetEntity<CheckCertificationEntity>>() {

                    @Override
                    public void onSuccess(NetResponse<PhpRetEntity<CheckCertificationEntity>> response) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                        if (response != null && response.data != null) {
                            if (response.data.ret == 0) {
                                CheckCertificationEntity checkCertification = response.data.data;
                                // A ret of 0 with no data object counts as status 0, which starts
                                // identity verification.
                                int status = checkCertification != null ? checkCertification.status : 0;
                                //status状态：1为审核中，2为已认证，其他为未认证
                                if (status == 2) {
                                    YoungModeHelper.openYoungModePage(getBaseContext());
                                } else if (status == 1) {
                                    showManualReviewDialog();
                                } else  {
                                    // The app code passed here is the one
                                    // onEventMainThread(AuthResult) requires before it polls the
                                    // appeal status.
                                    ApplicationController.startIdVerify(getBaseContext(), false, 3, "", "closeYoungPeopleModelV1");
                                }
                            } else {
                                // A non-zero ret shows the server message; showError skips the
                                // toast when that message is empty but still dismisses the dialog.
                                showError(response.data.msg);
                            }
                        } else {
                            showError("\u6570\u636e\u5f02\u5e38");
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<PhpRetEntity<CheckCertificationEntity>> response) {
                        if (isFinishing()) {
                            return;
                        }
                        // Network errors, identified by FxNetErrorException, get a different
                        // message from every other failure.
                        if (response.exception instanceof FxNetErrorException) { //网络异常
                            showError("\u5f53\u524d\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                        } else {
                            showError("\u670d\u52a1\u5668\u54cd\u5e94\u5f02\u5e38");
                        }
                    }

                    private void showError(String msg) {
                        dismissLoadingDialog();
                        if(!TextUtils.isEmpty(msg)){
                            FxToast.showMessage(getBaseContext(), msg);
                        }
                    }
                });
    }

    public void onEventMainThread(AuthResult event) {
        if (event == null) {
            return;
        }

        LogHelper.logInfo("ks_sdk", "YoungModeAppealActivity: onEventMainThread: \u6536\u5230KgCommonVertifyEvent: " + event.toString());

        // Results with any other app code come from other verification flows and are ignored.
        if (!"closeYoungPeopleModelV1".equals(event.getAppCode())) {
            LogHelper.logInfo("ks_sdk", "YoungModeAppealActivity: onEventMainThread: appCode\u4e0d\u4e00\u81f4");
            return;
        }

        if (event.isSuccess()) {
            LogHelper.logInfo("ks_sdk", "YoungModeAppealActivity: onEventMainThread: \u9a8c\u8bc1\u6210\u529f");
            // A success without a transaction id leaves nothing to poll with, so the flow ends
            // here without a message.
            if (!TextUtils.isEmpty(event.getTransactionId())) {
                requestAppealStatus(event.getTransactionId());
            }
        } else {

            LogHelper.logInfo("ks_sdk", "YoungModeAppealActivity: onEventMainThread: \u9a8c\u8bc1\u5931\u8d25");

            String errorMsg = event.getErrorMsg();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "\u9a8c\u8bc1\u5931\u8d25";
            }
            FxToast.showMessage(asBaseActivity(), errorMsg);
        }
    }

    private void requestAppealStatus(String transactionId) {
        LogHelper.logInfo("ks_sdk", "YoungModeAppealActivity: requestYoungModeAppealStatus: transactionId=" + transactionId);
        // A result that arrives while a chain is running is dropped, so at most one polling chain
        // runs at a time.
        if (requesting) {
            LogHelper.logInfo("ks_sdk", "YoungModeAppealActivity: requestYoungModeAppealStatus: \u5df2\u7ecf\u5728\u8bf7\u6c42");
            return;
        }
        requesting = true;
        // retryCount is reset so that each chain gets its own budget of five queries; the first
        // query runs immediately, and later ones follow one-second delays.
        retryCount = 0;
        timeoutTimer.start();
        pollAppealStatus(transactionId);
    }

    private void pollAppealStatus(final String transactionId) {
        LogHelper.logInfo("ks_sdk", "YoungModeAppealActivity: realRequestYoungModeAppealStatus: transactionId=" + transactionId);
        // The counter goes up before the check, so calls one to five send a query and the sixth
        // gives up. For example, five answers with a status other than 1 leave retryCount at 5,
        // which still schedules a message; that sixth call raises it to 6, clears requesting,
        // stops the timer and shows the generic error toast.
        retryCount++;
        if (retryCount > 5) {
            requesting = false;
            timeoutTimer.stop();
            FxToast.showMessage(this, R.string.fx_info_exception_message);
            return;
        }
        CertificationStatusRequest helper = new CertificationStatusRequest(this);
        helper.queryStatus(transactionId, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                // A body that is not JSON or lacks an integer status leaves status at 0, which is
                // treated like a pending result and polled again.
                int status = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (status == 1) {// 申诉成功
                    timeoutTimer.stop();
                    requesting = false;
                    YoungModeHelper.openYoungModePage(getBaseContext());
                } else { //继续轮询
                    if (retryCount <= 5) {
                        // Any pending poll is removed first, so at most one MESSAGE_WORK message
                        // waits in the queue.
                        statusHandler.removeMessages(MESSAGE_WORK);
                        Message message = Message.obtain();
                        message.what = MESSAGE_WORK;
                        message.obj = transactionId;
                        statusHandler.sendMessageDelayed(message, 1000);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                }

                // Any failure ends the chain without a retry, and the flag is cleared so that a
                // later AuthResult can start a new one.
                requesting = false;
                timeoutTimer.stop();
                if (!TextUtils.isEmpty(msg)) {
                    FxToast.showMessage(asBaseActivity(), msg);
                }
            }

            @Override
            public void onNetworkError() {
                // Network errors reuse onFail with a fixed code and message, so they also end the
                // chain.
                onFail(600001, "\u5f53\u524d\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            }
        });
    }

    private void showManualReviewDialog() {
        String msg = "\u4f60\u5df2\u63d0\u4ea4\u4eba\u5de5\u5ba1\u6838\u8d44\u6599\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u5ba1\u6838\u7ed3\u679c";
        String btn = "\u786e\u5b9a";
        // Passes no title and no listener, so the dialog carries only the notice and a single
        // button.
        DialogUtils3.showConfirmDialog(this, null, msg, btn, null);
    }

    private void showLoadingDialog(String message) {
        // Any dialog still showing is dismissed and dropped before a new one is built, so
        // loadingDialog holds only the newest.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        int style = 923340312;
        loadingDialog = new LoadingDialogBuilder(this, style)
                .setCancelable(true)
                .setIndeterminate(true)
                .setMessage(message)
                .build();
        if (loadingDialog != null) {
            // The dialog is built as cancelable, but touches outside it do not cancel it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void dismissLoadingDialog() {
        // The reference is kept after dismissing; showLoadingDialog replaces it on its next call.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private static class StatusPollHandler extends Handler {

        WeakReference<YoungModeAppealActivity> activityRef;

        public StatusPollHandler(YoungModeAppealActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after the activity has been collected are dropped; only a
            // MESSAGE_WORK message carrying a String transaction id triggers the next poll.
            YoungModeAppealActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MESSAGE_WORK) {
                if (msg.obj instanceof String) {
                    activity.pollAppealStatus((String) msg.obj);
                }
            }
        }
    }

    /**
     * Non-static so that its callbacks can fill naviEntities and appealAdapter of the enclosing
     * activity.
     */
    private class AppealNaviListLoader extends ListPageBase {
        public AppealNaviListLoader(Activity activity) {
            super(activity);
        }

        @Override
        protected void requestPage(PageRequest pageRequest) {
            AppealNaviRequest appealNaviRequest =
                    new AppealNaviRequest(YoungModeAppealActivity.this.getBaseContext());
            appealNaviRequest.requestAppealNavi(new ListCallback<AppealNaviEntity>() {
                @Override
                public void onSuccess(List<AppealNaviEntity> list) {
                    // isHostDestroyed guards every callback, so results that arrive after the page
                    // is gone touch no views.
                    if (isHostDestroyed()) {
                        return;
                    }
                    // totalCount counts server items only: three entries from the server give the
                    // adapter four rows with the title, but report 3 to onLoadSuccess. A null or
                    // empty list leaves naviEntities and the adapter as they were and reports 0.
                    int totalCount = 0;
                    if (list != null && !list.isEmpty()) {
                        totalCount = list.size();
                        naviEntities.clear();
                        naviEntities.addAll(list);
                        //添加一条标题
                        AppealNaviEntity titleEntity = new AppealNaviEntity();
                        titleEntity.appealType = 9999;
                        titleEntity.appealName = "\u7533\u8bc9\u65b9\u5f0f";
                        naviEntities.add(0, titleEntity);

                        if (appealAdapter != null) {
                            appealAdapter.setData(naviEntities);
                        }
                    }
                    onLoadSuccess(totalCount, false, System.currentTimeMillis());
                }

                @Override
                public void onFail(int statusCode, String errorMessage) {
                    if (isHostDestroyed()) {
                        return;
                    }
                    onLoadFail(false, statusCode, errorMessage);
                }

                @Override
                public void onNetworkError() {
                    if (isHostDestroyed()) {
                        return;
                    }
                    showNetworkError();
                }
            });
        }

        @Override
        protected boolean isDataEmpty() {
            // Returns false while there is no adapter; otherwise it reflects the adapter's own
            // emptiness.
            return appealAdapter != null && appealAdapter.isEmpty();
        }
    }
}
