package com.zaltatro.android.kuqun.kuqunMembers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.adapter.SectionMemberAdapter;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberPosition;
import com.zaltatro.android.kuqun.kuqunMembers.event.MessageBatch;
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue;
import com.zaltatro.android.kuqun.kuqunMembers.listener.OnMemberClickListener;
import com.zaltatro.android.kuqun.kuqunMembers.util.KuQunMemberComparator;
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics;
import com.zaltatro.android.kuqun.kuqunMembers.widget.SlideSelectView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberBoolEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.manager.KuqunSetManagerFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.utils.HalfWidthTextUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.CommonLoadingView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import rx.Subscription;

@PageInfoAnnotation(id = 391254389)
public class KuqunSelectMemberFragment extends KuqunMemberBaseFragment implements View.OnClickListener,
        OnMemberClickListener, SlideSelectView.LetterSelectListener {

    private static final int MESSAGE_FILTER = 1;
    private static final int MESSAGE_REFRESH = 2;
    private static final int MESSAGE_EMPTY = 3;
    private static final int MESSAGE_REMOVE_MANAGER_RESULT = 4;
    private static final int MESSAGE_REFRESH_TOP_BAR = 5;
    private static final int MESSAGE_LOAD_ERROR = 6;

    private AbsListView listView;
    private RelativeLayout searchBar;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    private CommonLoadingView loadingView;
    private Button retryButton;
    private LinearLayout networkErrorLayout;

    private Handler handler;

    private TextView cancelButton;
    private SectionMemberAdapter adapter;
    private SlideSelectView sideBar;
    private ArrayList<KuQunMember> memberList;
    private TextView letterHint;

    private MemberResultTask loadTask;

    private int groupId;
    private Subscription loadSubscription;

    private String groupName;
    private String groupUrl;
    private int role;
    private ImageButton clearSearchButton;
    private ArrayList<KuQunMember> initialMembers;
    private boolean fromList = false;
    private boolean selectMode = false;
    private boolean selectModeEnabled = true;
    private String source;
    private KuQunMember selectedMember;
    private View searchButton;
    private boolean searchEnabled = true;
    private boolean requested = false;

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                maskView.setVisibility(View.VISIBLE);
                clearSearchButton.setVisibility(View.INVISIBLE);
                adapter.setLetterHidden(false);
                adapter.setData(new ArrayList(memberList));
                adapter.notifyDataSetChanged();
                return;
            }

            clearSearchButton.setVisibility(View.VISIBLE);
            adapter.setLetterHidden(true);
            handler.removeMessages(MESSAGE_FILTER);
            handler.obtainMessage(MESSAGE_FILTER, editable.toString()).sendToTarget();
        }

    };

    private Runnable hideLetterTask = new Runnable() {
        @Override
        public void run() {
            letterHint.setVisibility(View.GONE);
        }
    };

    @Override
    public void onItemClick(View v, int position) {
        KuQunMember member;

        if (searchResult == null) {
            if (position < memberList.size()) {
                member = memberList.get(position);
            } else {
                member = null;
            }
        } else {
            if (position < searchResult.size()) {
                member = searchResult.get(position);
            } else {
                member = null;
            }
        }

        if (selectMode) {
            if (selectModeEnabled) {
                selectedMember = member;
                finish();
            } else {
                showToast("已达@群友的上限，请分条发送");
                finish();
            }
        } else {
            if (member == null) {
                return;
            }
            if (initialMembers != null) {
                showProgressDialog();
                if (loadTask == null) {
                    loadTask = new MemberResultTask(member);
                } else {
                    loadTask.cancel(true);
                    loadTask = new MemberResultTask(member);
                }
                loadTask.execute(new String[0]);
                requested = true;
            }
        }
    }

    private void showMembers(ArrayList<KuQunMember> members) {
        ArrayList<KuQunMember> admins = new ArrayList<>();
        for (KuQunMember member : members) {
            if (fromList && KuQunRoles.isAnchorOrManager(member.getRole())) {
                admins.add(member);
            } else {
                String name =
                        member.getNick_name().isEmpty() ? member
                                .getName() : member.getNick_name();
                String[] names = HalfWidthTextUtils.splitText(name);
                member.setPinyinName(names[0]);
                member.setPinyinNameSimple(names[1]);
            }
        }
        members.removeAll(admins);
        memberList = members;
        adapter.setData(new ArrayList(members));
        adapter.notifyDataSetChanged();

        showList();
        if (memberList.isEmpty() && !requested) {
            if (fromList) {
                showEmptyState(KuqunResources.StringRes.kuqun_select_member_empty,
                        KuqunResources.DrawableRes.kuqun_select_member_empty_icon, 18);
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusRegistry.registerSticky2(getActivity().getClassLoader(), KuqunSelectMemberFragment.class.getName(), this);

        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getInt("groupid");
            initialMembers = args.getParcelableArrayList("member_list");
            groupName = args.getString("groupName");
            groupUrl = args.getString("groupUrl");
            role = args.getInt("role");
            selectMode = args.getBoolean("select_mode", false);
            selectModeEnabled = args.getBoolean("select_mode_enable", true);
            source = args.getString("source");

            if (initialMembers != null) {
                fromList = true;
                searchEnabled = false;
            } else {
                fromList = false;
                searchEnabled = true;
            }
        }

        if (selectMode) {
            memberList = new ArrayList<>(KuQunGroupMembersManager.getInstance().getActiveMembers());
        } else {
            if (memberList == null || memberList.size() == 0) {
                memberList = new ArrayList<>(KuQunGroupMembersManager.getInstance().getAllMembers());
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_select_member_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new MemberHandler(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setupTitleBar();
        if (selectMode) {
            getTitleDelegate().setTitle("选择在线人员");
        } else {
            getTitleDelegate().setTitleRes(KuqunResources.StringRes.kuqun_select_member_title);
        }
        searchEdit = (EditText) findViewById(KuqunResources.IdRes.kuqun_search_edit);

        searchButton = findViewById(KuqunResources.IdRes.kuqun_search_button);
        searchBar = (RelativeLayout) findViewById(KuqunResources.IdRes.kuqun_search_bar);
        clearSearchButton = (ImageButton) findViewById(KuqunResources.IdRes.kuqun_search_clear);
        maskView = findViewById(KuqunResources.IdRes.kuqun_search_mask);
        listView = (AbsListView) findViewById(android.R.id.list);
        sideBar = (SlideSelectView) findViewById(KuqunResources.IdRes.kuqun_side_bar);
        letterHint = (TextView) findViewById(KuqunResources.IdRes.kuqun_letter_hint);
        loadingLayout = (LinearLayout) findViewById(KuqunResources.IdRes.kuqun_loading_layout);
        loadingView = (CommonLoadingView) loadingLayout.findViewById(KuqunResources.IdRes.kuqun_loading_view);
        emptyLayout = (LinearLayout) findViewById(KuqunResources.IdRes.kuqun_empty_layout);
        cancelButton = (TextView) findViewById(KuqunResources.IdRes.kuqun_search_cancel);
        retryButton = (Button) findViewById(KuqunResources.IdRes.kuqun_retry_button);
        networkErrorLayout = (LinearLayout) findViewById(KuqunResources.IdRes.kuqun_network_error_layout);
        emptyHint = (TextView) findViewById(KuqunResources.IdRes.kuqun_empty_hint);

        adapter = new SectionMemberAdapter(this);
        adapter.setSectionEnabled(selectMode);
        listView.setAdapter(adapter);

        adapter.setMemberClickListener(this);

        sideBar.setOnLetterSelectListener(this);
        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        maskView.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (adapter.getData() != null && adapter.getData().size() <= 0) {
                    return;
                }
                int scrollPosition;
                if (firstVisibleItem >= 0) {
                    int section = adapter.getSectionForPosition(firstVisibleItem);
                    scrollPosition = adapter.letterToIndex(section);
                } else {
                    scrollPosition = firstVisibleItem;
                }
                sideBar.setCurrentIndex(scrollPosition);
                sideBar.invalidate();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && searchEdit.isShown()) {
                    clearSearchInput();
                    exitSearchMode();
                    return true;
                }
                return false;
            }
        });

        if (initialMembers != null) {
            if (initialMembers.size() > 0) {
                assignLetters(initialMembers);
                Collections.sort(initialMembers, new KuQunMemberComparator());
            }
            handler.obtainMessage(MESSAGE_REFRESH, initialMembers).sendToTarget();
        } else {
            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                return;
            }

            if (!NetworkUtils.isNetworkAvailableWithContext(getHostContext())) {
                showEmpty();
            } else {
                loadMembers();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        if (selectMode) {
            EventBus.getDefault().post(new MemberBoolEvent(selectedMember));
        }

        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        BusRegistry.unregister2(this);

        if (adapter != null) {
            adapter.reset();
        }

        handler.removeCallbacksAndMessages(null);
    }

    private void loadMembers() {
        adapter.clearData();
        reloadMembers();

        if (memberList != null && memberList.size() != 0) {
            adapter.setData(new ArrayList(memberList));
            adapter.notifyDataSetChanged();
        } else {
            showLoading();
            loadSubscription = KuQunGroupMembersManager.getInstance().subscribeMembers(groupId);
        }
    }

    private void showLoading() {
        searchEdit.setEnabled(false);
        searchButton.setEnabled(false);
        searchButton.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
    }

    private void showEmpty() {
        searchEdit.setEnabled(false);
        searchButton.setEnabled(false);
        searchButton.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
    }

    private void showList() {
        searchEdit.setEnabled(true);
        searchButton.setEnabled(true);
        searchButton.setVisibility(fromList ? View.GONE : View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
    }

    @Override
    protected void showNetworkError() {
        searchEdit.setEnabled(false);
        searchButton.setEnabled(false);
        searchButton.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        emptyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void setupTitleBar() {
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setPlayingBarEnabled(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLetterSelected(String letter) {
        int position = adapter.getPositionForSection(letter.charAt(0));

        if (position != -1) {
            listView.setSelection(position);
            letterHint.setText(letter);
            letterHint.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideLetterTask);
            handler.postDelayed(hideLetterTask, 500);
        }
    }

    private void assignLetters(ArrayList<KuQunMember> members) {
        for (int i = 0; i < members.size(); i++) {
            KuQunMember attendee = members.get(i);
            if (KuQunRoles.isAnchorOrManager(attendee.getRole())) {
                attendee.setLetter("主播、管理员");
            } else {
                try {
                    String styledName = attendee.getNick_name()
                            .isEmpty() ? attendee.getName() : attendee.getNick_name();
                    String letter = HalfWidthTextUtils.convertText(styledName).substring(0, 1)
                            .toUpperCase();
                    if (letter.matches("[A-Z]")) {
                        attendee.setLetter(letter.toUpperCase());
                    } else {
                        attendee.setLetter("#");
                    }

                } catch (Exception e) {
                    attendee.setLetter("#");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == KuqunResources.IdRes.kuqun_retry_button) {
            loadMembers();

        } else if (id == KuqunResources.IdRes.kuqun_search_cancel) {
            clearSearchInput();
            exitSearchMode();

        } else if (id == KuqunResources.IdRes.kuqun_search_button) {
            enterSearchMode();
            InputMethodManager i =
                    (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            i.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        } else if (id == KuqunResources.IdRes.kuqun_search_mask) {
            clearSearchInput();
            exitSearchMode();

        } else if (id == KuqunResources.IdRes.kuqun_search_clear) {
            searchEdit.setText("");
        }
    }

    private void exitSearchMode() {
        searchResult = null;
        maskView.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        searchEdit.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
        getTitleDelegate().setTitleVisibility(View.VISIBLE);
        getTitleDelegate().setBackVisibility(View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
        adapter.setLetterHidden(false);

        if (fromList && memberList.contains(KuQunMemberHelper.findAdminMember())) {
            memberList.remove(KuQunMemberHelper.findAdminMember());
        }
        adapter.setData(new ArrayList(memberList));
        adapter.notifyDataSetChanged();

        if (!fromList) {
            searchEnabled = true;
        }
    }

    private void enterSearchMode() {
        searchResult = new ArrayList<>();
        maskView.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        searchEdit.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        getTitleDelegate().setTitleVisibility(View.GONE);
        getTitleDelegate().setBackVisibility(View.GONE);
        searchEdit.requestFocus();
        sideBar.setVisibility(View.INVISIBLE);
        searchEnabled = false;
    }

    private static class MemberHandler extends Handler {

        private final WeakReference<KuqunSelectMemberFragment> fragmentRef;

        public MemberHandler(KuqunSelectMemberFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunSelectMemberFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                // Ignore since the fragment is no longer available
                return;
            }

            switch (msg.what) {
                case MESSAGE_FILTER:
                    fragment.applySearchFilter(fragment.memberList, fragment.adapter, msg.obj.toString());
                    break;

                case MESSAGE_REFRESH:
                    if (msg.obj != null && msg.obj instanceof ArrayList) {
                        fragment.showMembers((ArrayList) msg.obj);
                    }
                    break;

                case MESSAGE_EMPTY:
                    fragment.showEmpty();
                    break;

                case MESSAGE_REMOVE_MANAGER_RESULT:
                    if (msg.arg1 == 1 && msg.obj instanceof KuQunMember) {
                        KuqunSetManagerFragment.members.add((KuQunMember) msg.obj);

                        ToastUtils.showMessage(fragment.getHostContext(), "");
                        TeamStatistics.reportMemberChange(true, TextUtils.isEmpty(fragment.source) ? "" : fragment.source);
                        fragment.finish();

                    } else {
                        if (msg.arg2 == 6 && msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                            ToastUtils.showMessage(fragment.getHostContext(), (String) msg.obj);
                        } else {
                            ToastUtils.showMessage(fragment.getHostContext(), "");
                        }

                        fragment.showList();
                    }
                    fragment.dismissProgressDialog();
                    break;

                case MESSAGE_REFRESH_TOP_BAR:
                    fragment.refreshAdapter();
                    break;

                case MESSAGE_LOAD_ERROR: {
                    fragment.showLoadingTip(fragment.getHostContext().getResources()
                            .getString(KuqunResources.StringRes.kuqun_load_members_failed));
                    fragment.loadMembers();
                    break;
                }

                default:
                    break;
            }
        }
    }

    public void onEventBackgroundThread(MessageBatch batch) {
        if (batch.hasSticky()) {
            reloadMembers();
            waitForViewReady();
            handler.obtainMessage(MESSAGE_REFRESH, memberList).sendToTarget();
        }
    }

    public void onEventBackgroundThread(MemberPosition position) {
        reloadMembers();
        handler.obtainMessage(MESSAGE_REFRESH, memberList).sendToTarget();
    }

    public void onEventMainThread(TimedValue value) {
        if (value == null) {
            return;
        }
        role = value.sequence;
    }

    private void reloadMembers() {
        if (selectMode) {
            memberList = new ArrayList<>(KuQunGroupMembersManager.getInstance().getActiveMembers());
        } else {
            memberList = new ArrayList<>(KuQunGroupMembersManager.getInstance().getAllMembers());
        }
        if (memberList.size() > 0) {
            assignLetters(memberList);
            Collections.sort(memberList, new KuQunMemberComparator());
        }
    }

    private void refreshAdapter() {
        adapter.setData(new ArrayList(memberList));
        adapter.notifyDataSetChanged();
    }

    private void showLoadingTip(String text) {
        loadingView.setLoadingText(text);
    }

    private class MemberResultTask extends BaseMemberTask {
        public MemberResultTask(KuQunMember member) {
            super(groupId, member);
        }

        protected void handleResult(EmotionResult result) {
            int status = 0, errcode = 0;
            String errorMsg = null;

            if (result != null && result.status == 1) {
                handler.removeMessages(MESSAGE_REMOVE_MANAGER_RESULT);
                handler.obtainMessage(MESSAGE_REMOVE_MANAGER_RESULT, result.status, 0, getMember())
                        .sendToTarget();

            } else {
                if (result != null) {
                    status = result.status;
                    errcode = result.errcode;
                    errorMsg = result.errorMsg;
                }

                handler.removeMessages(MESSAGE_REMOVE_MANAGER_RESULT);
                handler.obtainMessage(MESSAGE_REMOVE_MANAGER_RESULT, status, errcode, errorMsg)
                        .sendToTarget();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((EmotionResult) result);
        }
    }
}
