package com.zaltatro.android.kuqun.kuqunchat.connecttip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ChatStateListener;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.service.a.b.push.PushStats;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConnectTipPresenter implements ChatStateListener {
    private View container;
    private TextView tipText;
    private ImageView tipIcon;
    private boolean tipHidden;

    public void refreshConnectTip(BaseFragment fragment) {
        Observable.just("").map(
                new Func1<String, Integer>() {

                    @Override
                    public Integer call(String s) {
                        return PushStats.getOnlineCount();
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {

                    @Override
                    public void onNext(Integer param) {
                        showConnectError(fragment, param != null ? param : 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        KgLog.logThrowable("tracelog", e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void bindViews(BaseFragment fragment) {
        if (fragment.getView() == null || !fragment.isAlive()) {
            return;
        }
        if (tipText == null || tipIcon == null) {
            container = fragment.getView().findViewById(KuqunResources.id.kuqun_connect_tip);
            if (container == null)
                return;
            tipText = (TextView) container.findViewById(KuqunResources.id.kuqun_connect_tip_text);
            tipIcon = (ImageView) container.findViewById(KuqunResources.id.kuqun_connect_tip_icon);
        }
    }

    private void showConnectError(BaseFragment fragment, int status) {
        if (fragment.getView() == null || !fragment.isAlive()) {
            return;
        }

        bindViews(fragment);
        if (tipText == null || tipIcon == null) {
            return;
        }

        if (status == 1 || status == 2 || status == 3 || status == 4) {
            this.tipText.setText("无法连接聊天服务，可能网络连接不可用");
            this.tipIcon.setVisibility(View.VISIBLE);
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.showTip("");
                }
            });
            this.container.setVisibility(View.VISIBLE);
            return;
        } else if (status == 5) {
            this.tipText.setText("无法连接聊天服务，可能收不到聊天消息");
            this.tipIcon.setVisibility(View.VISIBLE);
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.showTip("");
                }
            });
            this.container.setVisibility(View.VISIBLE);
            return;
        }
        updateTipVisibility();
    }

    private void updateTipVisibility() {
        int connSize = GroupStatusManager.getInstance().getPendingCount();
        if (connSize > 0 && this.container.getVisibility() == View.VISIBLE) {
            AppContext.showTip("");
            this.tipHidden = false;
        }
        if (connSize < 0 && !this.tipHidden) {
            this.tipText.setText("连麦申请服务不可用。点击隐藏本提示");
            this.tipIcon.setVisibility(View.VISIBLE);
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.showTip("");
                    ConnectTipPresenter.this.tipHidden = true;
                    ConnectTipPresenter.this.container.setVisibility(View.GONE);
                }
            });
            this.container.setVisibility(View.VISIBLE);
            return;
        }
        this.container.setVisibility(View.GONE);
    }

    @Override
    public void onLayoutChanged(int width, int height) {
        this.tipHidden = false;
    }

    @Override
    public void onReleased() {

    }
}
