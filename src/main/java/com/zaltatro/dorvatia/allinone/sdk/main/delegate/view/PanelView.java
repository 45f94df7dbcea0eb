/*
 * Lifecycle contract for a panel: it attaches to a content view, restores state from a Bundle,
 * refreshes, shows or hides itself, follows pause and resume, and releases itself at the end.
 */
package com.zaltatro.dorvatia.allinone.sdk.main.delegate.view;

import android.os.Bundle;
import android.view.View;

public interface PanelView {

	public void attachView(View contentView);

	public void restoreState(Bundle savedInstanceState);

	public void refresh();

	public void release();

	public void showPanel();

	public void hidePanel();

	public void onPause();

	public void onResume();
}
