package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourRankEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongHourRankProtocol;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SongHourRankPanel implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private boolean isViewer;
    private View listContainer;
    private View rankTab;
    private View rankTabCompact;
    private TextView titleText;
    private PopupBuilder tipsPopup;
    private View loadingView;
    private View emptyView;
    private TextView emptyText;
    private SongHourListView rankView;
    private TipListener listener;

    public interface TipListener {
        void onTitleClick();
    }

    public SongHourRankPanel(Activity activity) {
        this(activity, false);
    }

    public SongHourRankPanel(Activity activity, boolean z) {
        this.activity = activity;
        this.isViewer = z;
        initView();
    }

    private void initView() {
        this.rootView = this.activity.getLayoutInflater().inflate(AppResources.LayoutRes.song_hour_rank_panel, null);
        this.listContainer = this.rootView.findViewById(AppResources.IdRes.list_container);
        this.rankTab = this.rootView.findViewById(AppResources.IdRes.rank_tip_anchor);
        this.rankTabCompact = this.rootView.findViewById(AppResources.IdRes.rank_tip_anchor_viewer);
        this.loadingView = this.rootView.findViewById(AppResources.IdRes.loading_view);
        this.emptyView = this.rootView.findViewById(AppResources.IdRes.empty_view);
        this.emptyText = (TextView) this.rootView.findViewById(AppResources.IdRes.empty_text);
        this.rootView.findViewById(AppResources.IdRes.empty_action).setVisibility(View.GONE);
        this.rankView = new SongHourListView(this.activity, this.listContainer, this.isViewer);
        this.titleText = (TextView) this.rootView.findViewById(AppResources.IdRes.title_text);
        int titleColor = this.activity.getResources().getColor(this.isViewer ? NightModeManager.getInstance().isNightMode() ? AppResources.ColorIds.title_night : AppResources.ColorIds.title_viewer : AppResources.ColorIds.title_default);
        this.titleText.setTextColor(titleColor);
        Drawable rightDrawable = this.titleText.getCompoundDrawables()[2];
        if (rightDrawable != null) {
            Drawable newDrawable = DrawableCompat.wrap(rightDrawable);
            DrawableCompat.setTintList(newDrawable, ColorStateList.valueOf(titleColor));
            this.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, newDrawable, null);
        }
        this.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SongHourRankPanel.this.listener != null) {
                    SongHourRankPanel.this.listener.onTitleClick();
                }
            }
        });
        View anchor = this.rankTab;
        if (this.isViewer) {
            this.rankTab.setVisibility(View.GONE);
            this.rankTabCompact.setVisibility(View.VISIBLE);
            anchor = this.rankTabCompact;
        } else {
            this.rankTab.setVisibility(View.VISIBLE);
            this.rankTabCompact.setVisibility(View.GONE);
        }
        final View anchor2 = anchor;
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongHourRankPanel.this.showTips(anchor2);
            }
        });
    }

    public void applyTheme() {
        if (this.titleText != null) {
            int titleColor = this.activity.getResources().getColor(this.isViewer ? NightModeManager.getInstance().isNightMode() ? AppResources.ColorIds.title_night : AppResources.ColorIds.title_viewer : AppResources.ColorIds.title_default);
            this.titleText.setTextColor(titleColor);
            Drawable rightDrawable = this.titleText.getCompoundDrawables()[2];
            if (rightDrawable != null) {
                Drawable newDrawable = DrawableCompat.wrap(rightDrawable);
                DrawableCompat.setTintList(newDrawable, ColorStateList.valueOf(titleColor));
                this.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, newDrawable, null);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    private void showTips(View anchor) {
        if (this.tipsPopup == null) {
            this.tipsPopup = PopupBuilder.builder().setLayout(this.activity, AppResources.LayoutRes.rank_tips_popup, -1, -2).setFocusable(true).build();
            EasyTipsView tv = (EasyTipsView) this.tipsPopup.findView(AppResources.IdRes.tips_view);
            int left = anchor.getLeft();
            int width = anchor.getWidth();
            int offset = DisplayUtils.dip2px(this.activity, 10.0f);
            // Point the tip arrow at the centre of the anchor
            tv.setArrowPosition((left - offset + width / 2) * 1.0f / (DisplayUtils.getScreenWidth((Context) this.activity) - offset * 2));
        }
        this.tipsPopup.show(anchor);
    }

    public void setOnRankClickListener(View.OnClickListener listener2) {
        if (this.rankView != null) {
            this.rankView.setItemClickListener(listener2);
        }
    }

    public void setTipListener(TipListener listener2) {
        this.listener = listener2;
    }

    public void clearTipListener() {
        this.listener = null;
    }

    public void release() {
        clearTipListener();
    }

    public void loadRank(long kugouId) {
        if (this.rankView != null && this.rankView.isEmpty()) {
            showLoading();
        }
        // Start of the current hour
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(12, 0);
        calendar.set(13, 0);
        long last = calendar.getTimeInMillis();
        AppLog.debug("", "当前小时0分0秒 : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last)));
        new SongHourRankProtocol(this.rootView.getContext()).requestRank(kugouId, getRankType(), new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity data) {
                handleResult((SongHourRankEntity) data);
            }

            public void handleResult(SongHourRankEntity data) {
                if (data == null || data.rankList == null || data.rankList.size() == 0) {
                    SongHourRankPanel.this.showEmpty(true);
                    return;
                }
                SongHourRankPanel.this.showList();
                if (SongHourRankPanel.this.rankView != null) {
                    SongHourRankPanel.this.rankView.updateRank(data);
                }
            }

            @Override
            public void onNetworkError() {
                SongHourRankPanel.this.showEmpty(false);
            }

            @Override
            public void onFail(Integer err_code, String err_tips) {
                SongHourRankPanel.this.showEmpty(false);
            }
        });
    }

    /** The rank asked for: 0 the current hour's. */
    protected long getRankType() {
        return 0L;
    }

    public View getRootView() {
        return this.rootView;
    }

    public void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.listContainer.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    public void showList() {
        this.listContainer.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    private void showEmpty(boolean isEmpty) {
        this.emptyView.setVisibility(View.VISIBLE);
        if (isEmpty) {
            this.emptyText.setText(this.activity.getString(AppResources.StringIds.rank_empty));
        } else {
            this.emptyText.setText("");
        }
        this.listContainer.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }
}
