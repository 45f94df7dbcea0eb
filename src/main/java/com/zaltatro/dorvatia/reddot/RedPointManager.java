/*
 * Keeps the set of red-dot keys currently shown and announces each change on EventBus as a
 * RedPointEvent, posting only when the set really changes. Four kinds of point are driven. Sign-in
 * comes from a saved date and a server record; messages are polled every ten minutes; short-video
 * focus is polled every 30 seconds; dynamics follow a server-given interval and are polled only in
 * foreground while logged in. Polls run through one RedPointHandler on the main looper that calls
 * back into the check methods; start and onResume begin them, while onPause and stopPolling cancel
 * them. There is a single eagerly created instance.
 */
package com.zaltatro.dorvatia.reddot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.protocol.NewDynamicProtocol;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEvent;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.signin.SignInRecordProtocol;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker;
import com.zaltatro.dorvatia.modul.me.entity.MessageContentModel;
import com.zaltatro.dorvatia.modul.me.helper.MessageHelper;
import com.zaltatro.dorvatia.modul.signin.entity.SignInRecord;
import com.zaltatro.dorvatia.shortvideo.protocol.ShortVideoProtocol;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 红点管理器
 *
 */
public class RedPointManager {
    private static RedPointManager instance = new RedPointManager();

    /**
     * Dynamic poll interval in minutes, replaced by the server's "interval" after each parsed
     * reply. A value of 0 or less stops scheduling, and it is also the minimum gap for a direct
     * check in setForeground.
     */
    private int intervalMinutes = 1; // 刷新时间（分钟）
    private boolean dynamicRequesting = false; //动态服务是否在请求中

    /**
     * While true, a server reply never shows the dynamic points, and start skips its first dynamic
     * request.
     */
    private boolean dynamicTabSelected ; //动态tab是否被选中
    /** The follow tab is not selected (setHidden from the tab) / its parent page hides it (setHidden from the parent). */
    private boolean tabHidden = true;
    private boolean parentHidden;
    private boolean messageCheckEnabled = false;// 是否可以轮询消息

    /**
     * Keys currently shown; hasRedPoint reads only this set, and being a set it holds each key at
     * most once.
     */
    private HashSet<String> redPointKeys = new HashSet<String>();
    /**
     * Set by disableUpdatePoint and cleared again on every onResume.
     */
    private boolean updateDisabled = false; //是否禁用版本更新红点


    /**
     * Gates checkSvFocusPoint; start and onResume turn it on, while onPause and stopPolling turn
     * it off.
     */
    private boolean svFocusEnabled = false;

    private boolean isForeground; //是否在前台
    /**
     * Compared with SystemClock.elapsedRealtime, so it is not wall-clock time.
     */
    private long lastForegroundTime; //上一次前后台切换或直接检查动态的时间，单位毫秒

    /**
     * Created lazily by the check and schedule methods and dropped in onPause, so a later check
     * makes a new one.
     */
    private RedPointHandler handler;

    /**
     * What-codes handled by RedPointHandler; every scheduler removes its pending message before
     * sending, so each kind has at most one queued.
     */
    private static final int MSG_POINT_MESSAGE = 1001;
    private static final int MSG_POINT_FOCUS = 1002;
	private static final int MSG_POINT_DYNAMIC = 1003;

    private ShortVideoProtocol shortVideoProtocol;

    private NewDynamicProtocol dynamicProtocol;

    /**
     * Blocks a second message load while one is in flight; every callback of the load clears it.
     */
    private boolean messageRequesting = false;

    private RedPointManager() {

    }

    public static RedPointManager getInstance() {
        return instance;
    }

    /**
     * Posts an event only when the key was not already shown, so repeated calls are silent;
     * hideRedPoint mirrors this.
     */
    public void showRedPoint(String key) {
        if (!redPointKeys.contains(key)) {
            redPointKeys.add(key);
            EventBus.getDefault().post(new RedPointEvent(key, true));
        }
    }

    public void hideRedPoint(String key) {
        if (redPointKeys.contains(key)) {
            redPointKeys.remove(key);
            EventBus.getDefault().post(new RedPointEvent(key, false));
        }
    }

    public boolean hasRedPoint(String key) {
        return redPointKeys.contains(key);
    }

    /**
     * 根据本地保存的签到日期更新签到红点
     *
     * @param context
     */
    private void updateSignInPoint(Context context) {
        boolean hasSigned = false;
        if (SessionState.isLoggedIn()) {
            String today = TimeUtils.formatDate(new Date().getTime());
            String lastDay = SpUtils.get(context, "LAST_SIGN_IN_DAY" + SessionState.getUserId(), "");
            hasSigned = !TextUtils.isEmpty(lastDay) && lastDay.equals(today);
        }
        // As for the server's sign-in record: the point asks for today's sign-in.
        if (hasSigned) {
            hideRedPoint("sigin");
        } else {
            showRedPoint("sigin");
        }
    }

    /**
     * 向服务器请求签到记录，更新签到红点
     *
     * @param context
     */
    private void requestSignInRecord(final Context context) {
        SignInRecordProtocol protocol = new SignInRecordProtocol(context);
        protocol.request(new NetworkCallbacks.ObjectCallback<SignInRecord>() {
            @Override
            public void onSuccess(SignInRecord r) {
                if (r == null) return;
                boolean hasSigned = r.currDaySignin == 1;
                if (hasSigned) {
                    hideRedPoint("sigin");
                } else {
                    showRedPoint("sigin");
                }
                //如果签到了，则将本地保存该用户今日签到
                if (r.currDaySignin == 1) {
                    String today = TimeUtils.formatDate(new Date().getTime());
                    String lastDayKey = "LAST_SIGN_IN_DAY" + SessionState.getUserId();
                    SpUtils.put(context, lastDayKey, today);
                }
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * 检查消息红点
     *
     * @param context
     */
    private void checkMessagePoint(Context context) {
        if (!messageCheckEnabled) return; //如果没有开启轮询，则不检查
        if (handler == null) handler = new RedPointHandler(this);
        if (handler.hasMessages(MSG_POINT_MESSAGE)) {
            handler.removeMessages(MSG_POINT_MESSAGE);
        }
        handler.sendEmptyMessageDelayed(MSG_POINT_MESSAGE, 600000L); //每隔十分钟轮询一次
        if (!hasRedPoint("message")) {
            //当前无红点显示，就直接检查是否有未读消息
            MessageHelper.getInstance().refreshUnreadState();
            if (MessageHelper.getInstance().hasUnreadMessage()) {
                showRedPoint("message");
            }
            //无论是否有消息，都发起网络请求
            requestMessagePoint(context);
        }
    }

    /**
     * 检查关注红点
     *
     * @param context
     */
    private void checkSvFocusPoint(Context context){
        if (!svFocusEnabled) return;
        if (handler == null) handler = new RedPointHandler(this);
        if (handler.hasMessages(MSG_POINT_FOCUS)) {
            handler.removeMessages(MSG_POINT_FOCUS);
        }
        handler.sendEmptyMessageDelayed(MSG_POINT_FOCUS, 30000L); //每隔30秒检查一次
        if (!hasRedPoint("sv_focus")) {
            requestSvFocusPoint(context);
        }
    }

	/**
	 * 如果在前台，则延迟拉取动态数据
	 */
	private void scheduleDynamicPoll() {
		if(!isForeground)return;//如果不在前台不再进行轮询
		if(dynamicRequesting)return;//动态请求未完成，不新增请求
		if(this.intervalMinutes <= 0)return;
		if(handler == null) handler = new RedPointHandler(this);
		if(handler.hasMessages(MSG_POINT_DYNAMIC)) handler.removeMessages(MSG_POINT_DYNAMIC);
		handler.sendEmptyMessageDelayed(MSG_POINT_DYNAMIC, intervalMinutes * 60000L);
	}

    /**
     * 请求关注数据
     *
     * @param context
     */
    private void requestSvFocusPoint(Context context) {
        if (shortVideoProtocol == null) shortVideoProtocol = new ShortVideoProtocol(context);
        shortVideoProtocol.requestFocusUpdate(new NetworkCallbacks.StringCallback() {
            @Override
            public void onSuccess(String data) {
                boolean hasPoint = false;
                if(!TextUtils.isEmpty(data)){
                    try {
                        JSONObject obj = new JSONObject(data);
                        int count = obj.optInt("count", 0);
                        boolean hasNew = obj.optBoolean("hasNew",false);
                        hasPoint = hasNew && count > 0;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(hasPoint){
                    showRedPoint("sv_focus");
                } else {
                    hideRedPoint("sv_focus");
                }
            }

            @Override
            public void onNetworkError() {
                onFail(-1, "");
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                hideRedPoint("sv_focus");
            }
        });
    }

    /**
     * Requests when the main point is hidden, or when it is shown but the secondary point could
     * still be added; otherwise it only schedules the next poll.
     */
    private void checkDynamicPoint(Context context){
        //如果红点在展示，就暂停请求，只继续延迟轮询
		if(!hasRedPoint("main_tab_new_dynamics_msg") || shouldUseDynamicsPoint()){
			requestDynamicPoint(context);
		} else {
			scheduleDynamicPoll();
		}
    }

    /**
     * 关注tab是否显示二级红点
     * @return
     */
    private boolean shouldUseDynamicsPoint(){
        return LiveBaseManager.getInstance().isShowFollowInOne() && ! hasRedPoint("main_sec_tab_new_msg") && !HomeStatusTracker.followTabShown;
    }

    /**
     * 请求动态数据
     *
     * @param context
     */
    private void requestDynamicPoint(Context context) {
        if(!SessionState.isLoggedIn())//如果未登录，则不轮询
            return;

		if(dynamicRequesting)return;

		dynamicRequesting = true;
        if(dynamicProtocol == null) dynamicProtocol = new NewDynamicProtocol(context);
        dynamicProtocol.request(SessionState.getKugouId(), new NetworkCallbacks.StringCallback() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        if(json.optInt("hasNewDynamic", 0) == 1 && !dynamicTabSelected && SessionState.isLoggedIn()){
                            showRedPoint("main_tab_new_dynamics_msg");
                            //二级tab是否显示动态更新的红点
                            if(!HomeStatusTracker.followTabShown) {
                                showRedPoint("main_sec_tab_new_msg");
                            }
                        } else {
                            hideRedPoint("main_tab_new_dynamics_msg");
                            hideRedPoint("main_sec_tab_new_msg");
                        }
						// Read only from parsed replies: a missing field resets it to 1 minute,
						// and failed requests keep the old value.
						intervalMinutes = json.optInt("interval", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

			@Override
			public void onFinish() {
				super.onFinish();
				dynamicRequesting = false;
				scheduleDynamicPoll();
			}
		});
    }

    /**
     * 请求消息数据
     *
     * @param context
     */
    private void requestMessagePoint(Context context) {
        if (messageRequesting) return;
        messageRequesting = true;
        MessageHelper.getInstance().loadMessages(context, false, null, new MessageHelper.MessageLoadCallback() {
            @Override
            public void onNetworkError() {
                messageRequesting = false;
            }

            @Override
            public void onFail(boolean z, Integer errorCode, String errorMessage) {
                messageRequesting = false;
            }

            @Override
            public void onSuccess(List<MessageContentModel> list, boolean hasMore, long totalNum) {
                messageRequesting = false;
                if (MessageHelper.getInstance().hasUnreadMessage()) {
                    showRedPoint("message");
                } else {
                    hideRedPoint("message");
                }
            }
        });
    }

    /**
     * 当RedPointManager所有者被启用，开始监听数据源，设置可以轮询消息数据
     */
    public void onResume(Context context) {
        context = context.getApplicationContext();
        updateSignInPoint(context);
        updateDisabled = false;
        if(SessionState.isLoggedIn() && !messageCheckEnabled){//如果尚未开启消息轮询，启动之
            messageCheckEnabled = true;
            checkMessagePoint(context);
        }
        if(FAConstant.isDynamicRedPointEnabled() && SessionState.isLoggedIn()) { //恢复拉取动态信息
            requestDynamicPoint(context);
        }
        if(FAConstant.isSvFocusRedPointEnabled() && SessionState.isLoggedIn() && !svFocusEnabled){
            svFocusEnabled = true;
            checkSvFocusPoint(context);
        }
    }

    /**
     * 当RedPointManager所有者被禁用，禁止轮询消息数据
     */
    public void onPause(Context context) {
        // Message, focus and dynamic polls are cancelled here. onResume requests the dynamic
        // point again, which restarts its polling.
        if (handler != null) handler.removeMessages(MSG_POINT_MESSAGE);
        if (handler != null) handler.removeMessages(MSG_POINT_DYNAMIC);
        if (handler != null) handler.removeMessages(MSG_POINT_FOCUS);
        handler = null;

        messageCheckEnabled = false;
        svFocusEnabled = false;
    }

    public void clearMessagePoint() {
        hideRedPoint("message");
    }

    public void disableUpdatePoint() {
        updateDisabled = true;
        hideRedPoint("update");
    }

    /**
     * Shows the update point when currVersion is greater than newVersion and hides it otherwise;
     * ignored after disableUpdatePoint until the next onResume.
     */
    public void onUpdateEvent(int newVersion, int currVersion) {
        if (updateDisabled) return;//更新已经被禁用，不再显示更新红点
        if (currVersion > newVersion) {
            showRedPoint("update");
        } else {
            hideRedPoint("update");
        }
    }

    public void clearSignInPoint() {
        hideRedPoint("sigin");
    }

    /**
     * 无论是否登录，都可以开启轮询，它决定着签到红点是否显示
     * @param activity
     */
    public void start(Context activity, boolean shouldCheckDynamicImmediately) {
        requestSignInRecord(activity);
        messageCheckEnabled = true;
        checkMessagePoint(activity);
        if(FAConstant.isDynamicRedPointEnabled()) {
            if(!dynamicTabSelected && !shouldCheckDynamicImmediately) requestDynamicPoint(activity);
        }
        if(FAConstant.isSvFocusRedPointEnabled()){
            svFocusEnabled = true;
            checkSvFocusPoint(activity);
        }
    }

    public void startPolling(Context context){
        start(context, false);
    }

    /**
     * Hides every polled point and cancels the pending polls but keeps the handler object; the
     * update point is left as it is.
     */
    public void stopPolling(Context context) {
        hideRedPoint("sigin");

        hideRedPoint("message");
        hideRedPoint("sv_focus");
        hideRedPoint("main_tab_new_dynamics_msg");
        hideRedPoint("main_sec_tab_new_msg");
        messageCheckEnabled = false;
        svFocusEnabled = false;
        if (handler != null) {
            handler.removeMessages(MSG_POINT_MESSAGE);
            handler.removeMessages(MSG_POINT_FOCUS);
			handler.removeMessages(MSG_POINT_DYNAMIC);
        }
        MessageHelper.getInstance().clear();
    }

    /**
     * 回到前台且登录时：允许直接检查并且距上次时间超过刷新间隔，则立即检查动态红点，否则延迟拉取；
     * 进入后台时记录时间并停止动态轮询
     */
    public void setForeground(boolean reallyForegroung, boolean shouldDirectlyCheck){
        if(!FAConstant.isDynamicRedPointEnabled()) return;
        isForeground = reallyForegroung;
        if(reallyForegroung){ //如果在前台
            if(SessionState.isLoggedIn()){//如果在登录状态下
				if(shouldDirectlyCheck && SystemClock.elapsedRealtime() - lastForegroundTime > intervalMinutes * 60000L){
					lastForegroundTime = SystemClock.elapsedRealtime();
					checkDynamicPoint(LiveBaseManager.getInstance().getApplication());
				} else {
                    scheduleDynamicPoll();//如果不满足直接刷新条件，则延迟拉取数据
                }
            }
        } else { //如果不在前台
            lastForegroundTime = SystemClock.elapsedRealtime();
            if(handler != null){
                handler.removeMessages(MSG_POINT_DYNAMIC);//不允许轮询网络
            }
        }
    }

	/**
	 * 当是动态tab被选中，不检查动态数据
	 * @param selected
	 */
	public void setDynamicTabSelected(boolean selected){
		dynamicTabSelected = selected;
		if(selected){
			hideRedPoint("main_tab_new_dynamics_msg");//在动态tab被选中时，需要立刻隐藏红点
			hideRedPoint("main_sec_tab_new_msg");
		}
	}

    /**
     * The follow tab, which shows the dynamic points, is hidden or shown: by its own tab selection
     * or, with {@code fromParent}, by its parent page. While it shows, no dynamic check runs.
     */
    public void setHidden(boolean hidden, boolean fromParent) {
        // Example: tab selected (tabHidden false) but parent hidden counts as not selected;
        // showing the parent then makes it selected and hides both dynamic points. tabHidden
        // starts true, so nothing is selected until the tab reports itself shown.
        if (fromParent) {
            parentHidden = hidden;
        } else {
            tabHidden = hidden;
        }
        setDynamicTabSelected(!tabHidden && !parentHidden);
    }

    /** Checks the point of the key again now. */
    public void refresh(String key) {
        // Both dynamic keys map to one request. The message path also reschedules its poll and
        // does nothing unless message polling is enabled; unknown keys are ignored.
        Context context = LiveBaseManager.getInstance().getApplication();
        if ("main_tab_new_dynamics_msg".equals(key) || "main_sec_tab_new_msg".equals(key)) {
            requestDynamicPoint(context);
        } else if ("message".equals(key)) {
            checkMessagePoint(context);
        } else if ("sv_focus".equals(key)) {
            requestSvFocusPoint(context);
        } else if ("sigin".equals(key)) {
            updateSignInPoint(context);
        }
    }

    /**
     * Bound to the main looper, so every scheduled check runs on the main thread. It holds the
     * manager weakly and drops the message once the manager is gone. Each message re-runs its
     * check, and that check schedules the next one.
     */
    static class RedPointHandler extends Handler {
        private WeakReference<RedPointManager> owner;

        public RedPointHandler(RedPointManager manager) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<RedPointManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            RedPointManager manager = owner.get();
            if (manager == null) return;
            switch (msg.what) {
                case MSG_POINT_MESSAGE:
                    manager.checkMessagePoint(LiveBaseManager.getInstance().getApplication());
                    break;
                case MSG_POINT_FOCUS:
                    manager.checkSvFocusPoint(LiveBaseManager.getInstance().getApplication());
                    break;
				case MSG_POINT_DYNAMIC:
					manager.checkDynamicPoint(LiveBaseManager.getInstance().getApplication());
					break;
            }
        }
    }

}
