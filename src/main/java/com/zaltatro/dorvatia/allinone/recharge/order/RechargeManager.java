/*
 * Polls the recharge service until a paid order is confirmed. It also fetches recharge amount
 * options, the bonus for a typed amount, and gashapon machine info with a per-user cache.
 * startQuery bumps a generation counter, shows a blocking loading dialog and posts an immediate
 * poll. Each reply either reports success or schedules another poll one second later through
 * OrderPollHandler, until a reply arrives more than ten seconds after the start and the caller
 * gets onTimeout. cancelQuery bumps the generation so late replies are dropped. Bonus lookups
 * share the presentRequest, currentMoney and requesting fields to drop or cancel overlapping
 * requests.
 */
package com.zaltatro.dorvatia.allinone.recharge.order;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.ResponseEntity;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.recharge.entity.GashaponMachine;
import com.zaltatro.dorvatia.allinone.recharge.entity.RechargeOptionsEntity;
import com.zaltatro.dorvatia.allinone.recharge.entity.RechargeResultEntity;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.lang.ref.WeakReference;
import java.util.List;

public class RechargeManager {

    //轮询工具
    private OrderPollHandler timeoutHandler;
    //holding activity
    private Activity activity;
    //最后处理结果回调
    private RechargeOrderListener callback;
    //请求计数
    private int queryCount;
    //轮询批次，用于忽略已取消轮询的回包
    private int queryGeneration;
    //请求开始时间
    private long startTime;
    //充值方式
    private int rechargeType;
    //充值loading框
    private Dialog loadingDialog;

    /**
     * Handle of the last bonus query, kept so queryRechargePresent can cancel it when a different
     * amount is asked for before it answers.
     */
    private RequestHandle<ResponseEntity<JsonElement>> presentRequest;

    /**
     * Amount of the latest bonus query; the next amount is compared with it to spot repeats.
     */
    private String currentMoney;

    /**
     * True from sending a bonus query until any of its callbacks runs; together with currentMoney
     * it drops a second request for the same amount.
     */
    private boolean requesting;

    /**
     * Prefix of the preferences key for the cached gashapon info; getGashaponCacheKey appends the
     * user id.
     */
    private final String configKey = "fx_gashapon_machine_config";


    /**
     * Receives the outcome of one startQuery run: onOrderSuccess when a reply carries status 3, or
     * onTimeout once a reply arrives more than ten seconds after the start. Neither fires for a
     * run stopped by cancelQuery.
     */
    public interface RechargeOrderListener {
        void onOrderSuccess(RechargeResultEntity result);

        void onTimeout();
    }

    /**
     * One-shot result sink for the option, bonus and gashapon lookups. It is called only with
     * usable data and never on failure.
     */
    public interface ResultCallback<T> {
        void getResult(T t);
    }

    /**
     * The activity is held strongly and used only to host the loading dialog.
     */
    public RechargeManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Can be called repeatedly, because it dismisses only a dialog that exists and is showing.
     */
    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the non-cancelable dialog on first use and reuses it afterwards. Nothing is shown
     * once the activity is null or finishing.
     */
    private void showLoadingDialog() {
        if (isActivityInvalid()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(activity, 435411445).setCancelable(false)
                    .setMessage("\u6b63\u5728\u67e5\u8be2\u652f\u4ed8\u72b6\u6001\uff0c\u8bf7\u7a0d\u5019...")
                    .setShowProgress(true)
                    .build();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            // The extra style and id are applied only when the builder returned the LoadingDialog
            // subtype.
            if (loadingDialog instanceof LoadingDialog) {
                ((LoadingDialog) loadingDialog).getLoadingView().setStyle(5);
                ((LoadingDialog) loadingDialog).setLoadingId(435411445);
            }
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * A null or finishing activity counts as unusable, so no dialog is attached to a window that
     * is going away.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing();
    }

    /**
     * 查询订单状态
     *
     * @param orderNum 订单号
     */
    private void queryOrderStatus(final String orderNum) {
        // Counts every poll, retries included, for the timeout log line; startQuery and the
        // timeout path reset it to zero.
        queryCount++;
        // Captures the run this request belongs to. Each callback below returns early once
        // startQuery or cancelQuery has bumped queryGeneration, so a stale reply can neither retry
        // nor report success.
        final int generation = queryGeneration;
        RechargeOrderQuery.queryOrder(orderNum, new ObjectCallback<RechargeResultEntity>() {
            @Override
            public void onSuccess(RechargeResultEntity rechargeResultEntity) {
                onDataParsed(rechargeResultEntity);
            }

            @Override
            public void onFail(Integer errCode, String errorMessage) {
                if (generation != queryGeneration) {
                    return;
                }
                AppLogger.e("recharge", "order", "query order failed,errCode :" + errCode + ";errorMessage :" + errorMessage + ",orderNum =" + orderNum);
                // On a server failure, polls again after one second; if the run then times out,
                // the report carries the callback's error type and the server code.
                scheduleRetry(orderNum, 1000L, getErrorType(), errCode);
            }

            @Override
            public void onNetworkError() {
                if (generation != queryGeneration) {
                    return;
                }
                AppLogger.e("recharge", "order", "query order failed cause of no net,orderNum =" + orderNum);
                // With no network, retries the same way and reports the fixed code 600001 if the
                // run times out.
                scheduleRetry(orderNum, 1000L, getErrorType(), 600001);
            }

            public void onDataParsed(RechargeResultEntity result) {
                if (generation != queryGeneration) {
                    return;
                }
                // Only status 3 ends the poll successfully. Any other status, or a null result,
                // keeps polling with error type E2, using code 1 for null and 2 otherwise. For
                // example, a status 1 reply at four seconds schedules the next poll for about five
                // seconds.
                if (result == null || result.status != 3) {
                    AppLogger.e("recharge", "order", "query order failed cause of" + (result == null ? "null result" : "empty orderNum"));
                    scheduleRetry(orderNum, 1000L, "E2", result == null ? 1 : 2);
                } else {
                    AppLogger.e("recharge", "order", "query order success,orderNum =" + result.rechargeOrderNum);
                    // Success closes the dialog before notifying the caller, then records a
                    // successful arrival-rate sample tagged with the recharge type.
                    dismissDialog();
                    if (callback != null) {
                        callback.onOrderSuccess(result);
                    }
                    ApmDataEnum.APM_RECHARGE_COIN_ARRIVAL_RATE.startRate(true);
                    ApmDataEnum.APM_RECHARGE_COIN_ARRIVAL_RATE.addParams("para", String.valueOf(rechargeType));
                    ApmDataEnum.APM_RECHARGE_COIN_ARRIVAL_RATE.end();
                }
            }
        });
    }

    /**
     * Chooses between stopping and polling again, measured from startTime on the elapsed-realtime
     * clock. For example, in a run started at 0 ms, a failed reply at 10 400 ms exceeds 10 000 ms,
     * so the caller gets onTimeout and no further poll is posted. A reply at 9 800 ms still posts
     * one more poll at about 10 800 ms, and that poll's reply then times out. The first call from
     * startQuery has near-zero elapsed time, so it posts.
     */
    private void scheduleRetry(String orderNum, long delay, String errorType, Integer errorCode) {
        // Created lazily on the first call, which comes from startQuery, so the handler binds to
        // the Looper of that thread.
        if (timeoutHandler == null) {
            timeoutHandler = new OrderPollHandler(this);
        }
        if (SystemClock.elapsedRealtime() - startTime > 10000L) {
            dismissDialog();
            AppLogger.e("recharge", "order", "query order timeout,request count = " + queryCount + "request cost =" + (SystemClock.elapsedRealtime() - startTime) + ";errorCode =" + errorCode + ";orderNum = " + orderNum);
            queryCount = 0;
            if (callback != null) {
                callback.onTimeout();
            }
            // A timeout with no error code is reported as E5 with code 1; otherwise the given type
            // and code are reported.
            if (errorCode == null) {
                ApmDataEnum.APM_RECHARGE_COIN_ARRIVAL_RATE.failedAndEnd("para", String.valueOf(rechargeType), "E5", "01", 1);
            } else {
                ApmDataEnum.APM_RECHARGE_COIN_ARRIVAL_RATE.failedAndEnd("para", String.valueOf(rechargeType), errorType, "01", errorCode);
            }
        } else {
            Message msg = timeoutHandler.obtainMessage();
            // Message code 111 is the one OrderPollHandler acts on, and the order number travels
            // in obj.
            msg.what = 111;
            msg.obj = orderNum;
            timeoutHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 开始轮询时间，10s未到底加载提示框不消失
     */
    public void startQuery(final String orderNum, final int rechargeType, RechargeOrderListener listener) {
        // Replacing the listener and bumping the generation turn callbacks from an earlier run's
        // in-flight requests into no-ops.
        callback = listener;
        startTime = SystemClock.elapsedRealtime();
        this.rechargeType = rechargeType;
        queryCount = 0;
        queryGeneration++;
        AppLogger.e("recharge", "order", "query order start,orderNum = " + orderNum);
        showLoadingDialog();
        // A delay of 0 posts the first poll through the handler at once; the null type and code
        // matter only on a timeout.
        scheduleRetry(orderNum, 0, null, null);
    }

    /**
     * Stops a run. The bumped generation turns in-flight replies into no-ops, and clearing the
     * handler drops any poll still waiting. The listener is kept but gets nothing from the stopped
     * run.
     */
    public void cancelQuery() {
        queryGeneration++;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        dismissDialog();
    }

    /**
     * Static and holding only a weak reference, so delayed poll messages don't keep the manager,
     * and through it the activity, reachable. Once the manager is collected, messages are ignored.
     */
    private static class OrderPollHandler extends Handler {
        final WeakReference<RechargeManager> activityRef;

        public OrderPollHandler(RechargeManager manager) {
            this.activityRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            RechargeManager manager = activityRef.get();
            if (manager == null) {
                return;
            }
            //查询订单状况
            if (msg.what == 111) {
                // Drops any other queued poll, so several pending retries lead to one request at a
                // time.
                removeMessages(111);
                String orderNum = (String) msg.obj;
                manager.queryOrderStatus(orderNum);
            }
        }
    }

    /**
     * 获取充值金额
     */
    public void queryRechargeOptions(final ResultCallback<List<RechargeOptionsEntity>> resultCallback, boolean isSourceRecharge) {
        // Times the list request; the timer ends on a parsed list and is discarded on a failure
        // that carries a server code.
        ApmDataEnum.APM_RECHARGE_COIN_PRESENT_LIST_TIME.startTimeConsuming();
        RequestBuilder builder = HttpClientFactory.newRequest().asGet();
        // The source parameter is sent for every source recharge, whether or not the pid endpoint
        // is used.
        if (isSourceRecharge) {
            builder.param("source", "100002");
        }
        // The pid endpoint and its config key are used only for a source recharge when
        // isDefaultPidOptionsEnabled holds; otherwise the default options endpoint is called.
        builder.configKey((isSourceRecharge && isDefaultPidOptionsEnabled()) ? new FxConfigKey("show.recharge.defaultRechargeOptionsByPid") : HttpRequestType.RECHARGE_DEFAULT_OPTIONS)
                .param("kugouId", GlobalUser.getKugouId())
                .url((isSourceRecharge && isDefaultPidOptionsEnabled()) ? "https://fx1.service.zaltatro.com/recharge/api/v1/defaultRechargeOptionsByPid" : "https://fx1.service.zaltatro.com/recharge/api/v1/defaultRechargeOptions")
                .execute(new ListCallback<RechargeOptionsEntity>() {
                    @Override
                    public void onDataParsed(List<RechargeOptionsEntity> list) {
                        ApmDataEnum.APM_RECHARGE_COIN_PRESENT_LIST_TIME.end();
                        // A null or empty list gives no callback, just as a failure does.
                        if (list != null && list.size() > 0) {
                            resultCallback.getResult(list);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String error) {
                        // Only failures carrying a server code are recorded as a failed sample. A
                        // null code, as from onNetworkError below, records nothing and leaves the
                        // timer running.
                        if (errCode != null) {
                            ApmDataEnum.APM_RECHARGE_COIN_PRESENT_LIST_TIME.remove();
                            ApmDataEnum.APM_RECHARGE_COIN_PRESENT_LIST_RATE.startRate(false);
                            ApmDataEnum.APM_RECHARGE_COIN_PRESENT_LIST_RATE.addError(getErrorType(),
                                    "01", errCode);
                            ApmDataEnum.APM_RECHARGE_COIN_PRESENT_LIST_RATE.end();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Routes network loss through onFail with a null code.
                        this.onFail(null, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u8054\u7f51\u540e\u518d\u8bd5");
                    }
                });
    }


    /**
     * 查询金额对应赠送
     */
    public void queryRechargePresent(String money, final ResultCallback<RechargeOptionsEntity> resultCallback, boolean isCoinType) {
        // Only a null or empty string, or exactly "0", is skipped; any other value is sent to the
        // server as it is.
        if (TextUtils.isEmpty(money) || "0".equals(money)) {
            return;
        }
        // The same amount is still in flight, so its pending answer serves this call.
        if (money.equals(currentMoney) && requesting) {
            return;
        }
        // A different amount while a request is pending cancels the older request before the new
        // one is sent. For example, typing 100 and then 200 before the first answer cancels the
        // 100 request and sends 200.
        if (!money.equals(currentMoney) && requesting && presentRequest != null) {
            presentRequest.cancel();
        }
        currentMoney = money;
        requesting = true;
        RequestBuilder builder = HttpClientFactory.newRequest().asGet();

        if (isCoinType) {
            // coinType=2 is added only when the caller asks for the coin variant.
            builder.param("coinType", "2");
        }
        presentRequest = builder.param("money", money)
                .param("kugouId", GlobalUser.getKugouId())
                .configKey(HttpRequestType.RECHARGE_PRESENT_QUERY)
                .url("https://fx1.service.zaltatro.com/recharge/api/v1/rechargePresentQuery")
                .execute(new ObjectCallback<RechargeOptionsEntity>() {
                    @Override
                    public void onSuccess(RechargeOptionsEntity rechargeOptionsEntity) {
                        onDataParsed(rechargeOptionsEntity);
                    }

                    public void onDataParsed(RechargeOptionsEntity data) {
                        // Every callback clears requesting, so the next request is sent even if it
                        // repeats the same amount.
                        requesting = false;
                        if (data == null) {
                            return;
                        }
                        resultCallback.getResult(data);
                    }

                    @Override
                    public void onFail(Integer errCode, String error) {
                        requesting = false;
                    }

                    @Override
                    public void onNetworkError() {
                        requesting = false;
                    }
                });

    }

    public void queryGashaponMachine(final ResultCallback<GashaponMachine> resultCallback) {
        // Nothing is requested for a logged-out user.
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        HttpClientFactory.newRequest()
                .asGet()
                .param("kugouId", GlobalUser.getKugouId())
                .configKey(new FxConfigKey("api.fx.platform_activity_lottery_recharge_gashapon_machine_base_info"))
                .url("https://fx.service.zaltatro.com/platform_activity/lottery/recharge/gashapon_machine/base_info")
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String configStr) {
                        try {
                            if (!TextUtils.isEmpty(configStr)) {
                                // The raw string is cached, not the parsed object, and only after
                                // it parses to a non-null machine. A parse exception is swallowed,
                                // so the caller simply gets no callback.
                                GashaponMachine machine = JsonUtils.fromJson(configStr, GashaponMachine.class);
                                if (machine != null) {
                                    SpUtils.put(AppFacade.getApplication(), getGashaponCacheKey(), configStr);
                                    if (resultCallback != null) {
                                        resultCallback.getResult(machine);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Failures and network loss give no callback and leave the cache unchanged.
                    @Override
                    public void onFail(Integer errCode, String error) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    /**
     * Reads the string cached by queryGashaponMachine for the current user and parses it again;
     * any exception while reading or parsing gives null.
     */
    public GashaponMachine getCachedGashaponMachine() {
        try {
            Object obj = SpUtils.get(AppFacade.getApplication(), getGashaponCacheKey(), "");
            if (obj != null) {
                return JsonUtils.fromJson((String) obj, GashaponMachine.class);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * All three switches must be on for the pid-specific options endpoint to be used.
     */
    private boolean isDefaultPidOptionsEnabled() {
        return FAConstant.isPidRechargeOptionsEnabled()
                && FAConstant.isPidRechargeOptionsAllowed()
                && CoreProvider.supportsPidRechargeOptions();
    }

    /**
     * The key uses the user id, so each account gets its own cache entry; the requests themselves
     * send the kugou id instead.
     */
    private String getGashaponCacheKey() {
        return configKey + GlobalUser.getUserId();
    }
}
