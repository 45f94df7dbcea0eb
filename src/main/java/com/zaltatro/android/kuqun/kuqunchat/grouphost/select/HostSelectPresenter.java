/*
 * Runs the host-picking page. It reads the ids to exclude from the fragment arguments, loads
 * members through HostMemberLoader, gives each member an initial letter, sorts them and fills the
 * adapter. It also keeps the letter side bar and the list in step in both directions. A tap on a
 * member calls GroupHostPresenter.changeHost. The matching onResult looks up the chosen id in the
 * adapter data, posts HostMemberState on EventBus, shows a toast and finishes the fragment. The
 * requesting flag blocks a second change while one is pending.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.util.KuQunMemberComparator;
import com.zaltatro.android.kuqun.kuqunMembers.widget.SlideSelectView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.GroupHostPresenter;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostMemberState;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.common.utils.HalfWidthTextUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HostSelectPresenter implements View.OnClickListener, SlideSelectView.LetterSelectListener,
        GroupHostPresenter.HostListCallback, OnMembersLoadedListener {

    /**
     * Hides the floating letter hint. It is posted 500 ms after each side-bar pick and removed in
     * release.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            HostSelectPresenter.this.letterHintView.setVisibility(View.GONE);
        }
    };

    /**
     * Set in selectHost and cleared in onResult whatever the outcome.
     */
    private boolean requesting;
    /**
     * Stays null when there are no arguments or the "user_id_list" key is absent.
     */
    private long[] userIds;


    private final DelegateFragment fragment;
    private final GroupHostPresenter hostManager;
    private final HostMemberLoader memberLoader;
    private KuqunCommonPageView pageView;
    private View emptyView;
    private HostMemberAdapter adapter;
    private KuqunRecyclerView recyclerView;
    private SlideSelectView slideSelectView;
    private TextView letterHintView;

    public HostSelectPresenter(View rootView, DelegateFragment activity) {
        this.fragment = activity;
        // This must run before the loader is built so that the excluded ids reach it.
        readArguments();
        memberLoader = new HostMemberLoader(userIds);
        activity.addLifeCycleObserver(memberLoader);
        hostManager = new GroupHostPresenter();
        initViews(rootView);
    }

    /**
     * Without a network the failure page is shown and no load starts.
     */
    public void loadHostMembers() {
        emptyView.setVisibility(View.GONE);
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            pageView.showFailure();
            return;
        }
        pageView.showLoadingView();
        memberLoader.loadMembers(this);
    }

    /**
     * Drops a pending hide so it cannot run after the view is destroyed.
     */
    public void release() {
        letterHintView.removeCallbacks(hideHintRunnable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kuqun_page_retry) {
            loadHostMembers();
        }

    }

    @Override
    public void onMembersLoaded(List<KuQunMember> members) {
        // Null shows the failure page and an empty list shows the empty image. Only a non-empty
        // list shows emptyView, which holds the list content, and hides the page view.
        if (members == null) {
            emptyView.setVisibility(View.GONE);
            pageView.showFailure();
        } else if (members.size() == 0) {
            emptyView.setVisibility(View.GONE);
            pageView.showEmptyWithImage();
        } else {
            // Letters are assigned and the list sorted before it reaches the adapter, because the
            // adapter's header logic needs each letter group to be contiguous.
            sortMembers(members);
            adapter.setNewData(members);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            pageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean result, long hostId) {
        fragment.dismissProgressDialog();
        if (result && hostId > 0) {
            KuQunMember member = null;
            List<KuQunMember> members = adapter.getData();
            // Scans the adapter data for the returned host id. When the list runs out, break
            // search leaves member null, so no event is posted and the page stays open.
            search: {
                if (ListUtils.isNotEmpty(members)) {
                    Iterator<KuQunMember> iterator = members.iterator();
                    KuQunMember memberX;
                    do {
                        if (!iterator.hasNext()) {
                            break search;
                        }
                        memberX = iterator.next();
                    } while (memberX.getMember_id() != hostId);
                    member = memberX;
                }
            }
            if (member != null) {
                EventBus.getDefault().post(new HostMemberState(true, member));
                fragment.showToast(R.string.kuqun_select_host_success);
                fragment.finish();
            }
        }
        // Cleared even on failure so that a later tap can try again.
        requesting = false;
    }

    @Override
    public void onResult(boolean result, HostListResult.Data data) {
    }

    @Override
    public void onLetterSelected(String letter) {
        // The section is the character code of the picked letter. -1 means no member has that
        // letter, and then nothing scrolls and no hint appears.
        int location = adapter.getPositionForSection(letter.charAt(0));
        if (location != -1) {
            recyclerView.smoothScrollToPosition(location);
            letterHintView.setText(letter);
            letterHintView.setVisibility(View.VISIBLE);
            // Removing the earlier hide first means repeated picks keep the hint up until 500 ms
            // after the last one.
            letterHintView.removeCallbacks(hideHintRunnable);
            letterHintView.postDelayed(hideHintRunnable, 500L);
        }
    }

    private void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.kuqun_select_host_content);
        pageView = (KuqunCommonPageView) rootView.findViewById(R.id.kuqun_select_host_page_view);
        pageView.setRetryListener(this);
        slideSelectView = (SlideSelectView) rootView.findViewById(R.id.kuqun_select_host_slide_bar);
        letterHintView = (TextView) rootView.findViewById(R.id.kuqun_select_host_letter_hint);
        recyclerView = (KuqunRecyclerView) rootView.findViewById(R.id.kuqun_select_host_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getHostContext(), RecyclerView.VERTICAL, false));
        adapter = new HostMemberAdapter(fragment.getHostContext());
        recyclerView.setAdapter(adapter);

        slideSelectView.setOnLetterSelectListener(this);
        // The side bar is updated only when the scroll state changes, not on every scrolled pixel.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int itemCount = adapter.getData().size();
                if (itemCount <= 0) {
                    return;
                }

                // keep the side bar in sync with the letter of the first visible item
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // If the first visible row has letter "C", the section is 67 and the side-bar
                // index is 2. When no row is visible, -1 is passed straight through.
                int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                if (firstVisibleItem >= 0) {
                    int section = adapter.getSectionForPosition(firstVisibleItem);
                    int position = adapter.getIndexForLetter(section);
                    slideSelectView.setCurrentIndex(position);
                } else {
                    slideSelectView.setCurrentIndex(firstVisibleItem);
                }
                slideSelectView.invalidate();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setMemberClickListener(new HostMemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberSelected(long memberId) {
                HostSelectPresenter.this.selectHost(memberId);
            }
        });
    }

    private void readArguments() {
        Bundle args = fragment.getArguments();
        if (args != null) {
            userIds = args.getLongArray("user_id_list");
        }
    }


    /**
     * Ignores taps while a change is pending or when there is no network. Otherwise it shows the
     * progress dialog and asks for the change.
     */
    private void selectHost(long hostId) {
        if (requesting) {
            return;
        }

        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            return;
        }

        requesting = true;
        fragment.showProgressDialog();
        hostManager.changeHost(fragment, this, true, hostId);
    }

    private void sortMembers(List<KuQunMember> members) {
        if (members.size() > 0) {
            assignLetters(members);
            // Sorting happens in place on the list that is then given to the adapter.
            Collections.sort(members, new KuQunMemberComparator());
        }
    }

    /**
     * Takes the nick name, or the name when the nick name is empty, and passes it through
     * HalfWidthTextUtils.convertText. Its first character, upper-cased, becomes the letter when it
     * is A to Z. Otherwise the letter is "#", so "bob" gives "B" and "7up" gives "#". Any
     * exception, such as the one thrown for an empty name, also gives "#".
     */
    private void assignLetters(List<KuQunMember> members) {
        for (int index = 0; index < members.size(); index++) {
            KuQunMember member = members.get(index);

            try {
                String name = member.getNick_name().isEmpty() ? member.getName() : member.getNick_name();
                name = HalfWidthTextUtils.convertText(name);
                String searchWord = name.substring(0, 1).toUpperCase();

                if (searchWord.matches("[A-Z]")) {
                    member.setLetter(searchWord.toUpperCase());
                } else {
                    member.setLetter("#");
                }
            } catch (Exception e) {
                member.setLetter("#");
            }

        }
    }

}
