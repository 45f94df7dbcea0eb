package com.zaltatro.dorvatia.modul.dynamics.ui;

/**
 * {@link FxFragmentContainerActivity2} as a single task (the manifest gives it
 * launchMode singleTask): a page opened again comes back to the one already open instead of
 * stacking another.
 */
public class FxFragmentSingleTaskActivity extends FxFragmentContainerActivity2 {
}
