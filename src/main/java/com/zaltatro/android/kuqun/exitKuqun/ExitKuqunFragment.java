/*
 * Shows the members of a group in a grid with an exit button, and runs the member load and the
 * exit request off the main thread. onViewCreated reads the ids and nickname from the arguments
 * and posts MSG_LOAD_MEMBERS to ExitHandler, which runs on the work looper. ExitHandler fetches
 * the members, drops the current user and passes the list to ResultHandler, which fills the grid
 * and the count label. A click posts MSG_EXIT; the worker sends the request and replies with code
 * 3 (success, which posts a CountEvent) or code 2 (failure, which shows a toast). Both handlers
 * hold the fragment weakly, and their queues are cleared in onDestroyView.
 */
package com.zaltatro.android.kuqun.exitKuqun;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.adapter.MemberAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.CountEvent;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupMemberListProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.storage.StoragePaths;
import com.zaltatro.common.msgcenter.storage.KuqunMsgStore;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

@PageInfoAnnotation(id = 154342712)
public class ExitKuqunFragment extends DelegateFragment implements View.OnClickListener {


    /**
     * Left at 0 when the fragment has no arguments, and set to -1 when the bundle lacks the
     * "memid" key. It is used both to remove the user from the list and as the exit request's
     * member argument.
     */
    private long memberId;
    private String nickname;
    private int groupId;
    private MemberAdapter adapter;
    private Button okButton;
    private GridView gridView;
    private TextView countText;

    private ExitHandler uiHandler;
    private ResultHandler resultHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(KuqunResources.LayoutRes.kuqun_exit_fragment, container,
                false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        getTitleDelegate().setTitle(getString(KuqunResources.StringRes.kuqun_exit_title));
        // Must run before MSG_LOAD_MEMBERS is sent below, because ExitHandler reads groupId and
        // memberId from these fields when it handles that message.
        initArguments();
        gridView = (GridView) view.findViewById(KuqunResources.IdRes.kuqun_exit_member_grid);
        gridView.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        okButton = (Button) findViewById(KuqunResources.IdRes.kuqun_exit_button);
        okButton.setOnClickListener(this);

        countText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_exit_member_count);

        String imagesDir = StoragePaths.imagesDir;
        adapter = new MemberAdapter(this);
        gridView.setAdapter(adapter);
        // The grid is bound with an empty list first; the real rows arrive later through
        // updateMemberList once the worker replies.
        adapter.setData(Collections.<KuQunMember>emptyList());

        // ExitHandler runs on the work looper so the blocking network calls stay off this thread.
        // ResultHandler is built without a looper, so it binds to the looper of the thread running
        // onViewCreated, and that is where it updates the views.
        uiHandler = new ExitHandler(this, getWorkLooper());
        resultHandler = new ResultHandler(this);
        uiHandler.sendEmptyMessage(ExitHandler.MSG_LOAD_MEMBERS);
    }

    public int getGroupId() {
        return groupId;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * If the bundle is present, a missing key gives -1 for either id and an empty nickname. If
     * there is no bundle at all, the fields stay at 0 and null.
     */
    private void initArguments() {
        if (getArguments() == null) {
            return;
        }
        Bundle extras = getArguments();
        memberId = extras.getLong("memid", -1L);
        nickname = extras.getString("nickname", "");
        groupId = extras.getInt("grouid", -1);
    }

    /**
     * Worker-side handler. Its codes are plain static ints compared with msg.what. MSG_EXIT shares
     * the value 2 with ResultHandler's failure code, but the two handlers never receive each
     * other's messages.
     */
    private static class ExitHandler extends Handler {
        public static int MSG_LOAD_MEMBERS = 1;
        public static int MSG_EXIT = 2;

        private WeakReference<ExitKuqunFragment> fragmentRef;

        public ExitHandler(ExitKuqunFragment fragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference<ExitKuqunFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ExitKuqunFragment fragment = fragmentRef.get();

            // Because the reference is weak, a finished fragment can be collected. A cleared
            // reference or a fragment that is no longer alive makes the worker drop the message.
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            if (msg.what == MSG_LOAD_MEMBERS) {
                int groupId = fragment.getGroupId();
                long memberId = fragment.getMemberId();
                GroupMemberListProtocol protocol = new GroupMemberListProtocol();
                // This call runs synchronously on the work looper's thread.
                ArrayList<KuQunMember> members = protocol.getMembers(groupId);
                removeSelfFromList(memberId, members);

                fragment.waitForViewReady();

                Message fbMsg = fragment.resultHandler.obtainMessage();
                fbMsg.what = ResultHandler.MSG_SHOW_MEMBERS;
                fbMsg.obj = members;
                fbMsg.sendToTarget();
            } else if (msg.what == MSG_EXIT) {
                ExitMemberRequest request = new ExitMemberRequest();
                boolean isSuc = request.exitGroup(fragment.getMemberId(), fragment.getNickname(), fragment.getGroupId());
                Message fbMsg = fragment.resultHandler.obtainMessage();
                // On success the group is also removed from KuqunMsgStore for this member, before
                // the UI is told.
                if (isSuc) {
                    KuqunMsgStore.getInstance().removeGroup(fragment.getGroupId(), fragment.getMemberId());
                    // Codes 3 and 2 are literals that ResultHandler matches directly: 3 means the
                    // exit succeeded, and 2 means it failed and obj carries the toast text.
                    fbMsg.what = 3;
                    BiTraceSender.sendBiEvent(KuqunStatEvents.EXIT_KUQUN_SUCCESS);
                } else {
                    fbMsg.what = 2;
                    fbMsg.obj = "网络异常，请稍后重试";

                }
                // The result is sent only after waitForViewReady returns.
                fragment.waitForViewReady();
                fbMsg.sendToTarget();
            }
        }

        /**
         * Removes the first member whose id is positive and equals currentUserId. Null entries,
         * ids of 0 or less, and null or empty lists leave the list unchanged. For example, ids [5,
         * 9, 12] with currentUserId 9 become [5, 12], while a currentUserId of -1 removes nothing.
         */
        private void removeSelfFromList(long currentUserId,
                                        ArrayList<KuQunMember> members) {
            if (!ListUtils.isNotEmpty(members)) {
                return;
            }
            KuQunMember me = null;
            int index = 0;
            for (KuQunMember member : members) {
                if (member != null && member.getMember_id() > 0L
                        && member.getMember_id() == currentUserId) {
                    me = member;
                    index = members.indexOf(member);
                    break;
                }
            }
            if (me != null) {
                members.remove(index);
            }
        }
    }

    /**
     * A null or empty list keeps the current grid and count. Otherwise the adapter contents are
     * replaced as a whole and the label shows the size followed by 人. For example, 12 remaining
     * members show "12人", a count that excludes the current user.
     */
    public void updateMemberList(ArrayList<KuQunMember> members) {
        if (ListUtils.isNotEmpty(members)) {
            adapter.clearData();
            adapter.addData(members);
            adapter.notifyDataSetChanged();
            countText.setText(members.size() + "人");
        }
    }

    private void initViews() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
    }

    /**
     * Null or empty text shows nothing, so a failure message without text stays silent.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg))
            ToastUtils.showMessage(getActivity(), msg);
    }

    /**
     * Main-side handler that receives the worker's replies and is the only place these flows touch
     * views or the progress dialog.
     */
    private static class ResultHandler extends Handler {
        public static int MSG_SHOW_MEMBERS = 1;

        private WeakReference<ExitKuqunFragment> fragmentRef;

        public ResultHandler(ExitKuqunFragment fragment) {
            fragmentRef = new WeakReference<ExitKuqunFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ExitKuqunFragment fragment = fragmentRef.get();

            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            if (msg.what == MSG_SHOW_MEMBERS) {
                // The instanceof check guards the unchecked cast, so a message whose obj is not an
                // ArrayList is ignored.
                if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                    fragment.updateMemberList((ArrayList<KuQunMember>) msg.obj);
                }
            } else if (msg.what == 2) {
                fragment.dismissProgressDialog();
                if (msg.obj != null) {
                    fragment.showToast((String) msg.obj);
                }
            } else if (msg.what == 3) {
                // On success the dialog is closed and a CountEvent carrying the group id goes to
                // the default EventBus.
                fragment.dismissProgressDialog();
                fragment.postExitEvent();
            }
        }

    }

    private void postExitEvent() {
        EventBus.getDefault().post(new CountEvent(this.getGroupId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears pending messages on both handlers so that no load or result is delivered after the
     * view is gone. A message already running on the worker keeps going, which is why both
     * handlers also check isAlive before acting.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        uiHandler.removeCallbacksAndMessages(null);
        resultHandler.removeCallbacksAndMessages(null);

    }

    /**
     * With no network, checkNetworkWithToast reports the problem and nothing is sent. Otherwise
     * the progress dialog stays up until ResultHandler receives code 2 or 3.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == KuqunResources.IdRes.kuqun_exit_button) {
            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                return;
            }

            showProgressDialog();
            uiHandler.sendEmptyMessage(ExitHandler.MSG_EXIT);
        }
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
}
