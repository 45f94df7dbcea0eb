/*
 * Shows a bottom-sheet dialog for the official channel, with a room header (poster, name, room
 * number, subscriber count, summary, subscribe button) above a scrollable list of scheduled
 * programs. Each instance registers for bus events and as a YSChannelManager program observer when
 * it is constructed. show() builds the view and dialog lazily, fills the header from the manager's
 * room info, shows any cached list and then asks the listener to refresh. List results arrive
 * through onProgramsLoaded, onProgramsCleared and onProgramsFailed, which act only while the
 * dialog is showing. Follow events from the bus update the subscribe button and the follow state
 * of each row, and program rows trigger confirmed advance, postpone and force-end requests.
 */
package com.zaltatro.android.kuqun.officialchannel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.app.mode.AppModeHelper;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.delegate.photo.KuqunChatHeadPresenter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.widget.FixedLinearLayoutManager;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelRoomInfo;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.common.dialog8.EmptyDialogActionListener;
import com.zaltatro.common.userCenter.UserRecordSnapshot;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 官方频道节目列表对话框
 */
public class ChannelProgramDialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, YSChannelManager.ProgramObserver {

    private final Context context;
    /**
     * Supplies the chat fragment for follow, member-card and delayed-refresh actions; when it is
     * null, follow actions and the refresh request are skipped.
     */
    private final OfficialChannelView listener;
    /**
     * Created on the first show() and reused afterwards; the program callbacks ignore everything
     * while it is null or hidden.
     */
    private Dialog dialog;
    /**
     * Inflated once by initView; each helper that touches views returns early while it is null.
     */
    private View contentView;

    // UI 组件
    private ImageView posterImage;
    private TextView viewerCountText;
    private TextView nameText;
    private TextView summaryText;
    private TextView roomIdText;
    private RecyclerView programList;
    private OfficialChannelAdapter adapter;
    private KuqunCommonPageView pageView;
    private TextView followButton;

    /**
     * Hash of the last background bitmap that was blurred, starting at 0, so show() blurs again
     * only when the bitmap's hashCode differs from the previous one.
     */
    private int lastBitmapHash;

    public ChannelProgramDialog(Context context, OfficialChannelView listener) {
        this.context = context;
        this.listener = listener;
        // Registration happens at construction, not in show(), so bus events and program callbacks
        // can arrive before the dialog exists; each handler guards on the dialog showing.
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        YSChannelManager.INSTANCE.addObserver(this);
    }

    /**
     * Runs its body at most once: a second call returns because contentView is already set, and a
     * null context leaves every view null so the later helpers do nothing.
     */
    private void initView() {
        if (contentView != null) {
            return;
        }
        if (context == null) {
            return;
        }

        // 加载布局
        contentView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_oc_program_dialog, null);

        // 获取 UI 组件
        summaryText = contentView.findViewById(KuqunResources.IdRes.oc_channel_summary);
        nameText = contentView.findViewById(KuqunResources.IdRes.oc_channel_name);
        posterImage = contentView.findViewById(KuqunResources.IdRes.oc_channel_poster);
        programList = contentView.findViewById(KuqunResources.IdRes.oc_program_list);
        followButton = contentView.findViewById(KuqunResources.IdRes.oc_channel_subscribe);
        roomIdText = contentView.findViewById(KuqunResources.IdRes.oc_channel_room_id);
        viewerCountText = contentView.findViewById(KuqunResources.IdRes.oc_channel_subscribe_count);

        // 初始化节目列表
        FixedLinearLayoutManager layoutManager = new FixedLinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false);
        programList.setLayoutManager(layoutManager);
        adapter = new OfficialChannelAdapter(context);
        programList.setAdapter(adapter);

        // PageView 设置
        pageView = contentView.findViewById(KuqunResources.IdRes.oc_program_page_view);
        // Retry first switches to the loading view, then requests the programs again.
        pageView.setRetryListener(this::onRetryClick);

        // 订阅按钮点击
        followButton.setOnClickListener(this::onFollowClick);

        // Adapter 回调
        adapter.setListener(new OfficialChannelAdapter.ProgramClickListener() {
            @Override
            public void onFollowClick(KuqunOcProgramListEntity program) {
                // The network check comes before either branch. A program whose host is already
                // followed is unfollowed; otherwise the click is recorded with
                // onStarFollowClick(3) and the follow goes through the chat fragment.
                if (!NetworkUtils.checkNetworkWithToast(context)) {
                    return;
                }

                if (listener != null) {
                    if (program.isFollow()) {
                        KuqunChatHeadPresenter.createUnfollowSubscription(new KuQunMember(program.getKugouId()), null);
                    } else {
                        OfficialChannelHelper.INSTANCE.onStarFollowClick(3);
                        listener.getChatFragment().forwardFollow(program.getKugouId());
                    }
                }
            }

            @Override
            public void onStartClick(KuqunOcProgramListEntity program) {
                // The user confirms first, and the network is checked only after confirmation; the
                // program's plan id is then sent to advanceLive.
                String message = "确定要提前开始节目【" + program.getSummary() + "】吗？该节目的上一个节目将被合并";
                OfficialChannelHelper.showConfirmDialog(context, message, new EmptyDialogActionListener() {
                    @Override
                    public void onPositiveClick() {
                        if (!NetworkUtils.checkNetworkWithToast(context)) {
                            return;
                        }
                        OfficialChannelApi.advanceLive(program.getPlanId(),
                                new BaseStringCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        showToast("操作成功");
                                    }

                                    @Override
                                    public void onFail(Integer integer, String s) {
                                        // A failure with an empty message falls back to a generic
                                        // failure text, while network errors show nothing.
                                        if (TextUtils.isEmpty(s)){
                                            s = "操作失败";
                                        }
                                        showToast(s);
                                    }

                                    @Override
                                    public void onNetworkError() {
                                    }
                                });
                    }
                });
            }

            @Override
            public void onDelayClick(KuqunOcProgramListEntity program) {
                // Same flow as the early start, but the plan id goes to postponeEnd.
                String message = "确定要延后结束当前节目【" + program.getSummary() + "】吗？";
                OfficialChannelHelper.showConfirmDialog(context, message, new EmptyDialogActionListener() {
                    @Override
                    public void onPositiveClick() {
                        if (!NetworkUtils.checkNetworkWithToast(context)) {
                            return;
                        }
                        OfficialChannelApi.postponeEnd(program.getPlanId(),
                                new BaseStringCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        showToast("操作成功");
                                    }

                                    @Override
                                    public void onFail(Integer integer, String s) {
                                        if (TextUtils.isEmpty(s)){
                                            s = "操作失败";
                                        }
                                        showToast(s);
                                    }

                                    @Override
                                    public void onNetworkError() {
                                    }
                                });
                    }
                });
            }

            @Override
            public void onForceEndClick(KuqunOcProgramListEntity program) {
                // Same confirm-then-check flow, sending the plan id to forceEnd.
                String message = "确定要强制结束当前节目【" + program.getSummary() + "】吗？";
                OfficialChannelHelper.showConfirmDialog(context, message, new EmptyDialogActionListener() {
                    @Override
                    public void onPositiveClick() {
                        if (!NetworkUtils.checkNetworkWithToast(context)) {
                            return;
                        }
                        OfficialChannelApi.forceEnd(program.getPlanId(),
                                new BaseStringCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        showToast("操作成功");
                                    }

                                    @Override
                                    public void onFail(Integer integer, String s) {
                                        if (TextUtils.isEmpty(s)){
                                            s = "操作失败";
                                        }
                                        showToast(s);
                                    }

                                    @Override
                                    public void onNetworkError() {
                                    }
                                });
                    }
                });
            }

            @Override
            public void onItemClick(KuqunOcProgramListEntity program) {
                // A member card needs both network access and online mode; checkAvailable shows
                // the matching tip when either is missing.
                if (!checkAvailable(true)) {
                    return;
                }
                KuQunMember member = new KuQunMember(program.getKugouId());
                KuqunUtils.showMemberCard(listener.getChatFragment(), member, false, listener.getChatFragment());
            }
        });
    }

    private void onRetryClick(View v) {
        hideProgramList();
        refreshPrograms();
    }

    /**
     * The header button acts on the room host's id. When GroupStatusManager reports in-room it
     * sends an unfollow labelled with the subscribe text; otherwise it records onSubscribeClick(3)
     * and forwards a follow of type 5. Nothing happens without room info or a listener.
     */
    private void onFollowClick(View v) {
        YSChannelRoomInfo roomInfo = YSChannelManager.INSTANCE.getRoomInfo();
        if (roomInfo != null) {
            long host_id = roomInfo.getRoomKugouId();
            if (listener != null) {
                if (GroupStatusManager.getInstance().isInRoom()) {
                    KuqunChatHeadPresenter.createUnfollowSubscriptionWithText(
                            KuQunMemberHelper.getMember(host_id), null, "订阅");
                } else {
                    OfficialChannelHelper.INSTANCE.onSubscribeClick(3);
                    listener.getChatFragment().forwardFollowWithType(host_id, 5);
                }
            }
        }
    }

    /**
     * Fills the header from YSChannelManager's room info; with no room info the header keeps its
     * previous contents.
     */
    private void refreshRoomInfo() {
        if (contentView == null) {
            return;
        }
        YSChannelRoomInfo roomInfo = YSChannelManager.INSTANCE.getRoomInfo();
        if (roomInfo != null) {
            // The poster loads only when a URL is present; otherwise the image view keeps what it
            // already showed.
            if (!TextUtils.isEmpty(roomInfo.getPosters())) {
                ImageLoader.with2(context)
                        .buildRequest(roomInfo.getPosters())
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .placeholder(KuqunResources.DrawableRes.oc_channel_poster_default)
                        .into(posterImage);
            }
            nameText.setText(roomInfo.getChannelName());
            // A positive short id is shown as the room number; otherwise the full room id is
            // shown.
            if (roomInfo.getChannelShortId() > 0) {
                roomIdText.setText("房间号 " + roomInfo.getChannelShortId());
            } else {
                roomIdText.setText("ID:" + roomInfo.getRoomId());
            }

            // 订阅人数
            int viewCount = YSChannelManager.INSTANCE.getPageIndex();
            if (viewCount > 0) {
                viewerCountText.setText(formatCount(viewCount) + "人订阅");
            } else {
                viewerCountText.setText("订阅后开播会通知你哦");
            }

            summaryText.setText(roomInfo.getChannelSummary());
            refreshFollowButton();
        }
    }

    /**
     * Counts below 10000 are printed as they are, negative counts become "0", and larger counts
     * are shown in units of ten thousand with up to two decimals.
     */
    public static String formatCount(int n) {
        if (n < 0) {
            return "0";
        }
        if (n < 10000) {
            return n + "";
        }
        // Example: 12345 / 100 = 123.45, rounds to 123, / 100 = 1.23, giving "1.23万". For 20000
        // the value is 2.0, so the trailing zero and then the dot are stripped, giving "2万".
        double ft = Math.round((double) n / 100D) / 100D;
        // 去掉小数部分末尾的 0 和多余的小数点，再加上单位
        return (ft + "").replaceAll("(0)+$", "").replaceAll("\\.$", "") + "万";
    }

    /**
     * 更新订阅人数
     */
    public void onViewerCountChanged(int showHandPosition, String viewerText, long count) {
        // The text changes only while the dialog is visible, but the count is stored below either
        // way, so the next refreshRoomInfo shows it.
        if (dialog != null && dialog.isShowing() && viewerCountText != null) {
            if (count > 0) {
                viewerCountText.setText(formatCount((int) count) + "人订阅");
            } else {
                viewerCountText.setText("订阅后开播会通知你哦");
            }
        }
        // The long count is narrowed to int for storage.
        YSChannelManager.INSTANCE.setPageIndex((int) count);
    }

    private void showEmptyMessage(String msg) {
        // An empty message is ignored, which leaves the current list or loading view in place.
        if (TextUtils.isEmpty(msg) || contentView == null) {
            return;
        }
        programList.setVisibility(View.INVISIBLE);
        pageView.setEmptyText(msg);
        pageView.showEmptyWithoutImage();
    }

    /**
     * Used when there is nothing cached and on retry.
     */
    private void hideProgramList() {
        if (contentView == null ) {
            return;
        }
        // The list is hidden while the page view shows its loading view, until data or an error
        // arrives.
        programList.setVisibility(View.INVISIBLE);
        pageView.showLoadingView();
    }

    private void showProgramList() {
        if (contentView == null ) {
            return;
        }
        programList.setVisibility(View.VISIBLE);
        // The page view is hidden so its loading, empty or error state no longer covers the list.
        LevelStyleHelper.hideViews(new View[]{pageView});
    }

    /**
     * Order matters: initView must set contentView before createDialog uses it, and the dialog
     * must be showing before onProgramsLoaded, which ignores calls while it is hidden.
     */
    public void show(Bitmap bgBitmap) {
        if (contentView == null) {
            initView();
        }

        if (dialog == null) {
            dialog = createDialog();
        }

        refreshRoomInfo();

        // Recycled bitmaps are skipped, and a bitmap with the same hash as the last one is not
        // blurred again.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            int bitmapHash = bgBitmap.hashCode();
            if (lastBitmapHash != bitmapHash) {
                setBackgroundBitmap(bgBitmap);
                lastBitmapHash = bitmapHash;
            }
        }

        dialog.show();

        // 先显示列表（如果有数据）
        List<KuqunOcProgramListEntity> programs = YSChannelManager.INSTANCE.getProgramList();
        // Any cached list is shown at once; with none, the loading view stays until the refresh
        // answers.
        if (programs != null && programs.size() > 0) {
            onProgramsLoaded(programs);
        } else {
            hideProgramList();
        }
        // The refresh is requested even when a cached list was shown, so the list is brought up to
        // date.
        refreshPrograms();
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        if (contentView == null) {
            return;
        }

        // The blur target is the screen width by 75% of the screen height, which matches the
        // dialog's window size set in createDialog.
        int screenWidth = SystemUtils.getScreenWidth(context);
        int screenHeight = (int) (SystemUtils.getScreenHeight(context) * 0.75F);
        Bitmap blurred = KuqunUtils.blurBitmap(bitmap, screenWidth, screenHeight, 0, 0, 100);
        contentView.setBackgroundDrawable(new BitmapDrawable(blurred));
    }

    /**
     * Adds this instance as an observer again and asks the listener via onShow; the list then
     * arrives through the observer callbacks below.
     */
    private void refreshPrograms() {
        YSChannelManager.INSTANCE.addObserver(this);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * The dialog is cancelable by back and by an outside touch, and this class receives its show
     * and dismiss events.
     */
    private Dialog createDialog() {
        Dialog dlg = new Dialog(context, KuqunResources.StyleRes.oc_program_dialog_style);
        dlg.setOnDismissListener(this);
        dlg.setOnShowListener(this);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(contentView);

        // 设置窗口属性
        Window window = dlg.getWindow();
        // The window sits at the bottom, spans the full width and takes 75% of the screen height.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (SystemUtils.getScreenHeight(context) * 1.0F * 0.75F);
        window.setAttributes(params);
        return dlg;
    }

    /**
     * Follow-state events are handled only while the dialog is showing, and a null snapshot is
     * ignored.
     */
    public void onEventMainThread(UserRecordSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            // A kind of 1 counts as followed; any other kind counts as not followed.
            boolean follow = snapshot.getKind() == 1;
            YSChannelRoomInfo roomInfo = YSChannelManager.INSTANCE.getRoomInfo();
            // Only the room host's event changes the in-room flag and the header button, while the
            // adapter is updated for any user id.
            if (roomInfo != null && snapshot.getUserid() == roomInfo.getRoomKugouId()) {
                if (followButton != null) {
                    GroupStatusManager.getInstance().setInRoom(follow);
                    refreshFollowButton();
                }
            }
            if (adapter != null) {
                adapter.updateFollowState(snapshot.getUserid(), follow);
            }
        }
    }

    /**
     * The host never sees the button. Otherwise both states use an 11dp radius on all four corners
     * (eight values, an x and a y for each corner) and differ only in background color and label.
     */
    private void refreshFollowButton() {
        if (followButton != null) {
            if (KuQunGroupMembersManager.getInstance().isHost()) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                if (GroupStatusManager.getInstance().isInRoom()) {
                    float radius = SystemUtils.dpToPx(11.0F);
                    float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
                    LevelStyleHelper.setBackgroundCompat(followButton, LevelStyleHelper.createSolidRadiiDrawable(
                            context.getResources().getColor(KuqunResources.ColorIds.oc_subscribed_bg), radii));
                    followButton.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.oc_subscribe_text));
                    followButton.setText("已订阅");
                } else {
                    float radius = SystemUtils.dpToPx(11.0F);
                    float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
                    LevelStyleHelper.setBackgroundCompat(followButton, LevelStyleHelper.createSolidRadiiDrawable(
                            context.getResources().getColor(KuqunResources.ColorIds.oc_subscribe_bg), radii));
                    followButton.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.oc_subscribe_text));
                    followButton.setText("订阅");
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (adapter != null) {
            adapter.stopAnimation();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        scheduleRefresh();
    }

    /**
     * The adapter animation starts 500 ms later on the chat fragment's UI handler; without a
     * fragment or a handler it does not start.
     */
    private void scheduleRefresh() {
        if (listener != null && listener.getChatFragment() != null) {
            KuQunChatFragment fragment = listener.getChatFragment();
            if (fragment.getUiHandler() != null) {
                fragment.getUiHandler().postDelayed(this::refreshAdapter, 500L);
            }
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.startAnimation();
        }
    }

    private void showToast(String msg) {
        // Messages show only when the listener is a YSChannelDelegate; otherwise they are dropped.
        if (listener != null && listener instanceof YSChannelDelegate) {
            ((YSChannelDelegate) listener).showMessage(msg);
        }
    }

    @Override
    public void onProgramsLoaded(List<KuqunOcProgramListEntity> programs) {
        // Results that arrive while the dialog is hidden or never built are dropped; the next
        // show() picks the cached list up again.
        if (dialog == null || !dialog.isShowing() || adapter == null) {
            return;
        }

        if (programs != null && programs.size() > 0) {
            adapter.setPrograms(programs);
            showProgramList();

            // 设置当前直播节目索引
            int liveIndex = findLiveIndex(programs);
            adapter.setCurrentIndex(liveIndex);
            adapter.notifyDataSetChanged();

            // 滚动到当前节目
            LinearLayoutManager layoutManager = (LinearLayoutManager) programList.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(
                    Math.max(0, liveIndex - 1), 0);

            scheduleRefresh();
        } else {
            // An empty or null list shows the empty text instead of the list.
            showEmptyMessage("暂时没有节目安排，敬请期待～");
        }
    }

    @Override
    public void onProgramsCleared() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        // The list is cleared only if the manager's list is really empty at this point; a
        // non-empty list is left as it is.
        List<KuqunOcProgramListEntity> programs = YSChannelManager.INSTANCE.getProgramList();
        if (programs == null || programs.size() == 0) {
            showEmptyMessage("暂时没有节目安排，敬请期待～");
            adapter.clearPrograms();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgramsFailed(String errorMsg) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        // An empty error message is replaced with a default "no programs" text.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = "本时段暂无节目，敬请期待";
        }
        showEmptyMessage(errorMsg);
        adapter.clearPrograms();
        adapter.notifyDataSetChanged();
    }

    /**
     * Passing true also unregisters from the default EventBus, after which follow events stop
     * arriving; the adapter animation is refreshed in both cases.
     */
    public void dismissAndUnregister(boolean unregister) {
        if (unregister) {
            EventBus.getDefault().unregister(this);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (adapter != null) {
            adapter.refreshAnimation();
        }
    }

    /**
     * Returns the first program marked live, or 0 when none is, so an empty or all-upcoming list
     * starts at the top.
     */
    private int findLiveIndex(List<KuqunOcProgramListEntity> programs) {
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).isLive()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The network is checked before online mode, so only one tip is shown; passing false checks
     * silently.
     */
    protected boolean checkAvailable(boolean showToast) {
        if (!SystemUtils.isNetworkAvailable(context)) {
            if (showToast) {
                ToastUtils.showToastById(context, KuqunResources.StringRes.no_network_tip);
            }
            return false;
        } else if (!AppModeHelper.isOnlineMode()) {
            if (showToast) {
                SystemUtils.showOfflineModeTip(context);
            }
            return false;
        }
        return true;
    }

    /**
     * Dismisses without unregistering anything, so the instance keeps receiving events.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
