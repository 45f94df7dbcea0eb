package com.zaltatro.android.kuqun.kuqunchat.slidenext;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.widget.ControlScrollViewPager;

/**
 * The room page that KuqunNavigationUtils opens: a vertical pager of rooms through which one
 * KuQunChatFragment moves (SlideDelegate). The room's bundle comes as the page's arguments, and a
 * new bundle for the open page switches the room.
 */
public class SlideKuqunFragment extends DelegateFragment {

    /** Told when the soft keyboard of the room shows or hides. */
    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(SlideKuqunFragment fragment, boolean visible);
    }

    /** Whether the page is resumed; a slide that paused the chat resumes it only then. */
    public boolean hostResumed;

    private SlideDelegate slideDelegate;

    /** The page is the room pager itself. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ControlScrollViewPager pager = new ControlScrollViewPager(inflater.getContext());
        pager.setId(R.id.slide_view_pager);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slideDelegate = new SlideDelegate(this, view);
        slideDelegate.init();
    }

    /** The host activity when it listens to the keyboard, else null. */
    public KeyboardListener getKeyboardListener() {
        return getActivity() instanceof KeyboardListener ? (KeyboardListener) getActivity() : null;
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        if (slideDelegate != null) {
            slideDelegate.onArgsChanged(bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (slideDelegate != null) {
            slideDelegate.onStartSlide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hostResumed = true;
        if (slideDelegate != null) {
            slideDelegate.onResumeSlide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hostResumed = false;
        if (slideDelegate != null) {
            slideDelegate.onPauseSlide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (slideDelegate != null) {
            slideDelegate.onStopSlide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideDelegate != null) {
            slideDelegate.onDestroySlide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (slideDelegate != null && slideDelegate.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
