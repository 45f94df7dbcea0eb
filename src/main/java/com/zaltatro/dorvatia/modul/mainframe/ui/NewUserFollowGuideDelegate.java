/*
 * Shows a bottom-sheet dialog that recommends streamers to a logged-in user and lets them follow a
 * chosen set in one batch request. A NewUserFollowGuideEvent is filtered by login state and the
 * configured guide type. showGuideDialog then waits 300 ms, checks that MainFrameActivity is on
 * top, builds the view and dialog on first use, and calls requestRecommend; the dialog is shown
 * only after a non-empty list arrives. The adapter reports selection through updateFollowButton
 * and room taps through enterRoom. recommendList is shared by the adapter, the room-entry list and
 * the three statistics reports, and shouldReportClose decides whether a dismissal reports a close
 * event.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.CountListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomFilterHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mainframe.adapter.NewUserRecommendAdapter;
import com.zaltatro.dorvatia.modul.mainframe.entity.FollowBatchEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NewUserRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.NewUserFollowGuideEvent;
import com.zaltatro.dorvatia.modul.mainframe.protocol.NewUserFollowProtocol;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新用户引导关注弹窗
 */
public class NewUserFollowGuideDelegate extends Delegate implements View.OnClickListener
        , NewUserRecommendAdapter.OnEnterRoomListener{

    /**
     * Created in initView and null until the first dialog is prepared; onClick and
     * updateFollowButton rely on initView having run.
     */
    private NewUserRecommendAdapter adapter;
    private FixLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private Button followButton;
    private TextView titleView;
    /**
     * Built once and reused for later events; destroy clears it so the next event builds a new
     * one.
     */
    private Dialog recommendDialog;
    /**
     * Replaced by a new loading dialog on each follow request; the callbacks dismiss whichever one
     * is current.
     */
    private Dialog loadingDialog;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing stale data.
     */
    private List<NewUserRecommendEntity> recommendList = new ArrayList<>();
    /**
     * Blocks overlapping recommendation requests; every callback branch resets it before anything
     * else.
     */
    private boolean requesting;
    private String guideFrom; // 弹窗来源
    /**
     * Set back to true on each guide event and set to false only after a successful batch follow.
     */
    private boolean shouldReportClose = true; // 关闭弹窗是否上报，确认关注后无需上报

    public NewUserFollowGuideDelegate(Activity activity) {
        super(activity);
    }

    /**
     * 第一次收到弹窗事件，初始化弹窗View
     */
    private void initView() {
        // Inflated with no parent because the dialog hosts it; the inherited view field also
        // serves as the flag that showGuideDialog checks to decide whether initView must run.
        view = LayoutInflater.from(activity).inflate(R.layout.fx_new_user_follow_guide_dialog, null);
        recyclerView = view.findViewById(R.id.fa_recyclerview);
        followButton = view.findViewById(R.id.fx_bt_follow);
        titleView = view.findViewById(R.id.fx_new_user_title);
        followButton.setOnClickListener(this);

        layoutManager = new FixLinearLayoutManager(getContext2(), RecyclerView.VERTICAL, false);
        layoutManager.setLogTag("NewUserFollowGuideDelegate");
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this delegate as its listener, which routes room taps to enterRoom and
        // selection changes to updateFollowButton.
        adapter = new NewUserRecommendAdapter(recommendList, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * guideFrom and shouldReportClose are stored before the login and type checks, so an event
     * that shows nothing still sets the source used by later statistics.
     */
    public void onEventMainThread(NewUserFollowGuideEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        guideFrom = event.guideFrom;
        this.shouldReportClose = true; // 需要上报关闭事件
        if (!SessionState.isLoggedIn()) {
            return; // 未登录不需要弹窗
        }
        // A value of 0 disables the guide; 3 never triggers either of the two source checks below,
        // while 1 and 2 can each trigger one.
        int guideType = FAConstant.getNewUserGuideRecommendType();
        if (guideType == 0) {
            return; // 关闭类型不需要弹窗
        }
        if ("1" == guideFrom && guideType != 2 && guideType != 3) {
            return;
        }
        if ("2" == guideFrom && guideType != 1 && guideType != 3) {
            return;
        }

        showGuideDialog();
    }

    /**
     * Runs on the main thread because its only caller is onEventMainThread, so the no-argument
     * Handler posts back to the main looper after 300 ms.
     */
    private void showGuideDialog() {
        int delay = 300;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                // If the user has left the main frame during the delay, the event is dropped with
                // no retry.
                Activity topActivity = DorvatiaRouter.getTopActivity();
                if (topActivity == null || !(topActivity instanceof MainFrameActivity)) {
                    return;
                }
                if ("2" == guideFrom && ((MainFrameActivity) topActivity).getCurrentTab() != 0) {
                    return;
                }
                // view is null on the first display and again after destroy has cleared it.
                if (view == null) {
                    initView();
                }
                String title = "1" == guideFrom ? "你还没有关注主播，为你推荐以下主播"
                        : "推荐优质主播";
                titleView.setText(title);
                // Listeners are attached only when the dialog is created, so they are never added
                // twice; the dialog is not shown here because requestRecommend shows it once data
                // arrives.
                if (recommendDialog == null) {
                    recommendDialog = DialogUtils2.createDialog(getActivity7(), view, LinearLayout.LayoutParams.MATCH_PARENT,
                            DisplayUtils.dip2px(activity, 460.0f), Gravity.BOTTOM, true, false,
                            R.style.fa_Dorvatia_LiveRoom_Dialog, true);

                    // After a successful follow, shouldReportClose is already false when this
                    // fires, so no close event is reported.
                    recommendDialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));
                    recommendDialog.setOnShowListener(dialog -> onDialogShown(dialog));
                }
                requestRecommend();
            }

            private void onDialogDismissed(DialogInterface dialog) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (shouldReportClose) {
                    reportGuideClose();
                }
            }

            private void onDialogShown(DialogInterface dialog) {
                reportGuideShow();
            }
        }, delay);
    }

    /**
     * Drops the call while a request is in flight. Each callback clears the flag before checking
     * the activity, so a later event can request again even if this result is discarded.
     */
    private void requestRecommend() {
        if (requesting) {
            return;
        }
        requesting = true;
        NewUserFollowProtocol.requestRecommendList(guideFrom, new CountListCallback<NewUserRecommendEntity>() {
            @Override
            public void onCountedPageLoaded(int count, List<NewUserRecommendEntity> list) {
                requesting = false;
                if (isActivityUnavailable()) {
                    return;
                }
                // For example, 5 items refill the list, set the button to "(已选5个）关注", and show the
                // dialog. An empty list only dismisses a dialog that an earlier event left
                // showing.
                if (list != null && list.size() > 0) {
                    recommendList.clear();
                    recommendList.addAll(list);
                    adapter.notifyDataSetChanged();
                    updateFollowButton(recommendList.size());
                    recommendDialog.show();
                } else {
                    // list为空，弹窗自动关闭
                    dismissRecommendDialog();
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                requesting = false;
                if (isActivityUnavailable()) {
                    return;
                }
                //  加载失败，弹窗自动关闭
                dismissRecommendDialog();
            }

            @Override
            public void onNetworkError() {
                requesting = false;
                if (isActivityUnavailable()) {
                    return;
                }
                //  加载失败，弹窗自动关闭
                dismissRecommendDialog();
            }
        });
    }

    /**
     * Shows a cancelable loading dialog and posts the selected ids to followBatch. A non-null
     * success list counts as success; any other result, a failure or a network error ends in
     * onFail, which dismisses the loading dialog and shows a toast.
     */
    private void followSelected(long[] selectedArray) {
        loadingDialog = new LoadingDialogBuilder(activity, 0).setCancelable(true)
                .setCanceledOnTouchOutside(true).show();

        NewUserFollowProtocol.followBatch(selectedArray, new ObjectCallback() {

            @Override
            public void onSuccess(BaseEntity data) {
                handleFollowResult((FollowBatchEntity) data);
            }

            public void handleFollowResult(FollowBatchEntity result) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (result != null && result.getSuccessList() != null) {
                    // This must be set before dismissRecommendDialog below, because the dismiss
                    // listener reads it to skip the close report.
                    shouldReportClose = false; // 用户主动确认关注，不需要上报关闭事件
                    loadingDialog.dismiss();
                    // For example, 3 followed ids give "已关注了3个主播"; an empty success list still
                    // counts as success and shows the generic text.
                    String success = result.getSuccessList().size() > 0
                            ? String.format("已关注了%d个主播", result.getSuccessList().size())
                            : "关注成功";
                    FxToast.show(getContext2(), success);
                    // 关注成功，通知关注列表刷新
                    EventBus.getDefault().post(new FollowChangeEvent(1, 0L));
                    dismissRecommendDialog();
                } else {
                    onFail(-1, "数据异常");
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                loadingDialog.dismiss();
                onFail(-1, "网络错误");
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                loadingDialog.dismiss();
                if (errorCode != null && errorCode == 1111015) {
                    FxToast.show(getContext2(), "关注成功");
                } else {
                    FxToast.show(getContext2(), ErrorMessageHelper.getErrorMessage(true, errorMsg));
                }

            }
        });
    }

    /**
     * Dismisses both dialogs if they are showing and drops the references; with view null, a later
     * event rebuilds the view and dialog through initView.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (recommendDialog != null && recommendDialog.isShowing()) {
            recommendDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        view = null;
        recommendDialog = null;
        loadingDialog = null;
    }

    /**
     * With no selection the user gets a prompt and nothing is sent; otherwise the click report is
     * sent before the follow request, so it records the checked state at confirm time.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_bt_follow) {
            long[] selectedArray = adapter.getSelectedIds();
            if (selectedArray != null && selectedArray.length > 0) {
                reportFollowClick();
                followSelected(selectedArray);
            } else {
                FxToast.show(getContext2(), "请至少选中一个主播");
            }
        }
    }

    /**
     * Entering passes the whole filtered recommendList so the room can page through it. position
     * counts unfiltered items before index, so it matches the item's place in the filtered list;
     * for example, tapping index 3 when item 1 is filtered gives position 2.
     */
    @Override
    public void enterRoom(int index, NewUserRecommendEntity item) {
        MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
        // The whole recommendList is passed, minus rooms that LiveRoomFilterHelper filters, so the
        // room can page through the other recommendations.
        entity.setLiveRoomLists(toRoomListItems(recommendList));
        entity.setCurrentPositionRoom(item.getRoomId());
        int position = 0;
        for (int i = 0; i < index && i < recommendList.size(); i++) {
            if (!LiveRoomFilterHelper.isFiltered(recommendList.get(i).getRoomId())) {
                position++;
            }
        }
        entity.setEnterRoomPosition(position);
        entity.setHasNextPage(false);
        entity.setIsFeatureItem(false);
        entity.setBiCategoryId("flpg_recom");
        entity.setListPageType(getListPageType());
        ApplicationController.enterLiveRoom(activity, entity, "follow_recommand", 0, 1, false, false);
    }

    /**
     * Called by the adapter as the selection changes and after each load; a count of 0 shows plain
     * "关注" and disables the button.
     */
    @Override
    public void updateFollowButton(int selectedSize) {
        followButton.setText(selectedSize > 0 ? String.format("(已选%d个）关注", selectedSize) : "关注");
        followButton.setEnabled(selectedSize > 0);
    }

    /**
     * 关闭推荐弹窗
     */
    private void dismissRecommendDialog() {
        // Does nothing when the activity is gone or the dialog is not showing; any exception from
        // dismiss is caught and printed.
        if (isActivityUnavailable()) {
            return;
        }
        try {
            if (recommendDialog != null && recommendDialog.isShowing()) {
                recommendDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A null input gives an empty list. Rooms that LiveRoomFilterHelper filters are left out, and
     * every item is given the PC room type.
     */
    public static ArrayList<MobileLiveRoomListItemEntity> toRoomListItems(List<NewUserRecommendEntity> dataList) {

        // Input order is kept, which lets enterRoom count filtered items to find the matching
        // position.
        ArrayList<MobileLiveRoomListItemEntity> roomItems = new ArrayList<>();
        if (dataList == null) {
            return roomItems;
        }
        for (NewUserRecommendEntity info : dataList) {
            if (LiveRoomFilterHelper.isFiltered(info.getRoomId())) {
                continue;
            }
            MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
            item.setRoomId(info.getRoomId());
            item.setNickName(info.getNickName());
            item.setKugouId(info.getKugouId());
            item.setRoomType(LiveRoomType.PC);
            roomItems.add(item);

        }
        return roomItems;
    }

    /**
     * Each item adds "roomId,tag;", so two items give "roomId1,tag1;roomId2,tag2;". An exception
     * is printed and the report is skipped.
     */
    private void reportGuideShow() {
        try {
            StringBuilder sb = new StringBuilder();
            for (NewUserRecommendEntity info : recommendList) {
                sb.append(info.getRoomId()).append(",").append(info.getTag()).append(";");
            }
            // 查看弹窗事件
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_newuser_guide_follow_dialog_show.getKey(),
                    "0", sb.toString(), getStatisticsExtra());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same format as the show report, plus a 1 or 0 for each item's checked state, for example
     * "roomId1,tag1,1;".
     */
    private void reportFollowClick() {
        try {
            StringBuilder sb = new StringBuilder();
            for (NewUserRecommendEntity info : recommendList) {
                sb.append(info.getRoomId()).append(",").append(info.getTag()).append(",")
                        .append(info.isChecked() ? "1" : "0").append(";"); // 选中/未选中
            }
            // 确认关注事件
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_newuser_guide_follow_dialog_ok.getKey(),
                    "0", sb.toString(), getStatisticsExtra());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same payload as the show report; it is sent from the dismiss listener only while
     * shouldReportClose is true.
     */
    private void reportGuideClose() {
        try {
            StringBuilder sb = new StringBuilder();
            for (NewUserRecommendEntity info : recommendList) {
                sb.append(info.getRoomId()).append(",").append(info.getTag()).append(";");
            }
            // 关闭弹窗事件
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_newuser_guide_follow_dialog_close.getKey(),
                    "0", sb.toString(), getStatisticsExtra());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps guideFrom as pg_type in a JSON object and puts a backslash before every double quote
     * in the result. If serialization throws, an empty string is returned.
     */
    private String getStatisticsExtra() {
        String extra = "";
        try {
            JsonObject object = new JsonObject();
            object.addProperty("pg_type", guideFrom); // 弹窗来源
            extra = JsonUtils2.toJson(object).replace("\"", "\\\"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * A fixed list-page type passed to the room entity in enterRoom.
     */
    private String getListPageType() {
        return "secondtab";
    }
}
