/*
 * Turns nameplate actions for one group into asynchronous protocol requests and reports each
 * outcome as a NameplateEvent on the default EventBus. Each public action hands its Observable to
 * dispatch with a numeric type: 1 for rename, 2 for wear and 3 for remove. dispatch runs the
 * request on the io scheduler and switches to the main thread. There it asks the listener to
 * refresh if its dialog is showing, then posts a success or failure event tagged with that type
 * and the group id. All subscriptions sit in one SubscriptionManager, so release() clears them and
 * drops the listener together.
 */
package com.zaltatro.android.kuqun.nameplate;

import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class NameplatePresenter {


    /**
     * Optional UI callback that may be null before setListener or after release, which is why
     * dispatch checks it on every result.
     */
    private NameplateListener listener;

    private int groupId;

    /**
     * Holds every subscription made by dispatch so release() can clear them in one call.
     */
    private SubscriptionManager nameplateManager = SubscriptionManager.create();

    public NameplatePresenter(int groupId) {
        this.groupId = groupId;
    }

    public void setListener(NameplateListener listener) {
        this.listener = listener;
    }

    /**
     * Detaches the presenter: once the listener is null, the map step in dispatch skips the
     * refresh for any result that still arrives.
     */
    public void release() {
        listener = null;
        nameplateManager.clear();
    }


    public void wearNameplate(int plateId) {
        // The empty name goes with type 2 because publish reads the name only for type 1.
        dispatch(KuqunNameplateProtocol.getNameplateInfo(plateId), "", 2);
    }


    public void removeNameplate(int id) {
        dispatch(KuqunNameplateProtocol.checkNameplateStatus(id), "", 3);
    }

    public void renameNameplate(int plateId, final String name) {
        // Type 1 is the only type whose success writes the submitted name into the result data,
        // and the only one whose failure may carry a server message.
        dispatch(KuqunNameplateProtocol.createNameplate(plateId, name), name, 1);
    }

    /**
     * type selects how publish builds the event and is copied into it so subscribers can tell the
     * actions apart; name matters only when type is 1.
     */
    private void dispatch(Observable<KuqunNameplateProtocol.NameplateResult> observable, final String name, final int type) {

        nameplateManager.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<KuqunNameplateProtocol.NameplateResult, KuqunNameplateProtocol.NameplateResult>() {

            @Override
            public KuqunNameplateProtocol.NameplateResult call(KuqunNameplateProtocol.NameplateResult result) {
                // This step runs after the switch to AndroidSchedulers.mainThread(), and
                // release() can null the listener, so it is checked on each call.
                if (listener != null && listener.isDialogShowing()) {
                    listener.onPlateRefresh();
                }
                return result;
            }
        }).subscribe(new Subscriber<KuqunNameplateProtocol.NameplateResult>() {

            @Override
            public void onNext(KuqunNameplateProtocol.NameplateResult nameplateResult) {
                publish(nameplateResult);
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors raised by the request never reach publish, so they always post a failure
                // event with no data or message.
                NameplateEvent event = new NameplateEvent(type, groupId);
                event.setSuccess(false);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onCompleted() {

            }

            public void publish(KuqunNameplateProtocol.NameplateResult result) {
                NameplateEvent event = new NameplateEvent(type, groupId);
                // A null result, or one not marked net-succeeded, falls to the failure branch
                // below.
                if (result != null && result.isNetSucceed()) {
                    if (type == 1) {
                        // The server reply may lack data, so a fresh object is created to carry
                        // the name to subscribers.
                        if (result.data == null) {
                            result.data = new KuqunNameplateProtocol.NameplateResult.NameplateData();
                        }
                        // 重命名时把提交的名字写入结果
                        result.data.name = name;
                    }
                    event.setSuccess(true);
                    event.setData(result.data);
                } else {
                    event.setSuccess(false);
                    // Server text is forwarded only for rename failures whose errcode passes
                    // isKnownErrorCode and whose error string is non-empty. For example, errcode
                    // 3041 with a message on rename sets that message, while the same reply on
                    // wear (type 2) posts a bare failure.
                    if (type == 1
                            && result != null
                            && isKnownErrorCode(result.errcode)
                            && !TextUtils.isEmpty(result.error)) {
                        event.setMessage(result.error);
                    }
                }
                EventBus.getDefault().post(event);
            }
        }));
    }

    /**
     * Fixed set of errcodes whose server message publish passes through to the event.
     */
    private boolean isKnownErrorCode(int errcode) {
        return errcode == 14201
                || errcode == 14202
                || errcode == 14207
                || errcode == 3041;
    }
}
