package com.zaltatro.android.kuqun.manager;

import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.manager.chatsetting.ChatLimitDialog;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JoinModeDialog extends ChatLimitDialog {

    private Subscription subscription;

    public JoinModeDialog(final DelegateFragment fragment, final int groupId, final int selectedType) {
        super(fragment.getHostContext(), selectedType);
        getContentView().findViewById(R.id.kuqun_settings_chat_limit_tip).setVisibility(View.GONE);
        setCallback(new OnLimitSelectedListener() {
            @Override
            public void onLimitSelected(final int type) {
                fragment.showProgressDialog();
                subscription = Observable.just(null)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Object, KuqunNetResult>() {
                            @Override
                            public KuqunNetResult call(Object o) {
                                return new JoinModeRequest().submitJoinMode(groupId, "", "", type);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<KuqunNetResult>() {
                            @Override
                            public void call(KuqunNetResult result) {
                                fragment.dismissProgressDialog();
                                if (result != null) {
                                    if (result.status == 1) {
                                        if(GroupStatusManager.hasInstance()){
                                            GroupStatusManager.getInstance().getGroupInfo().inMode = type;
                                        }
                                        setSelectedType(type);
                                        AppContext.showToast("");
                                        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15677)
                                                .setExtra(type == 0 ? "主播审核申请" : ""));
                                        dismiss();
                                    } else {
                                        if (result.errcode == 0) {
                                            AppContext.showToast("");
                                        } else {
                                            KuqunUtilsCommon.showKuqunErrorToast(result.errcode);
                                        }
                                    }
                                } else {
                                    AppContext.showToast("");
                                }
                            }
                        }, new ErrorLoggingAction());
            }
        });
    }

    @Override
    protected void initItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        items.add(new ChatLimitItem("主播审核申请", 0));
        items.add(new ChatLimitItem("无需审核，申请后自动加入", 3));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (subscription != null && subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}
