/*
 * Keeps the rival search history and runs the rival search request for the invite PK screen.
 * loadHistory reads a JSON array of strings from KuqunPreference into an in-memory list;
 * addHistory, removeHistory and clearHistory change that list, write it back and report it through
 * HistoryListener, and they do nothing until loadHistory has run. requestInvite runs searchRival
 * on an io thread, parses its reply into an entity there, and on the main thread hands that
 * entity, or null on a failed status, to the listener while the fragment is still alive. A
 * requesting flag keeps a second search from starting while one is running.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.KuqunInviteAnchorEntity;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.KuqunInviteAnchorResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunPkProtocolManager;
import com.zaltatro.common.widget.ProgressDialogView;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InviteHistoryManager {

    /**
     * Weak, so a pending search does not keep the fragment alive; a reply arriving after the
     * fragment is gone is dropped.
     */
    private WeakReference<DelegateFragment> fragmentRef;

    private Context context;
    private HistoryListener callback;
    /**
     * Null until loadHistory runs; after that it is the list handed to the listener, newest entry
     * first.
     */
    private List<String> history;
    private boolean requesting;
    protected ProgressDialogView progressDialog;

    public InviteHistoryManager(DelegateFragment fragment, HistoryListener callback) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.context = fragment.getHostContext();
        this.callback = callback;
    }

    public void requestInvite(final int mode, final int groupId, final int userId) {

        // A call made while a search is in flight is dropped, not queued.
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress();
        Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, KuqunInviteAnchorResult>() {
            @Override
            public KuqunInviteAnchorResult call(Object o) {
                // Runs on the io thread; the reply's status, message and error code are copied and
                // its result string is parsed as an entity.
                EmotionResult emotion = KuqunPkProtocolManager.searchRival(mode, groupId, userId);
                KuqunInviteAnchorResult result = new KuqunInviteAnchorResult();
                result.status = emotion.status;
                result.error = emotion.errorMsg;
                result.errcode = emotion.errcode;
                result.entity = JsonUtils2.fromJson(emotion.resultStr, KuqunInviteAnchorEntity.class);
                return result;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On an error the flag and loading dialog are reset here, then the error is passed
                // to ErrorLoggingAction.
                requesting = false;
                dismissProgress();
            }
        })
                .subscribe(new Action1() {
            @Override
            public void call(Object o) {
                final KuqunInviteAnchorResult result = (KuqunInviteAnchorResult) o;

                // Reset before the fragment check, so a new search is possible even if this reply
                // is dropped.
                requesting = false;
                dismissProgress();

                DelegateFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
                if (fragment != null && fragment.isAlive()) {
                    if (result == null) {
                        return;
                    }
                    // Any status other than 1 shows a toast, the server message when present, and
                    // tells the listener with a null entity.
                    if (result.status != 1) {
                        if (!TextUtils.isEmpty(result.error)) {
                            KuqunUtils.showToast(result.error);
                        } else {
                            KuqunUtils.showToast("网络异常，请稍后重试");
                        }
                        if (callback != null) {
                            callback.onInviteEntity(null);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onInviteEntity(result.entity);
                    }
                }
            }
        }, new ErrorLoggingAction());
    }

    public List<String> loadHistory() {
        // An empty stored value yields an empty list, which is what clearHistory leaves behind.
        String json = KuqunPreference.getInvitePkSearchHistory();
        List<String> history = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    history.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The returned list is also the one the add, remove and clear methods change.
        this.history = history;
        return history;
    }

    public void addHistory(String tag) {
        if (history == null) {
            return;
        }
        // Tags longer than 20 characters are neither added nor removed.
        if (tag.length() > 20) {
            return;
        }
        // A repeated tag is removed first and then put at the front, so it appears once and counts
        // as the newest.
        if (history.contains(tag)) {
            history.remove(tag);
        }
        history.add(0, tag);

        // Keeps at most five entries: a sixth insert pushes the list to 6 and drops index 5, the
        // oldest.
        if (history.size() == 6) {
            history.remove(5);
        }
        // The whole list is rewritten to the preference after every change, newest first.
        JSONArray array = new JSONArray();
        for (String tag2 : history) {
            array.put(tag2);
        }
        KuqunPreference.setInvitePkSearchHistory(array.toString());
        if (callback != null) {
            callback.onHistoryChanged(history);
        }
    }

    public void removeHistory(String tag) {
        if (history == null) {
            return;
        }
        // Same 20-character limit as addHistory, so a tag too long to add is also never removed
        // here.
        if (tag.length() > 20) {
            return;
        }
        if (history.contains(tag)) {
            history.remove(tag);
        }
        JSONArray array = new JSONArray();
        for (String tag2 : history) {
            array.put(tag2);
        }
        KuqunPreference.setInvitePkSearchHistory(array.toString());
        if (callback != null) {
            callback.onHistoryChanged(history);
        }
    }

    public void clearHistory() {
        // Does nothing before loadHistory has run or when there is no context.
        if (history == null || context == null) {
            return;
        }
        history.clear();
        // Storing an empty string makes the next loadHistory return an empty list.
        KuqunPreference.setInvitePkSearchHistory("");

        if (callback != null) {
            callback.onHistoryChanged(history);
        }
    }

    public void showProgress() {
        if (context == null) {
            return;
        }
        // The dialog is built once with touch-outside off and the loading text, and later calls
        // only show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogView(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setLoadingText(context.getString(KuqunResources.StringRes.kuqun_loading));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // An exception from dismiss is printed rather than thrown, so the request callbacks finish
        // normally.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * onHistoryChanged receives the live history list itself, and onInviteEntity receives null
     * when the search reply had a failed status.
     */
    public interface HistoryListener {
        void onHistoryChanged(List<String> history);

        void onInviteEntity(KuqunInviteAnchorEntity entity);
    }
}
