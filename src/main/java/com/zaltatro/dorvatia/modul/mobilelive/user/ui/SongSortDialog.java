package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.SongSortEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DialogFragmentEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongSortProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;

import java.util.ArrayList;
import java.util.List;

public class SongSortDialog extends BaseViewerPanel implements View.OnClickListener {
    private View rootView;
    private LinearLayout filterLayout;
    private List<SortItem> items;
    private boolean reopenOnDismiss;

    public SongSortDialog(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    public void showWithSort(int orderType) {
        initItems();
        if (dialog == null) {
            dialog = createDialog(-1, DisplayUtils.dip2px(getContext2(), 415.0f), true);
        }
        if (filterLayout != null) {
            for (int i = 0; i < items.size(); i++) {
                filterLayout.getChildAt(i).setSelected(items.get(i).sortType == orderType);
            }
        }
        dialog.show();
    }

    private void initItems() {
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext2());
            rootView = inflater.inflate(R.layout.fa_song_preset_sort_dialog, null);
            filterLayout = rootView.findViewById(R.id.fa_song_filter_ll);
            items = new ArrayList<>();
            items.add(new SortItem("", R.drawable.fa_liveroom_icon_sort1_selector, 0));
            items.add(new SortItem("演唱次数从多到少排序", R.drawable.fa_liveroom_icon_sort2_selector, 1));
            items.add(new SortItem("演唱次数从少到多排序", R.drawable.fa_liveroom_icon_sort3_selector, 2));
            items.add(new SortItem("价格从高到低排序", R.drawable.fa_liveroom_icon_sort4_selector, 3));
            items.add(new SortItem("价格从低到高排序", R.drawable.fa_liveroom_icon_sort5_selector, 4));
            items.add(new SortItem("添加时间从新到旧排序", R.drawable.fa_liveroom_icon_sort6_selector, 5));
            items.add(new SortItem("添加时间从旧到新排序", R.drawable.fa_liveroom_icon_sort7_selector, 6));
            items.add(new SortItem("", R.drawable.fa_liveroom_icon_sort8_selector, 7));
            for (int i = 0; i < items.size(); i++) {
                View item = createItemView(items.get(i), inflater);
                item.setTag(i);
                filterLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext2(), 45.0f)));
                item.setOnClickListener(this);
            }
        }
    }

    private View createItemView(SortItem item, LayoutInflater inflater) {
        TextView view = (TextView) inflater.inflate(R.layout.fa_song_preset_filter_pop_item, null);
        view.setText(item.text);
        view.setCompoundDrawablesWithIntrinsicBounds(item.iconRes,
                0,
                R.drawable.fa_liveroom_iconselect_selector,
                0);
        return view;
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        if (items == null || tag == null) {
            return;
        }
        final SortItem item = items.get(tag);
        if (item == null) {
            return;
        }
        //排序类型7不请求服务端，直接通知
        if (item.sortType == 7) {
            dismiss();
            EventBus2.getInstance().post(new SongSortEvent(item.sortType));
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_4974_room_music_rankchange_choose_event.getKey(), String.valueOf(MobileLiveStaticCache.getBeginKugouId()), String.valueOf(item.sortType + 1));
            return;
        }
        new SongSortProtocol(v.getContext()).request(MobileLiveStaticCache.getBeginKugouId(), MobileLiveStaticCache.getRoomId5(), item.sortType, new BaseStringCallback() {

            @Override
            public void onSuccess(String str) {
                dismiss();
                FxToast.show(getContext2(), "" + item.text, 0);
                EventBus2.getInstance().post(new SongSortEvent(item.sortType));
                String event = FAStatisticsKey.fx_4974_room_music_rankchange_choose_event.getKey();
                StatisticsEvents.onEvent(getContext2(), event,
                        String.valueOf(MobileLiveStaticCache.getBeginKugouId()),
                        String.valueOf(item.sortType + 1));
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                FxToast.show(getContext2(), TextUtils.isEmpty(errorMessage) ? "" : errorMessage, 0);
            }

            @Override
            public void onNetworkError() {
                FxToast.show(getContext2(), "", 0);
            }
        });
    }

    private class SortItem {
        public String text;
        public int iconRes;
        public int sortType;

        public SortItem(String text, int iconRes, int id) {
            this.text = text;
            this.iconRes = iconRes;
            this.sortType = id;
        }
    }

    /** The page the panel would reopen on is still there. */
    private boolean canReopen() {
        return !isActivityUnavailable();
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        if (getViewerHelper() != null && reopenOnDismiss) {
            if (canReopen()) {
                getViewerHelper().resetPanels();
                getViewerHelper().showPanel(4);
            }
        }
        EventBus2.getInstance().post(new DialogFragmentEvent(dialog));
        LiveRoomInOneStaticCache.dialogClassNames.add(getClass().getName());
    }
}
