/*
 * Binds the four function tabs of the edit screen to a FunContract presenter. attachView finds the
 * bar, the revoke tip and each tab, and onClick turns a tap into presenter.selectItem with that
 * tab's index. refresh recomputes the enabled state from the presenter's ready and locked flags
 * when the view attaches, resumes, is ready, gets effect data or is shown again. onTabSelected and
 * setCurrentPage only move the selection highlight. Until setPresenter runs, every tab stays
 * disabled and taps are ignored.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.FunContract;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

/**
 * The editor's function bar: clip, split, split screen and canvas, in this order (the tab index
 * is the function). A tap asks the presenter to open the function; while one is open (locked) the
 * bar does not take taps.
 */
public class GiftController extends Delegate implements FunContract.FunView, View.OnClickListener {
    /**
     * The order matters: the index into this array is what selectItem receives, and showEffectData
     * relies on index 2 being split screen.
     */
    private static final int[] TAB_IDS = {R.id.sv_video_edit_func_clip_btn, R.id.sv_video_edit_func_split_btn,
            R.id.sv_video_edit_func_split_screen_btn, R.id.sv_video_edit_func_canvas_btn};

    private FunContract.FunPresenter presenter;
    private View bar;
    private View revokeTip;
    /**
     * Parallel to TAB_IDS; an entry stays null when the layout lacks that id, so every loop over
     * it checks for null.
     */
    private final View[] tabs = new View[TAB_IDS.length];
    /**
     * Stays -1 until the presenter reports a tab through onTabSelected or setCurrentPage.
     */
    private int selectedIndex = -1;
    private boolean playing;
    private long progress;

    public GiftController(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        bar = view.findViewById(R.id.sv_video_edit_func_bar);
        revokeTip = view.findViewById(R.id.sv_show_video_revoke);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = view.findViewById(TAB_IDS[i]);
            if (tabs[i] != null) {
                tabs[i].setOnClickListener(this);
            }
        }
        // When no presenter is set yet, this leaves every tab disabled until a later refresh.
        refresh();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // The lock is checked at tap time as well as through setEnabled, so a tap is dropped
            // while the presenter is locked even if refresh has not run since the lock changed.
            if (tabs[i] == v && presenter != null && !presenter.isLocked()) {
                presenter.selectItem(i);
                return;
            }
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (FunContract.FunPresenter) presenter;
    }

    @Override
    public void hideTips() {
        if (revokeTip != null) {
            revokeTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Only clears the playing flag; the bar and the tabs keep their state.
        setPlaying(false);
    }

    /** The pieces are loaded: the functions can be used. */
    @Override
    public void onReady() {
        refresh();
    }

    @Override
    public void onResume() {
        refresh();
    }

    @Override
    public void onStart() {
        showMenu();
    }

    @Override
    public void onStop() {
        hideTips();
    }

    @Override
    public void onTabSelected(int tab) {
        selectedIndex = tab;
        // For a tab of 0 to 3 exactly one button shows as selected; any other value, such as -1,
        // clears the highlight on all of them.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                tabs[i].setSelected(i == tab);
            }
        }
    }

    /** The tabs take taps unless a function is open or the pieces are not there yet. */
    @Override
    public void refresh() {
        // With no presenter, pieces not ready, or a function open, this is false and all tabs
        // refuse taps.
        boolean enabled = presenter != null && presenter.isReady() && !presenter.isLocked();
        for (View tab : tabs) {
            if (tab != null) {
                tab.setEnabled(enabled);
            }
        }
    }

    @Override
    public void setCurrentPage(int page) {
        onTabSelected(page);
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void setProgress(long progress) {
        this.progress = progress;
    }

    /** Split screen needs a piece to split: without pieces its tab is hidden. */
    @Override
    public void showEffectData(VideoEditModel videoEditModel) {
        // Index 2 is the split-screen button in TAB_IDS order.
        View splitScreen = tabs[2];
        if (splitScreen != null && videoEditModel != null) {
            // Expects getPlayParamList to be non-null: an empty list hides the tab, one or more
            // entries show it.
            splitScreen.setVisibility(videoEditModel.getPlayParamList().isEmpty() ? View.GONE : View.VISIBLE);
        }
        refresh();
    }

    @Override
    public void showMenu() {
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onPageHidden() {
        // Hides the bar only; the tabs keep their enabled and selected state for when onPageShown
        // shows it again.
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageShown() {
        showMenu();
        refresh();
    }
}
