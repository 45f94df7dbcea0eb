/*
 * Shows, in a three-column grid, the custom rockets the current room's host has received, which
 * the tip line labels as this month's, and pages them in from the server. onCreateView builds the
 * view only once and keeps it in rootView, so initViews and initData run on the first creation
 * only. initData starts a first-page refresh through DiyRocketHallPageList. Its callback fills the
 * shared details list, which the adapter and view holders read, and reports each page's count back
 * to ListPageBase. Scrolling to the last row asks for the next page. Tapping an item posts a
 * DiyRocketEvents event once the rocket dialog's resources are loaded, and tapping an avatar
 * passes a viewer entity to a LiveRoomHost activity.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketEvents;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketHallEntity;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketHallEntity.DiyRocketHallDetail;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制火箭历史面板
 */
public class DiyRocketHallFragment extends Fragment {
    /**
     * Kept after the first inflate, so onCreateView returns this same view when the fragment view
     * is recreated, instead of inflating and loading again.
     */
    private View rootView;
    private TextView monthlyTipView;
    private DiyRocketHallPageList pageList;
    private RecyclerView recyclerView;
    private DiyRocketHallAdapter adapter;
    /**
     * The single data list shared by the page list (isDataEmpty, handleResult) and the adapter. A
     * first-page result replaces its contents, and later pages append to it.
     */
    private final List<DiyRocketHallDetail> details = new ArrayList<>();
    /**
     * Created on the first item click and kept, so later clicks reuse its resource state instead
     * of building a new dialog.
     */
    private DiyRocketDialog rocketDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and the data is loaded only when no cached view exists, so a recreated
        // view keeps its list and scroll data without a new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fa_diy_rocket_hall_fragment, container, false);
            initViews();
            initData();
        }
        return rootView;
    }

    private void initViews() {
        rootView.setBackgroundResource(R.drawable.fa_dark_rectlight_gray_bg);
        monthlyTipView = rootView.findViewById(R.id.fa_diy_rocket_hall_monthly_tip_view);
        // 10 is the page size, which loadPage later reads back through getPageSize for the
        // pageSize parameter.
        pageList = new DiyRocketHallPageList(getActivity(), 10);
        pageList.setContentViewId(R.id.fa_diy_rocket_hall_content_container);
        // Content and refresh use the same container.
        pageList.setRefreshViewId(R.id.fa_diy_rocket_hall_content_container);
        pageList.getStateView().setEmptyText("主播暂未收到定制火箭");
        pageList.attach(rootView, 923340312);
        pageList.getStateView().getEmptyView().setBackgroundResource(R.drawable.fa_dark_rectlight_gray_bg);
        pageList.getStateView().getErrorView().setBackgroundResource(R.drawable.fa_dark_rectlight_gray_bg);
        pageList.getStateView().setTextColor(getResources().getColor(R.color.fa_dialog_light_text_color));
        // Three columns, so one page of 10 fills three full rows plus one item.
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getContext(), 3);
        layoutManager.setLogTag("DiyRocketHallFragment");
        recyclerView = (RecyclerView) pageList.getContentView();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new DiyRocketHallAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // There is no paging while the list is empty; the first page comes only from the
                // refresh in initData.
                if (adapter == null || adapter.getItemCount() == 0) {
                    return;
                }
                int totalItemCount = layoutManager.getItemCount();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // The next page is fetched when the last item is visible. With 10 items at
                // positions 0–9, a last visible position of 9 satisfies 9 >= 10 - 1, so a scroll
                // state change loads page 2 if hasMorePages allows it. This check runs on every
                // scroll state change, not only on reaching the end.
                if (totalItemCount >= 1 && lastItemPosition >= totalItemCount - 1) {
                    if (pageList.hasMorePages()) {
                        pageList.loadNextPage(true);
                    }
                }
            }
        });
        // Transparent empty and error icons leave only the text of the state view visible.
        pageList.getStateView().setEmptyIcon(R.drawable.fa_trans);
        pageList.getStateView().setErrorIcon(R.drawable.fa_trans);
    }

    private void initData() {
        monthlyTipView.setText(LiveRoomStateHelper.getRoomNickName() + " 本月收到的定制火箭");
        // refresh(true) leads to requestPage for the first page, whose result clears details
        // before filling it.
        pageList.refresh(true);
    }

    private class DiyRocketHallPageList extends ListPageBase {

        public DiyRocketHallPageList(Activity activity, int pageSize) {
            super(activity, pageSize);
        }

        @Override
        protected boolean isDataEmpty() {
            // ListPageBase uses this to decide whether to show the empty view, so it depends on
            // details having been updated before onLoadSuccess.
            return details.isEmpty();
        }

        @Override
        protected void requestPage(PageRequest request) {
            loadPage(request);
        }

        /**
         * Sends the page number from the request, the configured page size and the current room
         * id. The request is tagged with the host activity's class.
         */
        private void loadPage(final ListPageBase.PageRequest request) {
            HttpClientFactory.newDefaultClient().newRequest()
                    .param("pageNum", request.getPage())
                    .param("pageSize", getPageSize())
                    .tag(getHostActivity().getClass())
                    .param("starKugouId", LiveRoomStateHelper.getRoomId())
                    .requestType(HttpRequestType.DIY_ROCKET_HALL_LIST)
                    .url("https://gateway.example/revenue/specialGift/customRocket/query/listRank")
                    .enqueue(new NetworkCallbacks.ObjectCallback<DiyRocketHallEntity>() {

                        private void handleResult(final DiyRocketHallEntity matchData) {
                            // Once the host is gone, the result is dropped, leaving details and
                            // the adapter untouched.
                            if (isHostDestroyed())
                                return;
                            // Clearing only on the first page makes a refresh replace the list,
                            // while each later page appends to it.
                            if (request.isFirstPage()) {
                                details.clear();
                            }
                            // Counts only this page's items, so a null response or an empty list
                            // reports 0. For example, a page of 7 items reports 7 to
                            // onLoadSuccess.
                            int totalNum = 0;
                            if (matchData != null) {
                                if (matchData.list != null && matchData.list.size() > 0) {
                                    details.addAll(matchData.list);
                                    totalNum = matchData.list.size();
                                }
                            }
                            // The whole set is notified, because a first page may have replaced
                            // every row.
                            adapter.notifyDataSetChanged();
                            onLoadSuccess(totalNum, false, System.currentTimeMillis());
                        }

                        @Override
                        public void onSuccess(DiyRocketHallEntity data) {
                            handleResult(data);
                        }

                        @Override
                        public void onFail(Integer code, String msg) {
                            if (isHostDestroyed())
                                return;
                            // Cache origin, code and message are passed straight through to
                            // ListPageBase.
                            onLoadFail(isFromCache(), code, msg);
                        }

                        @Override
                        public void onNetworkError() {
                            if (isHostDestroyed())
                                return;
                            onLoadNetworkError();
                        }
                    });
        }
    }

    private class DiyRocketHallAdapter extends RecyclerView.Adapter<DiyRocketHallViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull DiyRocketHallViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        @Override
        public DiyRocketHallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public DiyRocketHallViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new DiyRocketHallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_diy_rocket_hall_item, parent, false));
        }

        /**
         * Reads the shared details list by adapter position, so positions match the current order
         * of details.
         */
        public void bindItem(@NonNull DiyRocketHallViewHolder holder, int position) {
            holder.bind(details.get(position));
        }

        @Override
        public int getItemCount() {
            return details.size();
        }
    }

    private class DiyRocketHallViewHolder extends RecyclerView.ViewHolder {
        public ImageView giftIconView;
        public ImageView avatarView;
        public TextView titleView;
        /**
         * The item bound last, which the avatar click reads. It is null for rows that bind
         * cleared.
         */
        private DiyRocketHallDetail detail;

        public DiyRocketHallViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.fa_diy_rocket_hall_item_title_view);
            giftIconView = itemView.findViewById(R.id.fa_diy_rocket_hall_item_icon_view);
            avatarView = itemView.findViewById(R.id.fa_diy_rocket_hall_item_avatar_view);
            ImageView iconStage = itemView.findViewById(R.id.fa_diy_rocket_hall_item_icon_stage);
            // The stage background is applied once per holder, not on every bind.
            ViewBackgroundHelper.applyBackground(DiyRocketHallFragment.this.getContext(), "fa_live_room_diy_rocket_stage", iconStage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in bind. Cleared rows carry a null tag, so clicking them does
                    // nothing.
                    if (v.getTag() instanceof DiyRocketHallDetail) {
                        StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_rocket_showpage_rocketdetail_click.getKey());
                        DiyRocketHallDetail data = (DiyRocketHallDetail) v.getTag();
                        // Items without parts cannot be shown, so the click ends with a toast
                        // instead.
                        if (data == null || data.parts == null || data.parts.size() <= 0) {
                            FxToast.show(getActivity(), "加载失败，请稍后重试");
                            return;
                        }
                        if (rocketDialog == null) {
                            rocketDialog = new DiyRocketDialog(getActivity());
                        }
                        // With resources ready, the event is posted at once. Otherwise it is
                        // posted from the callback after loadResource finishes, using the same
                        // captured item.
                        if (rocketDialog.isResourceReady()) {
                            EventBus2.getDefault().post(DiyRocketEvents.create(3, data));
                        } else {
                            rocketDialog.loadResource(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus2.getDefault().post(DiyRocketEvents.create(3, data));
                                }
                            });
                        }
                    }
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detail == null || detail.user == null) {
                        return;
                    }
                    // Hidden users and users without a positive id only get the hidden-sender
                    // toast, and no viewer card is requested.
                    if (detail.user.isStarVipHide || detail.user.kugouId <= 0) {
                        FxToast.show(getActivity(), "神秘送礼隐身中（星钻俱乐部特权）", 1);
                        return;
                    }
                    // The entity is delivered only when the hosting activity is a LiveRoomHost;
                    // otherwise the click has no effect.
                    MobileViewerEntity viewerEntity = new MobileViewerEntity();
                    viewerEntity.userId = detail.user.userId;
                    viewerEntity.kugouId = detail.user.kugouId;
                    viewerEntity.userLogo = detail.user.userLogo;
                    if (getActivity() instanceof LiveRoomHost) {
                        ((LiveRoomHost) getActivity()).handleMessage(Delegate.createMessageWithObject(700, viewerEntity));
                    }
                }
            });
        }

        public void bind(DiyRocketHallDetail data) {
            // Only items with giftInfo are bound; other rows are cleared. The avatar is loaded only
            // when user is present.
            if (data != null && data.giftInfo != null) {
                // Setting detail and the tag together lets both click listeners act on this item.
                detail = data;
                itemView.setTag(data);
                ImageLoader.with2(giftIconView.getContext())
                        .placeholder(R.drawable.fa_diy_rocket_hall_default_icon)
                        .load(DiyRocketMainDialogDelegate.buildImageUrl(data.giftInfo.giftIcon))
                        .into(giftIconView);
                // The title is the receive count wrapped in fixed text, so a receiveNum of 5 shows
                // "收到5次".
                titleView.setText("收到" + data.receiveNum + "次");
                if (data.user != null) {
                    ImageLoader.with2(avatarView.getContext())
                            .placeholder(R.drawable.fa_live_room_default_avatar)
                            .load(data.user.userLogo).circleCrop().into(avatarView);
                } else {
                    avatarView.setImageResource(R.drawable.fa_live_room_default_avatar);
                }
            } else {
                // Recycled holders are reset fully, so a row without giftInfo shows defaults and
                // ignores clicks.
                detail = null;
                itemView.setTag(null);
                giftIconView.setImageResource(R.drawable.fa_diy_rocket_hall_default_icon);
                titleView.setText("");
                avatarView.setImageResource(R.drawable.fa_live_room_default_avatar);
            }
        }
    }
}
