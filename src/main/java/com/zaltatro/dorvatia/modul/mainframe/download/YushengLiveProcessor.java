/*
 * Fetches the user's related rooms on an IO thread and, on the main thread, requires exactly one
 * room with type 1, which it passes on through proceed. Each failed check shows a toast, which
 * dismisses the loading dialog, and stops the step without proceeding. Non-1 room types go to
 * handleRoomStatus, which picks a message from the type and status.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.entity.RoomGroupBean;
import com.zaltatro.android.kuqun.main.entity.RoomListData;
import com.zaltatro.android.kuqun.main.mykuqun.service.MyKuqunRelatedService;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class YushengLiveProcessor extends BaseProcessor {

    YushengLiveProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);

        queryMyLiveRoom();
    }

    @Override
    protected String getProcessorName() {
        return "YushengLiveProcessor";
    }

    private void queryMyLiveRoom() {
        showLoadingDialog(R.string.dialog_check_user_status);

        // The user id is read on the calling thread before the work moves to the IO thread.
        long userId = SessionState.getUserId();

        Observable.create(new Observable.OnSubscribe<RoomListData>() {
            @Override
            public void call(Subscriber<? super RoomListData> subscriber) {
                MyKuqunRelatedService service = new MyKuqunRelatedService();
                // This blocking fetch runs on the IO scheduler, and its result, null included, is
                // emitted to the main-thread action.
                RoomListData list = service.fetchRelated(userId);
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RoomListData>() {
                    @Override
                    public void call(RoomListData t) {
                        handleRoomList(t);
                    }

                    public void handleRoomList(RoomListData t) {
                        if (isCanceled()) {
                            return;
                        }
                        // totalCount must be exactly 1. For example, 0 or 2 shows the server title
                        // when it is non-empty and the default message otherwise.
                        if (t == null || t.totalCount != 1) {
                            String errorMsg = "网络异常，请稍后再试";
                            if (t != null && (!TextUtils.isEmpty(t.title))) {
                                errorMsg = t.title;
                            }
                            showToast(errorMsg);
                            return;
                        }

                        if (t.groups == null || t.groups.size() == 0) {
                            showToast("请先申请直播");
                            return;
                        }

                        // More than one room stops the step rather than choosing one.
                        if (t.groups.size() > 1) {
                            showToast("该账号有多于一个直播间，请到鱼声APP点击开播进行处理");
                            return;
                        }

                        RoomGroupBean roomGroupBean = t.groups.get(0);

                        if (roomGroupBean == null) {
                            showToast("网络异常，请稍后再试");
                            return;
                        }

                        // Type 1 is the only type that proceeds; every other type gets a message
                        // from handleRoomStatus.
                        if (roomGroupBean.type != 1) {
                            handleRoomStatus(roomGroupBean.type, roomGroupBean);
                            return;
                        }
                        proceed(roomGroupBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        // A failed fetch shows a generic service error and does not proceed.
                        showToast("服务异常，请稍后再试");
                    }
                });
    }

    private void handleRoomStatus(int type, RoomGroupBean group) {
        // Type 2 with status 4 gets its own message, and any other status under type 2 gets a
        // general status message.
        if (type == 2) {
            if (group.status == 4) {
                showToast("你的开播申请等待公会审核中");
            } else {
                showToast("你的直播间状态异常，请联系客服处理");
            }

        } else if (type == -1) {//黑名单
            // Type -1 shows the room's description, or a string resource when the description is
            // empty.
            showToast(TextUtils.isEmpty(group.description)?
                    StringUtils2.getString(R.string.kuqun_mygroup_black_house):
                    group.description);
        } else {
            // Any other type shows a message with the type appended; for example, type 3 ends in
            // "3".
            showToast("请联系客服处理，直播间状态错误：" + type);
        }
    }

    private void showToast(String s) {
        dismissLoadingDialog();
        FxToast.show((Context) activity, (CharSequence) s, 0);
    }
}
