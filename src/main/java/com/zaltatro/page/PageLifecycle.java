package com.zaltatro.page;

/**
 * The page-level lifecycle of a framework fragment, as its delegate's dispatcher drives it (apart
 * from the Fragment's own callbacks).
 */
public interface PageLifecycle {
    void handleFirstStart();

    void onFragmentResume();

    void onFragmentPause();

    void onFragmentResumeAfterPause();

    void onFragmentRestart();

    void onFragmentStop();

    void onFinishFragment();
}
