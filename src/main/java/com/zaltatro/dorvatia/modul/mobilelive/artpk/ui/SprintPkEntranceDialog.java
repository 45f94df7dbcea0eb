package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.common.widget.MaxHeightScrollView;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.SprintPkStartState;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

import org.apache.http.message.BasicHeader;

/**
 * 冲刺PK入口弹窗
 */
public class SprintPkEntranceDialog extends BaseViewerPanel implements View.OnClickListener {

    /**
     * 主体布局
     */
    private View mainLayout;
    /**
     * 菊花加载布局
     */
    private View loadingLayout;
    /**
     * 刷新布局
     */
    private View refreshLayout;
    /**
     * 状态、描述
     */
    private TextView descView;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 开始按钮
     */
    private TextView startButton;
    /**
     * 限高滚动布局
     */
    private MaxHeightScrollView scrollView;

    public SprintPkEntranceDialog(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    protected View getContentView() {
        return this.view;
    }

    /**
     * 显示PK入口
     */
    public void show() {
        if (view == null) {
            view = LayoutInflater.from(getContext2()).inflate(R.layout.fx_mobile_liveroom_star_sprint_pk_entrance, null);
            initViews();
            createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        requestStatus();
        if (dialog != null) {
            dialog.show();
        }
    }

    private void initViews() {
        if (view == null) {
            return;
        }
        mainLayout = view.findViewById(R.id.fx_sprint_pk_entrance_main_layout);
        scrollView = view.findViewById(R.id.fx_sprint_pk_scroolView);
        int height = ScreenUtils.getScreenHeight(getContext2());
        float percent = height * 0.7f;
        float padding = ScreenUtils.dp2px(getContext2(), 180);
        int max = (int) (percent - padding);
        if (height > 0) {
            scrollView.setMaxHeight(Math.max(max, ScreenUtils.dp2px(getContext2(), 250)));
        }

        loadingLayout = view.findViewById(R.id.fa_common_loading_layout);
        refreshLayout = view.findViewById(R.id.fa_common_refresh_layout);
        TextView body = refreshLayout.findViewById(R.id.fa_common_refresh_text);
        if (body != null) {
            body.setText("");
        }
        descView = view.findViewById(R.id.fx_sprint_pk_entrance_desc);
        titleView = view.findViewById(R.id.fx_sprint_pk_entrance_title);
        startButton = view.findViewById(R.id.fx_sprint_pk_entrance_start);
        View closeButton = view.findViewById(R.id.fx_sprint_pk_entrance_close);
        closeButton.setOnClickListener(this);
        refreshLayout.findViewById(R.id.fa_common_refresh_retry_text).setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    public void showLoading() {
        mainLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void showRetry() {
        refreshLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    public void showContent() {
        refreshLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    public void bindState(SprintPkStartState state) {
        if (state == null) {
            startButton.setText("");
            startButton.setEnabled(false);
            return;
        }
        StringBuilder rule = new StringBuilder();
        if (state.ruleData != null) {
            titleView.setText(state.ruleData.title);
            if (state.ruleData.ruleList != null) {
                int size = state.ruleData.ruleList.size();
                for (int i = 0; i < size; i++) {
                    String r = state.ruleData.ruleList.get(i);
                    if (r != null) {
                        rule.append(r);
                        if (i != size - 1) {
                            rule.append("\n");
                        }
                    }
                }
            }
        }
        descView.setText(rule.toString());
        if (state.startStatus != 0) {
            startButton.setEnabled(false);
        } else {
            startButton.setEnabled(true);
        }
        startButton.setText(state.message);
    }

    /**
     * 获取冲刺PK开始状态
     */
    public void requestStatus() {
        showLoading();
        HttpClientFactory.newDefaultClient()
                .setUrl("https://live.service.example/platform_middle_ceremony/common/pk_start_status")
                .setConfigKey(HttpRequestType.PK_START_STATUS)
                .addHeader(new BasicHeader("appid", String.valueOf(AppFacade.getAppId())))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .addHeader(new BasicHeader("kgid", String.valueOf(SessionState.getUserId())))
                .addParam("token", SessionState.getUserToken())
                .addParam("", Long.valueOf(SessionState.getUserId()))
                .addParam("", String.valueOf(AppFacade.getLiveSourceId()))
                .addParam("appid", Integer.valueOf(AppFacade.getAppId()))
                .build()
                .enqueue(new ResponseCallback<SprintPkStartState>() {
            public void applyState(SprintPkStartState state) {
                if (isActivityUnavailable()) {
                    return;
                }
                bindState(state);
                showContent();
            }

            @Override
            public void onSuccess(SprintPkStartState data) {
                applyState(data);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                showRetry();
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                showRetry();
            }
        });
    }

    /**
     * 发起PK
     */
    public void startPk() {
        sendMessage(createMessage(12131));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fx_sprint_pk_entrance_start) {
            startPk();
        } else if (i == R.id.fa_common_refresh_retry_text) {
            requestStatus();
        } else if (i == R.id.fx_sprint_pk_entrance_close) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
