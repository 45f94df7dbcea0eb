package com.zaltatro.android.common.activity;

import com.zaltatro.common.base.BaseFragment;

/**
 * The bottom page of a kuqun activity's page stack: the activity puts it into its container
 * first, and the pages it opens are stacked over it.
 */
public class AbsBaseFragment extends BaseFragment {
}
