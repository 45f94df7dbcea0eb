/*
 * Drives the task-center pendant shown in the chat fragment. showPendant runs only for a logged-in
 * user, with the feature enabled, while the fragment's dialog is showing and the user is not in
 * the room. It then builds the views on first use, fetches the task status over HTTP, listens on
 * the room socket for command 306101 and sends a delayed push-remind. handleTaskStatus turns the
 * status into the icon, badge and button, stores a code in the icon's tag that the click listener
 * reads to pick a task page, starts a countdown that fetches the status again, and posts a
 * freshman item. reset and onDestroy remove the timer, the posted runnables and the socket
 * listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.taskcenter;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.utils.AdapterHelper;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.common.config.KuQunConfig;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgBuilder;
import com.zaltatro.android.kuqun.kuqunchat.freshman.view.FreshmanItem;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.taskcenter.entity.TaskStatusEntity;
import com.zaltatro.android.kuqun.main.task.TaskWebLauncher;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener;
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResultCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;
import com.zaltatro.yusheng.pr.delegate.YSBaseDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 任务中心小挂件
 */

public class TaskCenterDelegate extends YSBaseDelegate implements JsonListener {

    /**
     * Created in the constructor on the calling thread's looper; holds the reminder and freshman
     * runnables so teardown can remove them by reference.
     */
    private Handler handler;
    private Runnable pushRemindRunnable;
    private Runnable freshmanRunnable;
    /**
     * Replaced by a new runnable on each showPendant call; teardown removes only the one it
     * currently holds.
     */
    private Runnable showRemindRunnable;
    private TextView awardText;
    private TextView actionText;
    private View tipView;
    private View pendantView;
    private ImageView pendantIcon;
    /**
     * Shared by the icon, the two texts and every freshman item, so all of them route clicks the
     * same way.
     */
    private View.OnClickListener clickListener;
    private CountDownHelper refreshTimer;
    /**
     * Last status that reached handleTaskStatus; freshmanRunnable reads it when it builds its
     * item.
     */
    private TaskStatusEntity taskStatus;


    public TaskCenterDelegate(KuQunChatFragment fragment, View contentView) {
        super(fragment, contentView, null);
        this.view = contentView;
        handler = new Handler();
        // Sends a type 1 remind and does not repost itself; each repeat is posted again by
        // showRemindRunnable or handleMessage.
        pushRemindRunnable = new Runnable() {
            @Override
            public void run() {
                pushRemind(1);
            }
        };

        freshmanRunnable = new Runnable() {
            @Override
            public void run() {
                // By the time this runs through handleTaskStatus, initViews has already run, so
                // clickListener is set; the freshman checks are made again at run time.
                if (taskStatus != null && TaskCenterDelegate.this.fragment != null
                        && TaskCenterDelegate.this.fragment.freshmanDelegate != null && KuQunConfig.isFreshmanMode()) {
                    // A new item is built from the latest status each time, so every successful
                    // fetch hands one more item to the freshman delegate.
                    FreshmanItem item = new FreshmanItem(5, taskStatus);
                    item.setClickListener(clickListener);
                    TaskCenterDelegate.this.fragment.freshmanDelegate.addItem(item);
                }

            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same cleanup as reset, except the pendant is not hidden and the views stay as they are.
        cancelRefreshTimer();
        if (pendantView != null) {
            pendantView.removeCallbacks(showRemindRunnable);
        }
        if (handler != null && pushRemindRunnable != null) {
            handler.removeCallbacks(pushRemindRunnable);
        }
        if (handler != null && freshmanRunnable != null) {
            handler.removeCallbacks(freshmanRunnable);
        }
        RoomConnector.removeListener(getRoomId(), this);
    }

    /**
     * 重置数据
     */
    public void reset() {
        hidePendant();
        RoomConnector.removeListener(getRoomId(), this);
        cancelRefreshTimer();
        if (pendantView != null) {
            pendantView.removeCallbacks(showRemindRunnable);
        }
        if (handler != null && pushRemindRunnable != null) {
            handler.removeCallbacks(pushRemindRunnable);
        }
        if (handler != null && freshmanRunnable != null) {
            handler.removeCallbacks(freshmanRunnable);
        }
    }

    /**
     * 初始化
     */
    private void initViews(View contentView) {
        // A ViewStub inflates only once and leaves the hierarchy afterwards, so if it is already
        // gone the inflated layout is found by its own id.
        ViewStub stub = contentView.findViewById(KuqunResources.IdRes.task_pendant_stub);
        if (stub != null) {
            pendantView = stub.inflate();
        } else {
            pendantView = contentView.findViewById(KuqunResources.IdRes.task_pendant_layout);
        }
        // Looked up in the whole content view, not inside the pendant.
        tipView = view.findViewById(KuqunResources.IdRes.task_pendant_tip);
        awardText = pendantView.findViewById(KuqunResources.IdRes.task_pendant_award);
        actionText = pendantView.findViewById(KuqunResources.IdRes.task_pendant_action);
        pendantIcon = pendantView.findViewById(KuqunResources.IdRes.task_pendant_icon);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoHelper.isLoggedIn()) {
                    // The tag is null until the first status arrives, so early clicks open the
                    // task center; handleTaskStatus sets 0, 1 or 2.
                    if (pendantIcon.getTag() != null && pendantIcon.getTag() instanceof Integer) {

                        int status = (int) pendantIcon.getTag();
                        if (status == 1) {
                            TaskWebLauncher.openTaskList();
                        } else if (status == 2) {
                            TaskWebLauncher.openRewardPage();
                        } else {
                            TaskWebLauncher.openTaskCenter();
                        }
                    } else {
                        TaskWebLauncher.openTaskCenter();
                    }
                } else {
                    // A user who is not logged in is sent through AdapterHelper.dispatch instead
                    // of a task page; the click is still reported below.
                    AdapterHelper.dispatch(fragment.getHostContext(), false, false);
                }


                CachedStatisticsProvider.INSTANCE.onEvent(getContext(),"ys_taskcenter_pendant_room_click");
            }
        };
        pendantIcon.setOnClickListener(clickListener);
        actionText.setOnClickListener(clickListener);
        awardText.setOnClickListener(clickListener);

        // INVISIBLE keeps the badge's space in the layout, while GONE removes the action text
        // entirely.
        awardText.setVisibility(View.INVISIBLE);
        actionText.setVisibility(View.GONE);
        pendantIcon.setVisibility(View.VISIBLE);

        if (KuQunConfig.isFreshmanMode()) {
            tipView.setVisibility(View.GONE);
        }
    }

    public void hidePendant() {
        if (pendantView != null) {
            pendantView.setVisibility(View.GONE);
        }
    }

    /**
     * Each qualifying call fetches the status again and registers the socket listener again, even
     * when the views already exist.
     */
    public void showPendant() {
        if (!UserInfoHelper.isLoggedIn()) {
            return;
        }
        if (!KuqunUtils.isFeatureEnabled()) {
            return;
        }

        // The pendant is set up only while the page is on screen and the user is not in
        // the room.
        if (fragment.isDialogShowing() && !GroupStatusManager.getInstance().isInRoom()) {
            if (pendantView == null) {
                initViews(this.view);
            }

            fetchTaskStatus();
            RoomConnector.addListener(getRoomId(), this, 306101);
            pendantView.setVisibility(View.VISIBLE);
            // Posted on the pendant view, so teardown removes it there. After 3000 ms it sends a
            // type 3 remind, then either queues the type 1 repeat or removes it, depending on PK
            // matching. For example, an interval of 30 seconds gives a delay of 30 * 1000 = 30000
            // ms.
            pendantView.postDelayed(showRemindRunnable = new Runnable() {
                @Override
                public void run() {
                    pushRemind(3);
                    if (handler != null && pushRemindRunnable != null) {
                        if (PKManager.getInstance().isMatching()) {
                            handler.postDelayed(pushRemindRunnable, KuqunUtils.getRefreshIntervalSeconds() * 1000);
                        } else {
                            handler.removeCallbacks(pushRemindRunnable);
                        }
                    }
                }
            }, 3000);

            CachedStatisticsProvider.INSTANCE.onEvent(getContext(),"ys_taskcenter_pendant_room_show");
        }
    }

    /**
     * Fire-and-forget: the null callback means neither the result nor a failure is seen. The type
     * is 3 for the first remind and 1 for repeats.
     */
    private void pushRemind(int type) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.example/task/center/new_task/common/pushRemind")
                .setConfigKey(KuqunConfigKeys.taskCenterPushRemind)
                .prepare()
                .addParam("accessId", 1002)
                .addParam("roomId", getRoomId())
                .addParam("type", type)
                .execute((ResponseCallback) null);
    }

    /**
     * Called by showPendant and by the refresh timer. Network errors and failures are ignored, so
     * a failed fetch leaves the pendant as it was and starts no new timer.
     */
    private void fetchTaskStatus() {
        if (!UserInfoHelper.isLoggedIn()) {
            return;
        }

        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.example/task/center/new_task/task_status")
                .setConfigKey(KuqunConfigKeys.taskCenterStatus)
                .prepare()
                .addParam("accessId", 1002)
                .execute(new ResultCallback<TaskStatusEntity>() {
                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onSuccess(TaskStatusEntity result) {
                        handleTaskStatus(result);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {

                    }

                });
    }

    private void handleTaskStatus(TaskStatusEntity status) {
        // Returning here also skips scheduleRefresh, so polling stops once the fragment is
        // unusable or a null result arrives.
        if (isFragmentUnusable() || pendantView == null || status == null) {
            return;
        }
        // Reset first so a tag of 1 or 2 from an earlier status cannot route clicks once the award
        // has changed.
        pendantIcon.setTag(0);
        // A positive awardNum, e.g. 3, shows "3" on a stroked pink badge and sets tag 1, which
        // opens the task list. A count of 0 or less keeps tag 0 and hides the badge.
        if (status.awardType  == 1) {
            if (status.awardNum > 0) {
                awardText.setText(String.valueOf(status.awardNum));
                LevelStyleHelper.setBackgroundStroked(awardText, 0xFFFF0CA2, 13f, Color.WHITE, 1.5f);
                awardText.setVisibility(View.VISIBLE);
                pendantIcon.setTag(1);
            } else {
                awardText.setVisibility(View.INVISIBLE);
            }
            pendantIcon.setImageResource(KuqunResources.DrawableRes.task_pendant_default);
            actionText.setVisibility(View.GONE);
        } else if (status.awardType  == 2) {
            pendantIcon.setImageResource(KuqunResources.DrawableRes.task_pendant_reward);
            actionText.setText("领取");
            actionText.setVisibility(View.VISIBLE);
            LevelStyleHelper.setBackgroundGradient(actionText, 3,
                    new int[]{
                            ColorUtils2.parseColorOr("#FF72C8", KuqunResources.ColorIds.bg),
                            ColorUtils2.parseColorOr("#EB0091", KuqunResources.ColorIds.bg)
                    }, 10f);

            pendantIcon.setTag(2);
            awardText.setVisibility(View.INVISIBLE);
        } else {
            pendantIcon.setImageResource(KuqunResources.DrawableRes.task_pendant_default);
            awardText.setVisibility(View.INVISIBLE);
            actionText.setVisibility(View.GONE);
        }

        // The interval is in seconds. Each success with a positive value replaces the timer, while
        // 0 or less leaves no fetch scheduled.
        if (status.refreshInterval > 0) {
            scheduleRefresh(status.refreshInterval);
        }
        taskStatus = status;
        // Posted rather than called, so the freshman item is added after the current message
        // finishes, using the status stored just above.
        handler.post(freshmanRunnable);
    }


    /**
     * Counts down delaySec * 1000 ms in one-second ticks, e.g. 60 s gives 60000 ms. onFinish
     * fetches again, and a positive interval in that result schedules the next round.
     */
    private void scheduleRefresh(int delaySec) {
        cancelRefreshTimer();
        refreshTimer = new CountDownHelper(delaySec * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // only queries the log switch on every tick
                KgLog.isLogEnabled();
            }

            @Override
            public void onFinish() {
                if (isFragmentUnusable()) {
                    return;
                }
                fetchTaskStatus();
            }
        };
        refreshTimer.start();
    }

    /**
     * Setting the field to null makes repeated calls from reset and onDestroy harmless.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected String getLogTag() {
        return "TaskCenterDelegate";
    }

    /**
     * Acts only on msgtype 198 messages with non-empty text whose JSON has type 2 and a roomid
     * equal to the group id. A status of 5 queues the repeating remind, and any other value
     * cancels it. optInt gives 0 for missing keys, so those messages fail the checks, and
     * unparsable text is caught and printed.
     */
    public void handleMessage(MsgEntity e) {
        if (!TextUtils.isEmpty(e.message) && e.msgtype == 198){
            try {
                JSONObject json = new JSONObject(e.message);
                int type  = json.optInt("type");
                int roomId = json.optInt("roomid");
                if (type == 2 && roomId == GroupStatusManager.getInstance().getGroupId()) {
                    int isInPK = json.optInt("status");
                     if (handler != null && pushRemindRunnable != null) {
                         if (isInPK == 5) {
                             handler.postDelayed(pushRemindRunnable, KuqunUtils.getRefreshIntervalSeconds() * 1000);
                         } else {
                             handler.removeCallbacks(pushRemindRunnable);
                         }
                     }
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The team id is used for the socket listener, for the remind request and for filtering socket
     * messages, while handleMessage compares against the group id.
     */
    private long getRoomId() {
        return GroupStatusManager.getInstance().getTeamId();
    }


    @Override
    public void onJsonMessage(SocketMessage msg) {
        // Only command 306101 is handled; it is the command registered in showPendant.
        if (msg == null || msg.cmd != 306101) {
            return;
        }
        // Messages for other teams are ignored.
        if (GroupStatusManager.getInstance().getTeamId() == msg.roomId) {
            JSONObject json = null;
            try {
                json = new JSONObject(msg.content);
                JSONObject dataContent = json.optJSONObject("content");
                if (dataContent != null && fragment != null) {
                    // The content gets msgtype 2147483632 both inside its JSON and in the builder
                    // call. It is then passed to the fragment as a one-element list and reported
                    // with the content's "type" field.
                    dataContent.put("msgtype", 2147483632);
                    KuqunMsgEntityForUI uiEntity = KuqunMsgBuilder.getMsgForUI(GroupStatusManager.getInstance().getGroupId(),
                            2147483632, 0, dataContent.toString());

                    List<KuqunMsgEntityForUI> list = new ArrayList<>(1);
                    list.add(uiEntity);

                    fragment.addMessages(list);

                    CachedStatisticsProvider.INSTANCE.reportStat(fragment.getHostContext(),
                            "ys_taskcenter_chat_message_show", dataContent.optString("type"));
                }
            } catch (Exception e) {
                // Content that cannot be parsed is printed and dropped, so nothing is added to the
                // chat.
                e.printStackTrace();
            }

        }
    }
}
