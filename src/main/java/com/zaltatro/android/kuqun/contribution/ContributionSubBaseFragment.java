/*
 * Shows one ranking board as a full-screen list with a centred status text over it, both built in
 * code. The presenter from createRankPresenter loads the members and reports back through the
 * MemberListListener callbacks. Those callbacks either fill the adapter or show a loading, empty
 * or failure text. Loading waits for the first onPageShown, and the loaded flag outlives a rebuilt
 * view, so a board that was already shown reloads as soon as its new presenter exists. The
 * presenter is released together with each view.
 */
package com.zaltatro.android.kuqun.contribution;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.contribution.adapter.TopsAdapter;
import com.zaltatro.android.kuqun.contribution.contract.MemberListCallbacks;
import com.zaltatro.android.kuqun.contribution.fansrank.BaseFansRankPresenter;
import com.zaltatro.android.kuqun.contribution.protocol.Member;

import java.util.List;

/**
 * One board (tab) of ContributionTopsMainFragment: the members of the group ranked by what they
 * gave, loaded by the board's presenter from the group arguments of the main page. A failed load
 * is retried by tapping the status text.
 */
public abstract class ContributionSubBaseFragment extends DelegateFragment
        implements MemberListCallbacks.MemberListListener {

    private BaseFansRankPresenter presenter;
    private TopsAdapter adapter;
    private ListView listView;
    private TextView statusView;
    /**
     * Becomes true only when onPageShown has started a load. If onPageShown runs before the
     * presenter exists, the flag stays false, so a later showing does the load.
     */
    private boolean loaded;

    /** The presenter that loads this board. */
    protected abstract BaseFansRankPresenter createRankPresenter();

    /** The tab position of this board (0 day, 1 week, 2 total); the adapter binds rows with it. */
    protected abstract int getTabIndex();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new ListView(inflater.getContext());
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        statusView = new TextView(inflater.getContext());
        statusView.setGravity(Gravity.CENTER);
        root.addView(statusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new TopsAdapter(getHostContext(), getTabIndex());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Taps on rows that are not Member objects, and taps that come before the
                // presenter exists, are ignored.
                if (item instanceof Member && presenter != null) {
                    presenter.onMemberClick((Member) item);
                }
            }
        });
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.loadData(true);
                }
            }
        });
        // The status text is tappable only after a failure, so the loading and empty texts never
        // start a retry.
        statusView.setClickable(false);
        // The presenter is made after the adapter and listeners are in place, because its
        // callbacks write into them.
        presenter = createRankPresenter();
        if (loaded) {
            // The view was rebuilt after the board had already loaded. onPageShown will not load
            // again, so the new presenter loads here.
            presenter.loadData(true);
        }
    }

    /** The board loads the first time its tab is shown. */
    @Override
    public void onPageShown() {
        super.onPageShown();
        if (!loaded && presenter != null) {
            loaded = true;
            presenter.loadData(true);
        }
    }

    @Override
    public void onLoadStarted() {
        showStatus(KuqunResources.StringRes.kuqun_loading, false);
    }

    @Override
    public void onListEmpty() {
        // Clearing the old rows keeps a reload that comes back empty from leaving the previous
        // ranking under the empty text.
        adapter.clear();
        adapter.notifyDataSetChanged();
        showStatus(KuqunResources.StringRes.kuqun_member_no_rank, false);
    }

    @Override
    public void onMembersLoaded(List<Member> members, boolean hasMine) {
        // hasMine is not used here; the adapter gets the list as it was given.
        if (statusView == null) {
            return;
        }
        statusView.setVisibility(View.GONE);
        statusView.setClickable(false);
        adapter.setData(members);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        showStatus(KuqunResources.StringRes.kuqun_load_members_failed, true);
    }

    private void showStatus(int textRes, boolean retry) {
        // Callbacks that arrive once the fragment is no longer alive change nothing on screen.
        if (statusView == null || !isAlive()) {
            return;
        }
        statusView.setText(textRes);
        statusView.setVisibility(View.VISIBLE);
        statusView.setClickable(retry);
    }

    @Override
    public void onDestroyView() {
        // Each view gets its own presenter from onActivityCreated, so each one is released here
        // before the view goes.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroyView();
    }
}
