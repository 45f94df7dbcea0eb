/*
 * Shows a paged list of a user's fans, either the signed-in user's own or another user's, chosen
 * from the intent's user id, and lets the viewer follow, unfollow, open or remove each fan.
 * FansPager issues FansListRequest calls page by page; results go into FansAdapter, which replaces
 * its data on the first page and appends on later ones. Item taps reach the activity through
 * FansAdapter.FansActionListener, which opens FansMenuDialog, a remove confirmation or a follow
 * request. Follow results are posted as FollowChangeEvent over EventBus and read back by
 * onEventMainThread to patch the matching row. Scroll state and pause/resume switch the row
 * animations on and off.
 */
package com.zaltatro.dorvatia.core.modul.information.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol2;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.ApmRecorder;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.information.entity.FansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.DataEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.CurrentLiveRoom;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.information.adapter.FansAdapter;
import com.zaltatro.dorvatia.core.protocol.me.FansListRequest;
import com.zaltatro.dorvatia.core.protocol.me.FansRemoveProtocol;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import de.greenrobot.event.EventBus;

import java.util.List;

// 粉丝列表页
@PageInfoAnnotation(id = 120477852)
public class FansListActivity extends BaseUIActivity implements FansMenuDialog.Callback2 {
    /**
     * 是否是自己的列表（true: 自己的列表，false: 别人的列表）
     */
    private boolean isSelfList = true;
    /**
     * 用户酷狗ID
     */
    private long userKugouId;

    /**
     * Created in initViews and used from then on; every page request and status view change goes
     * through it.
     */
    private FansPager fansPager;
    /**
     * Taken from fansPager after attachView, so it is only set once initViews has run;
     * setAnimationEnabled checks it for null for that reason.
     */
    ListView listView;
    private FansAdapter fansAdapter;

    /**
     * 顶部右侧编辑按钮
     */
    private TextView editButton;
    /**
     * 是否处于编辑模式
     */
    private boolean editMode = false;

    /**
     * The fan whose menu is open; set in onFirstActionAt and read by onMenuConfirm, so it must
     * stay set until the menu closes.
     */
    private FansInfo selectedFans;
    /**
     * Built on first use and reused for later menus; onDestroy dismisses, releases and clears it.
     */
    private FansMenuDialog fansMenuDialog;

    /**
     * Replaced by each toggleFollow call; the callbacks read their own captured copy, not this
     * field.
     */
    private ApmRecorder apmRecorder;
    /**
     * Built lazily by showLoading and shared by every remove request.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(ResourceIds.LayoutIds.fans_list_activity);

        // parseIntent must run before initViews, because initViews reads isSelfList for the empty
        // text and for FansAdapter.
        parseIntent(getIntent());
        initViews();
        if (isSelfList) {
            // Only the user's own list gets the edit button, so editButton stays null for other
            // users' lists and the code that touches it checks for null.
            initTopRightEditButton();
        }
        // The first load is started only after the adapter and listeners are attached, so its
        // result has somewhere to go.
        fansPager.refresh(true);
    }

    private void parseIntent(Intent intent) {
        // With a null intent the defaults stay: userKugouId 0 and isSelfList true.
        if (intent != null) {
            userKugouId = intent.getLongExtra("key_user_kugouId", 0);
            // A missing extra reads as 0, so it counts as the user's own list; for example an id
            // of 0 or the session's own id gives true, while an id of 5 for a session user 7 gives
            // false.
            if (userKugouId > 0 && userKugouId != SessionState.getUserId()) {
                isSelfList = false;
            } else {
                isSelfList = true;
            }

        }
    }

    private void initViews() {
        fansPager = new FansPager(this);
        fansPager.setLoadMoreEnabled(true);
        // The same view id is used for the refresh layout and the list view.
        fansPager.setRefreshLayoutId(ResourceIds.ViewIds.fans_list_view);
        fansPager.setListViewId(ResourceIds.ViewIds.fans_list_view);
        int busID = 120477852;
        // The same number as the PageInfoAnnotation id is passed as the bus id here and in
        // requestPage.
        fansPager.attachView(findView(ResourceIds.ViewIds.fans_list_root), busID);
        // The empty state text depends on isSelfList, so it matches whose list is shown.
        fansPager.getStatusView().setEmptyText(isSelfList ? "您还没有粉丝哦～" : "粉丝列表为空");
        fansPager.getStatusView().setEmptyIcon(ResourceIds.TabIconRes.fans_empty_icon);
        // The cast assumes the pager's list view is a ListView; FansAdapter and the scroll
        // listener are attached to it.
        listView = (ListView) fansPager.getListView();
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
        fansAdapter = new FansAdapter(this, isSelfList);
        listView.setAdapter(fansAdapter);

        fansPager.setOnLoadMoreListener(new DelayedPanelBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This pull-to-load path tells the user when no page is left, while the scroll
                // listener below loads silently.
                if (fansPager.hasNextPage()) {
                    fansPager.loadNextPage(true);
                } else {
                    FxToast.show(asBaseActivity(), "最后一页了", 0);
                }
            }
        });

        fansAdapter.setListener(new FansAdapter.FansActionListener() {
            @Override
            public void onFirstAction(FansInfo fansInfo) {
                if (fansInfo != null) {
                    // Opening a row goes through openFansItem, which checks the item and the host
                    // again.
                    openFansItem(fansInfo, fansAdapter.getFans());
                }
            }

            @Override
            public void onSecondAction(FansInfo fansInfo) {
                // Each action that changes follow or fan state sends a signed-out user to login
                // first and does nothing else.
                if (!SessionState.isLoggedIn()) {
                    LiveBaseManager.getInstance().startLogin(asBaseActivity());
                    return;
                }
                // Only a fan not yet followed (isFollow 0) is acted on here, so this button only
                // ever follows; unfollowing goes through the menu.
                if (fansInfo != null && fansInfo.isFollow == 0) {
                    toggleFollow(fansInfo);
                    // The statistics value joins the fan's userId and kugouId with "#".
                    StatisticsEvents.onEvent(asBaseActivity(), "fx3_fans_list_follow_btn_click_follow", fansInfo.userId + "#" + fansInfo.kugouId);
                }
            }

            @Override
            public void onFirstActionAt(FansInfo fansInfo, int position) {
                if (!SessionState.isLoggedIn()) {
                    LiveBaseManager.getInstance().startLogin(asBaseActivity());
                    return;
                }
                // Stored before the menu is shown, because onMenuConfirm reads it when the user
                // confirms.
                selectedFans = fansInfo;
                if (selectedFans != null) {
                    if (fansMenuDialog == null) {
                        fansMenuDialog = new FansMenuDialog(asBaseActivity(), FansListActivity.this);
                    }
                    fansMenuDialog.show(selectedFans.getNickname());
                }
            }

            @Override
            public void onSecondActionAt(FansInfo fansInfo, final int position) {
                if (!SessionState.isLoggedIn()) {
                    LiveBaseManager.getInstance().startLogin(asBaseActivity());
                    return;
                }
                if (fansInfo != null) {
                 // The final copy lets the dialog's OK callback reach the fan after this method
                 // returns.
                 final   FansInfo info = fansInfo;
                    // 弹出对话框
                    View dialogView = LayoutInflater.from(asBaseActivity()).inflate(ResourceIds.LayoutIds.remove_fan_dialog, null);
                    // 获取头像ImageView
                    ImageView avatarImageView = (ImageView) dialogView.findViewById(ResourceIds.ViewIds.remove_fan_avatar);
                    // 使用 ImageLoader 设置头像
                    ImageLoader.with2((Context) asBaseActivity())
                            .build()
                            .buildRequest(ImageUrlHelper.getSizedUrl(ImageUrlUtils.formatUrl(fansInfo.getUserLogo()),"200x200"))
                            .placeholder(AppResources.DrawableRes.default_avatar)
                            .into(avatarImageView);

                    DialogUtils.showViewDialog(asBaseActivity(), dialogView, null, null, "移除", "取消",true, false, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            // The position captured when the row was tapped is the index removed
                            // on success.
                            removeFan(info.kugouId, position);
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated on every scroll event and read when scrolling stops.
            private boolean nearBottom; // 是否接近底部

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Animations run only while the list is idle and stop during touch scrolls and
                    // flings.
                    case SCROLL_STATE_IDLE:
                        setAnimationEnabled(true);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                    case SCROLL_STATE_FLING:
                        setAnimationEnabled(false);
                        break;
                }

                // 加载更多逻辑
                if (scrollState == SCROLL_STATE_IDLE && nearBottom) {
                    if (fansPager.hasNextPage()) {
                        fansPager.loadNextPage(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Near bottom means the last visible row is the last or next-to-last item; with 36
                // items, first visible 30 and 5 visible, 35 ≥ 35 gives true.
                nearBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        });
    }

    private void initTopRightEditButton() {
        View rightView = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.top_right_text_button, null);
        editButton = (TextView) rightView.findViewById(ResourceIds.ViewIds.top_right_text);
        // The button toggles between "编辑" and "完成" and pushes the same edit mode into FansAdapter.
        editButton.setText("编辑");
        setTopRightView(rightView);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                editButton.setText(editMode ? "完成" : "编辑");
                if (fansAdapter != null) {
                    fansAdapter.setEditMode(editMode);
                }
            }
        });
    }

    @Override
    public void onLoginStateChanged() {
        super.onLoginStateChanged();
        long userId = SessionState.getUserId();
        // As in parseIntent, a missing or zero id, or the signed-in user's own id, makes this the
        // user's own list. The list is refreshed so later requests use the new value.
        isSelfList = userKugouId <= 0 || userId == userKugouId;
        if (fansAdapter != null) {
            // The adapter keeps its data; only its follow button visibility follows the new
            // isSelfList.
            fansAdapter.setFollowButtonShown(isSelfList);
        }
        if (fansPager != null) {
            fansPager.refresh(true);
        }
    }


    private void openFansItem(FansInfo item, List<FansInfo> fans) {
        // Does nothing for a null item or when there is no host activity.
        if (item == null || asBaseActivity() == null) {
            return;
        }

        // A party room fan opens the room only in the user's own list; in other lists, and for
        // other fans, the user's info page opens by kugouId.
        if (item.isPartyRoom() && isSelfList) {
            // 进入派对房
            enterPartyRoom(item);
            return;
        }

        LiveBaseManager.getInstance().showUserInfoByKugouId(asBaseActivity(), item.kugouId, false);
    }

    private void enterPartyRoom(FansInfo item) {
        // The room entity is built from the fan's party room id, marked with entry type 14 and
        // entered through the router as a party room.
        MobileLiveRoomListEntity roomEntity = LiveRoomEntityFactory.createEntity(item.partyRoom.getRoomId(), "", 2, 0, 0, "");
        roomEntity.setEntryType(14);
        FALiveRoomRouter.obtain()
                .setIsPartyRoom(true)
                .setLiveRoomListEntity(roomEntity)
                .enter(asBaseActivity());
    }

    @Override
    public void onMenuConfirm() {
        if (fansMenuDialog != null) {
            fansMenuDialog.hide();
        }
        // Confirming the menu toggles the selected fan, so a followed fan is unfollowed and any
        // other is followed.
        toggleFollow(selectedFans);
    }

    @Override
    public void onMenuCancel() {
        if (fansMenuDialog != null) {
            fansMenuDialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fansMenuDialog != null) {
            // The dialog is dismissed and released before the reference is dropped, so it is not
            // left showing on a destroyed activity.
            fansMenuDialog.dismissDialog();
            fansMenuDialog.release();
            fansMenuDialog = null;
        }
        // The loading dialog is closed too, as a remove request may still be running.
        hideLoading();
    }

    private void updateEditButtonVisibility() {
        if (editButton != null && fansAdapter != null) {
            // Hides the edit button when the adapter holds no fans and shows it otherwise; for
            // other users' lists editButton is null and nothing happens.
            editButton.setVisibility(fansAdapter.getFans().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * ListPageBase subclass that reads isSelfList, userKugouId and fansAdapter from the activity
     * and feeds results back through onLoadSuccess, onLoadNetworkError and onLoadFail.
     */
    private class FansPager extends ListPageBase {

        public FansPager(BaseActivity activity) {
            super(activity, 36);
        }

        @Override
        public boolean isHostAlive() {
            // Once the activity is finishing the pager treats its host as gone.
            return !FansListActivity.this.isFinishing();
        }

        @Override
        protected boolean isDataEmpty() {
            // A null adapter counts as empty, as does one with no rows.
            return fansAdapter == null || fansAdapter.getCount() == 0;
        }

        @Override
        protected void requestPage(final PageRequest request) {
            int busID = 120477852;
            fansPager.trackPageLoad(busID);
            // isSelfList is read at request time, so a change made in onLoginStateChanged applies
            // to the next request.
            new FansListRequest(LiveBaseManager.getInstance().getApplication(), isSelfList)
                    .request(userKugouId, request.getPage(), request.getPageSize(), new NetworkCallbacks.CountListCallback<FansInfo>() {
                        private boolean isStale() {
                            // Results are dropped when the activity is finishing or the pager has
                            // cancelled this request, so a late reply cannot overwrite newer data.
                            return FansListActivity.this.isFinishing() || request.isCanceled();
                        }

                        @Override
                        public void onCountedPageLoaded(int maxCount, final List<FansInfo> fansList) {
                            if (isStale()) {
                                return;
                            }

                            int elementCount = fansList.size();
                            // Later pages append to the adapter, while the first page replaces its
                            // data and updates the edit button.
                            if (!request.isFirstPage()) {
                                fansAdapter.addFans(fansList);
                            } else {
                                fansAdapter.setFans(fansList);
                                updateEditButtonVisibility();
                            }
                            // The count passed is the size of this page, with the cache flag and
                            // update time from the callback.
                            FansPager.this.onLoadSuccess(elementCount, this.isFromCache(), getLastUpdateTime());
                        }

                        @Override
                        public void onNetworkError() {
                            if (isStale()) {
                                return;
                            }
                            FansPager.this.onLoadNetworkError();
                        }

                        @Override
                        public void onFail(Integer errorCode, String message) {
                            if (isStale()) {
                                return;
                            }
                            // A toast is shown only for a fresh, non-cached failure with code
                            // 1199001 and a non-empty message; every failure still reaches
                            // onLoadFail.
                            if (!isFromCache() && errorCode != null && errorCode.equals(1199001) && !TextUtils.isEmpty(message)) {
                                // 显示 Toast 信息
                                FxToast.show(FansPager.this.getHostActivity(), message, 0);
                            }
                            FansPager.this.onLoadFail(this.isFromCache(), errorCode, message);
                        }
                    });
        }
    }

    // 是否在前台
    private boolean isResumed = true;

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        setAnimationEnabled(true);
    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        setAnimationEnabled(false);
    }

    // 控制列表中动画
    private void setAnimationEnabled(boolean enable) {
        // Calls that repeat the current state do nothing; the flag starts true, so turning
        // animations on only runs after they were turned off.
        if (isResumed == enable || listView == null) return;

        isResumed = enable;
        // Only rows currently attached to the list are visited; rows bound later are not touched
        // here.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            FaStarDiamondKingView starView = child.findViewById(ResourceIds.ViewIds.star_diamond_king_view);
            if (enable) {
                // Rows whose star diamond view is absent or not visible are skipped in both
                // directions.
                if (starView != null && starView.getVisibility() == View.VISIBLE) {
                    RichLevelUtils.startAnimation(starView.animView);
                }
            } else {
                if (starView != null && starView.getVisibility() == View.VISIBLE) {
                    RichLevelUtils.stopAnimation(starView.animView);
                }
            }
        }
    }

    // 关注、取消关注
    public void toggleFollow(final FansInfo fansInfo) {
        // isFollow 1 gives action 0 (unfollow); any other value gives action 1 (follow); for
        // example isFollow 0 gives 1.
        final int followAction = fansInfo.isFollow == 1 ? 0 : 1;

        if (followAction == 1) {
            // The recorder field is replaced on every call; each request's callbacks keep and
            // report to their own recorder.
            apmRecorder = new ApmRecorder(ApmDataEnum.APM_DO_FOLLOW_TIME, ApmDataEnum.APM_DO_FOLLOW_RATE);
        } else {
            apmRecorder = new ApmRecorder(ApmDataEnum.APM_DO_CANCEL_FOLLOW_TIME, ApmDataEnum.APM_DO_CANCEL_FOLLOW_RATE);
        }
        // A fixed parameter of 99 is added before the recorder starts timing.
        apmRecorder.addParam(String.valueOf(99));
        apmRecorder.start();

        FollowProtocol2 request = new FollowProtocol2(asBaseActivity());
        request.requestFollow("fans_list_btn", fansInfo.userId, followAction, new NetworkCallbacks.BaseStringCallback() {
            private final ApmRecorder apmRecorder = FansListActivity.this.apmRecorder;

            @Override
            public void onSuccess(String data) {
                // Every callback returns early once the activity is no longer created, so no toast
                // or event follows a destroyed page.
                if (!isCreated()) {
                    return;
                }
                if (apmRecorder != null) {
                    apmRecorder.setSuccess(true);
                    apmRecorder.end();
                }
                // A success posts FollowChangeEvent, which updateFollowState uses to update the
                // matching row.
                postFollowChanged();
                if (followAction == 1) {
                    // When a live room is active and its user is this fan, a follow shows a
                    // resource string and posts DataEvent(0, 1); otherwise a plain toast is shown.
                    if (!CurrentLiveRoom.isNoRoom() && CurrentLiveRoom.getCurrentUserId() == fansInfo.kugouId) {
                        FxToast.showRes(asBaseActivity(), ResourceIds.StringIds.follow_star_success);
                        EventBus.getDefault().post(new DataEvent(0, 1));
                    } else {
                        FxToast.show(asBaseActivity(), "关注成功", 0);
                    }
                } else {
                    FxToast.show(asBaseActivity(), "取消关注成功", 0);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isCreated()) {
                    return;
                }
                if (apmRecorder != null) {
                    apmRecorder.setSuccess(false);
                    // A network error records code 100000 under "01" with the callback's error
                    // type.
                    apmRecorder.setError(getErrorType(), "01", 100000);
                    apmRecorder.end();
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (!isCreated()) {
                    return;
                }
                if (apmRecorder != null) {
                    apmRecorder.setSuccess(false);
                    // A null error code is recorded as 200001 so the recorder always gets a
                    // number.
                    if (errorCode == null) {
                        apmRecorder.setError(getErrorType(), "01", 200001);
                    } else {
                        apmRecorder.setError(getErrorType(), "01", errorCode);
                    }
                    apmRecorder.end();
                }
                // For a follow, error code 1111015 is treated like success: the change event is
                // posted and the success toast is shown; other failures show the text from
                // ErrorMessageHelper.
                if (followAction == 1 && errorCode != null && errorCode == 1111015) {
                    postFollowChanged();
                    FxToast.show(asBaseActivity(), "关注成功", 0);
                } else {
                    FxToast.show(asBaseActivity(), ErrorMessageHelper.getFollowErrorMessage(followAction == 1,message), 0);
                }
            }

            private void postFollowChanged() {
                // The event carries the action and the fan's userId, the field updateFollowState
                // matches on.
                EventBus.getDefault().post(new FollowChangeEvent(followAction, fansInfo.userId));
            }
        });
    }

    // 移除粉丝
    public void removeFan(long kugouId, final int position) {
        // The loading dialog stays up until one of the three callbacks closes it.
        showLoading(); // 显示加载中
        FansRemoveProtocol.request(SessionState.getUserId(), kugouId, new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to BaseEntity, which handleSuccess expects.
                handleSuccess((BaseEntity) result);
            }

            public void handleSuccess(BaseEntity baseEntity) {
                if (!isCreated()) {
                    return;
                }
                hideLoading();
                FxToast.show(asBaseActivity(), "移除成功", 0);
                // 从适配器中移除该项并刷新
                if (fansAdapter != null) {
                    // The index is removed only if it is still in range of the list getFans
                    // returns; notifyDataSetChanged is called either way.
                    if (fansAdapter.getFans() != null && position < fansAdapter.getFans().size()) {
                        fansAdapter.getFans().remove(position);
                    }
                    fansAdapter.notifyDataSetChanged();
                    // 如果列表为空，隐藏编辑按钮并显示空状态
                    if (fansAdapter.getFans().isEmpty()) {
                        if (editButton != null) {
                            editButton.setVisibility(View.GONE);
                        }
                        if (fansPager != null) {
                            fansPager.getStatusView().showEmpty();
                        }
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (!isCreated()) {
                    return;
                }
                hideLoading();
                // The server message is shown when present, otherwise a generic retry message.
                FxToast.show(asBaseActivity(), TextUtils.isEmpty(errorMsg) ? "操作失败，请稍候重试" : errorMsg, 0);
            }

            @Override
            public void onNetworkError() {
                if (!isCreated()) {
                    return;
                }
                hideLoading();
                FxToast.show(asBaseActivity(), getResources().getString(ResourceIds.StringIds.network_error_tip), 0);
            }
        });
    }

    /**
     * EventBus calls this by name on the main thread for each FollowChangeEvent posted while this
     * object is registered, including those from toggleFollow.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        updateFollowState(event);
    }

    /**
     * 根据关注变化事件更新列表中一项的关注状态，并立刻刷新。
     */
    private void updateFollowState(FollowChangeEvent event) {
        long targetUserId = event.userId;
        // Events with a negative userId are ignored.
        if (targetUserId < 0) {
            return;
        }
        if (fansAdapter != null && fansAdapter.getFans() != null) {
            // Only the first fan with a matching userId is updated, and the list is redrawn once.
            for (FansInfo fans : fansAdapter.getFans()) {
                if (fans.userId == targetUserId) {
                    fans.isFollow = event.action;
                    fansAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    // 加载中……
    private void showLoading() {
        // The first call builds the dialog. Each call shows it when it is hidden.
        if (loadingDialog == null) {
            // The dialog is built with the activity as context and 0 as the second builder
            // argument.
            loadingDialog = new LoadingDialogBuilder(asBaseActivity(), 0).setCancelable(false).setCanceledOnTouchOutside(true).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Does nothing when the dialog was never built or is already hidden, so onDestroy and
        // every remove callback can call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
   }
