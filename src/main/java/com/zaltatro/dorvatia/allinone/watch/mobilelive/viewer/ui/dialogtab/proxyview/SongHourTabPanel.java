package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourRankEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongHourRankProtocol;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SongHourTabPanel {
    private Activity activity;
    private View rootView;
    private boolean isViewer;
    private View listView;
    private View tipAnchor;
    private PopupBuilder tipsPopup;
    private View loadingView;
    private View emptyView;
    private TextView emptyText;
    private SongHourListView rankView;

    public SongHourTabPanel(Activity activity) {
        this(activity, false);
    }

    public SongHourTabPanel(Activity activity, boolean z) {
        this.activity = activity;
        this.isViewer = z;
        initViews();
    }

    private void initViews() {
        this.rootView = this.activity.getLayoutInflater().inflate(AppResources.LayoutRes.song_hour_tab_panel, null);
        this.listView = this.rootView.findViewById(AppResources.IdRes.list_container);
        this.tipAnchor = this.rootView.findViewById(AppResources.IdRes.rank_tip_anchor);
        this.rankView = new SongHourListView(this.activity, this.listView, this.isViewer);
        this.listView = this.rootView.findViewById(AppResources.IdRes.list_container);
        this.loadingView = this.rootView.findViewById(AppResources.IdRes.loading_view);
        this.emptyView = this.rootView.findViewById(AppResources.IdRes.empty_view);
        this.emptyText = (TextView) this.rootView.findViewById(AppResources.IdRes.empty_text);
        this.rootView.findViewById(AppResources.IdRes.rank_tip_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongHourTabPanel.this.showTips();
            }
        });
    }

    private void showTips() {
        if (this.tipsPopup == null) {
            this.tipsPopup = PopupBuilder.builder().setLayout(this.activity, AppResources.LayoutRes.rank_tips_popup, -1, -2).setFocusable(true).build();
            EasyTipsView tv = (EasyTipsView) this.tipsPopup.findView(AppResources.IdRes.tips_view);
            int left = this.tipAnchor.getLeft();
            int width = this.tipAnchor.getWidth();
            int offset = DisplayUtils.dip2px(this.activity, 10.0f);
            // Point the tip arrow at the centre of the anchor
            tv.setArrowPosition((left - offset + width / 2) * 1.0f / (DisplayUtils.getScreenWidth((Context) this.activity) - offset * 2));
        }
        this.tipsPopup.show(this.tipAnchor);
    }

    public void setOnRankClickListener(View.OnClickListener listener) {
        if (this.rankView != null) {
            this.rankView.setItemClickListener(listener);
        }
    }

    public void loadRank(long kugouId) {
        if (this.rankView != null && this.rankView.isEmpty()) {
            showLoading();
        }
        // Start of the previous hour
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(12, 0);
        calendar.set(13, 0);
        long last = calendar.getTimeInMillis() - 3600000L;
        AppLog.debug("", "" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last)));
        new SongHourRankProtocol(this.rootView.getContext()).requestRank(kugouId, 1L, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity data) {
                handleResult((SongHourRankEntity) data);
            }

            public void handleResult(SongHourRankEntity data) {
                if (data == null || data.rankList == null || data.rankList.size() == 0) {
                    SongHourTabPanel.this.showEmpty(true);
                    return;
                }
                SongHourTabPanel.this.showList();
                if (SongHourTabPanel.this.rankView != null) {
                    SongHourTabPanel.this.rankView.updateRank(data);
                }
            }

            @Override
            public void onNetworkError() {
                SongHourTabPanel.this.showEmpty(false);
            }

            @Override
            public void onFail(Integer err_code, String err_tips) {
                SongHourTabPanel.this.showEmpty(false);
            }
        });
    }

    public void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    public void showList() {
        this.listView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    private void showEmpty(boolean z) {
        this.emptyView.setVisibility(View.VISIBLE);
        if (z) {
            this.emptyText.setText(this.activity.getString(AppResources.StringIds.rank_empty));
        } else {
            this.emptyText.setText("");
        }
        this.listView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }

    public View getRootView() {
        return this.rootView;
    }
}
